/*
 * Robolectric tests of MyCamera using a shadow camera whose takePicture returns a real 40x30 JPEG.
 * They check which preview and picture sizes are chosen. They check that a tap requests focus and
 * that a successful focus saves the shot under paipai and starts Mbitmap with its size. They also
 * check that the tip view is gone after the first pause and that leaving the screen unregisters
 * the orientation sensor listener.
 */
package com.zenvaro.amber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Config installs DeviceCamera for every test here in place of Robolectric's default camera
 * shadow.
 */
@Config(shadows = CameraTest.DeviceCamera.class)
public class CameraTest extends AppTestBase {

	/** The device's part: the sensor hands takePicture a real 40x30 JPEG. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// An empty 40x30 bitmap compressed to JPEG gives bytes that decode, and these
			// dimensions must come back as the pictureWidth and pictureHeight extras.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	ActivityController<MyCamera> open() {
		// setup takes the activity through create, start and resume, with isPortrait set to false.
		return Robolectric.buildActivity(MyCamera.class,
				new Intent().putExtra("isPortrait", false)).setup();
	}

	@Test
	public void tapFocusesCapturesAndOpensMbitmap() {
		// Created beforehand because the saved shot is expected directly inside this folder.
		new File(ext, "paipai").mkdir();
		MyCamera screen = open().get();
		ShadowSurfaceView.FakeSurfaceHolder holder =
				((ShadowSurfaceView) shadowOf(screen.surfaceview)).getFakeSurfaceHolder();
		// Robolectric creates no real surface, so each registered callback is told about one,
		// which gives screen.camera a camera before it is used below.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera.Parameters parameters = screen.camera.getParameters();
		// Supported sizes are set by hand; after surfaceChanged at 1280x720, MyCamera must pick a
		// preview 1280 wide and a 1920x1080 picture from these lists.
		parameters.set("preview-size-values", "640x480,1280x720");
		parameters.set("picture-size-values", "640x360,2560x1440,1920x1080,1280x960");
		screen.camera.setParameters(parameters);
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 1280, 720);
		Camera.Size picture = screen.camera.getParameters().getPictureSize();
		assertEquals(1280, screen.camera.getParameters().getPreviewSize().width);
		assertEquals(1920, picture.width);
		assertEquals(1080, picture.height);

		// A tap must request autofocus, and reporting success makes MyCamera take the picture,
		// which DeviceCamera answers at once.
		screen.surfaceview.performClick();
		ShadowCamera camera = shadowOf(screen.camera);
		assertTrue(camera.hasRequestedAutoFocus());
		camera.invokeAutoFocusCallback(true, screen.camera);

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Mbitmap.class.getName(), next.getComponent().getClassName());
		File saved = new File(next.getStringExtra("file_path"));
		assertEquals(new File(ext, "paipai"), saved.getParentFile());
		assertTrue(saved.length() > 0);
		// The extras carry the decoded 40x30 size, not the 1920x1080 picture size set on the
		// camera.
		assertEquals(40f, next.getFloatExtra("pictureWidth", 0), 0);
		assertEquals(30f, next.getFloatExtra("pictureHeight", 0), 0);
	}

	@Test
	public void tipShowsUntilTheFirstPause() {
		ActivityController<MyCamera> first = open();
		// At first the tip view tv sits inside the frame layout fl; a fresh MyCamera opened after
		// one pause has no tv, so the fact that the tip was shown outlives the first activity.
		assertEquals(first.get().fl, first.get().tv.getParent());
		first.pause();
		assertNull(open().get().tv);
	}

	@Test
	public void leavingStopsTheOrientationListener() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added so MyCamera has a sensor to listen to; one listener is
		// expected while it is open and none after pause, stop and destroy.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<MyCamera> camera = open();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		camera.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
