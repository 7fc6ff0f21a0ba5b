/*
 * Empties a directory tree but keeps the top directory. Subdirectories are emptied depth-first
 * before each entry is deleted, because File.delete cannot remove a non-empty directory.
 */
package com.lanravio.alliance.util;

import java.io.File;

/**
 * 缓存清理：删除目录下的全部文件与子目录（目录本身保留）。
 */
public class FileDiskAllocationChecker {

	public static void delAllFile(String dirPath) {
		if (dirPath == null) {
			return;
		}
		File dir = new File(dirPath);
		File[] children = dir.listFiles();
		// listFiles returns null when the path is missing or is not a directory.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				delAllFile(child.getAbsolutePath());
			}
			child.delete();
		}
	}
}
