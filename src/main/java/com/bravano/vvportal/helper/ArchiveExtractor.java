/*
 * Copies a named asset byte for byte into a file of the same name under a given directory,
 * streaming it through an 8 KB buffer.
 */
package com.bravano.vvportal.helper;

import com.bravano.vvportal.VVPApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies archives that ship in the app's assets.
 */
public class ArchiveExtractor {

    /**
     * Copies the asset name into dir/name.
     */
    public static void extract(File dir, String name) throws IOException {
        // Try-with-resources closes both streams even when opening or writing throws. An existing
        // file of that name is overwritten.
        try (InputStream in = VVPApplication.instance.getAssets().open(name);
             OutputStream out = new FileOutputStream(new File(dir, name))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
