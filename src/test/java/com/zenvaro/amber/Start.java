package com.zenvaro.amber;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device's launcher would, in Robolectric: mvn -q test -Dtest=Start
 * It mounts the SD card, launches Logo, lets it install its files and open Input, then prints
 * the screen showing and draws it to target/input.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		Input input = launch();
		System.out.println("showing: " + input.getLocalClassName());
		View screen = input.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/input.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("drawn to target/input.png");
	}
}
