package com.googlecode.tesseract.android;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for tess-two's TessBaseAPI, whose native engine can't load under Robolectric: it
 * hands the work to Debian's tesseract command (package tesseract-ocr), with the same data path
 * (the folder holding tessdata/) and language.
 */
public class TessBaseAPI {
	private String datapath;
	private String language;
	private File image;

	public boolean init(String datapath, String language) {
		this.datapath = datapath;
		this.language = language;
		return new File(datapath, "tessdata/" + language + ".traineddata").exists();
	}

	public void setImage(File file) {
		image = file;
	}

	public String getUTF8Text() {
		try {
			Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout",
					"--tessdata-dir", datapath + "/tessdata", "-l", language)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String text = new String(process.getInputStream().readAllBytes(), "UTF-8");
			process.waitFor();
			return text.trim();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			return "";
		}
	}

	public void end() {
		image = null;
	}
}
