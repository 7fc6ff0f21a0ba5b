package com.lanravio.alliance.download;

import com.lanravio.alliance.FansApplaction;

import java.io.File;

/**
 * Where downloaded files are stored.
 */
public class Helper {

    public static class GenerateSaveFileError extends Exception {
        private static final long serialVersionUID = 1L;

        public GenerateSaveFileError(String message) {
            super(message);
        }
    }

    /**
     * The file for fileName in the download cache directory: the same name always gives the same
     * path. destination 0 = the download cache dir (the only one). Throws when the directory can't
     * be made or has less free space than contentLength.
     */
    public static String generateSaveFile(String fileName, String mimeType, int destination, long contentLength, int sourceType)
            throws GenerateSaveFileError {
        if (fileName == null || fileName.length() == 0) {
            throw new GenerateSaveFileError("no file name");
        }
        File dir = FansApplaction.getInstance().getDownloadCacheDir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            throw new GenerateSaveFileError("download directory unavailable");
        }
        if (contentLength > 0 && dir.getUsableSpace() < contentLength) {
            throw new GenerateSaveFileError("not enough space");
        }
        return new File(dir, new File(fileName).getName()).getAbsolutePath();
    }
}
