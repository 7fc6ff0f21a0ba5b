/*
 * Makes a log tag from a class's simple name, cut to its first 23 characters, the tag length limit
 * that older Android versions enforce.
 */
package com.lanravio.alliance.util;

/**
 * 日志标签工具：由类名生成不超过 23 个字符的标签。
 */
public class LogUtil {

	private static final int MAX_TAG_LENGTH = 23;

	public static String makeLogTag(Class<?> cls) {
		String name = cls.getSimpleName();
		if (name.length() > MAX_TAG_LENGTH) {
			return name.substring(0, MAX_TAG_LENGTH);
		}
		return name;
	}
}
