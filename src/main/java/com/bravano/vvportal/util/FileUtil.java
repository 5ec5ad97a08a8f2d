package com.bravano.vvportal.util;

import com.bravano.vvportal.VVPApplication;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * The folder that holds the app's unpacked resources, made when absent.
     */
    public static File getResourceDir() {
        File dir = new File(VVPApplication.instance.getFilesDir(), "resource");
        // The result of mkdirs is not checked, so the folder is returned even when it already
        // existed or could not be made.
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes a file, or a folder with all it holds; nothing when it is absent.
     */
    public static void deleteFile(File file) {
        // listFiles gives null for a plain file or an absent path, which ends the recursion.
        // Children go first because a folder can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * The archive's comment, or null when it has none.
     */
    public static String getZipComment(File zip) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            return zipFile.getComment();
        } catch (IOException e) {
            return null;
        }
    }
}
