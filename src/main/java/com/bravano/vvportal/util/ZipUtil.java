package com.bravano.vvportal.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * Zip archives, through zip4j.
 */
public class ZipUtil {

    public static boolean isValidZip(File zip) {
        // This only checks the archive's structure with zip4j; nothing is extracted.
        return new ZipFile(zip).isValidZipFile();
    }

    /**
     * Unpacks the archive into dir, then deletes the archive.
     */
    public static void unzip(File zip, File dir) throws ZipException {
        unzip(zip, dir, true);
    }

    public static void unzip(File zip, File dir, boolean deleteZip) throws ZipException {
        // If extraction throws, the method leaves before the delete, so the archive is kept.
        new ZipFile(zip).extractAll(dir.getPath());
        if (deleteZip) {
            zip.delete();
        }
    }
}
