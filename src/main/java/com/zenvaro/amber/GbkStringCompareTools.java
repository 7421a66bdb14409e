package com.zenvaro.amber;

import java.io.UnsupportedEncodingException;

/**
 * Finds the pinyin initial of a Chinese character from its GB2312 code. The level-1 characters
 * (0xB0A1 to 0xD7F9) are ordered by pinyin, so fixed codes separate the initials.
 */
public class GbkStringCompareTools {

	// 每个声母第一个汉字的GB2312编码，最后一个值是一级汉字的结束
	private static final int[] BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	/** 返回第一个字的拼音首字母（小写），没有则返回"" */
	public static String getBeginCharacter(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		byte[] bytes;
		try {
			bytes = str.substring(0, 1).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
		if (bytes.length < 2) {
			return "";
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		for (int i = 0; i < LETTERS.length(); i++) {
			if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
				return String.valueOf(LETTERS.charAt(i));
			}
		}
		return "";
	}
}
