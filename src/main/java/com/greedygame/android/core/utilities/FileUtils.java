package com.greedygame.android.core.utilities;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;

public class FileUtils {

    /**
     * Creates the folder where it is missing.
     *
     * @return the path of the named file in the folder, or null when the folder can't be made
     */
    public static String getPath(File dir, String name) {
        // An existing folder is used as it is; a failed mkdirs gives null, which callers must
        // check.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name).getAbsolutePath();
    }

    public static boolean checkFileExists(String path) {
        // A folder at the path does not count; only a plain file does.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Deletes a file, or a folder with all that it holds.
     */
    public static boolean delete(File file) {
        // listFiles gives null for a plain file, which ends the recursion. Children go first,
        // since only an empty folder can be deleted; a child that stays makes this return false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * @return the extension of the url's path, without its query, e.g. "png" for
     * "http://host/a/b.png?v=2"; "" where the last segment has none
     */
    public static String getExtension(String url) {
        // Uri keeps the query apart from the path, so it never reaches the segment.
        String segment = Uri.parse(url).getLastPathSegment();
        if (segment == null || segment.lastIndexOf('.') < 0) {
            return "";
        }
        // "a.tar.gz" gives "gz"; a name ending in '.' gives "".
        return segment.substring(segment.lastIndexOf('.') + 1);
    }

    /**
     * @return the MIME type that the path's extension tells, or null when it is unknown
     */
    public static String getMimeType(String path) {
        // Lower-cased so that e.g. BOARD.PNG is known as board.png.
        return path == null ? null : URLConnection.guessContentTypeFromName(path.toLowerCase());
    }
}
