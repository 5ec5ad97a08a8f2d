/*
 * Robolectric tests of FontInstaller. The installer unpacks bundled fonts into a base folder and
 * an epub folder, and installs downloaded font zips. Bundled fonts are unpacked on first request
 * and again whenever a file is missing; a file whose content changed is left alone while all files
 * exist. A downloaded zip must match the MD5 carried in its URL and must be readable. Otherwise
 * FontException is thrown, the zip is deleted and status 1 is recorded for that font type in
 * font_status.
 */
package com.bravano.vvportal.helper;

import android.database.Cursor;

import com.bravano.vvportal.database.core.db.DatabaseWrapperManager;
import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.exception.FontException;
import com.bravano.vvportal.util.FileUtil;
import com.bravano.vvportal.util.HashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FontInstallerTest {

    @Test
    public void bundledFontsUnpackOnFirstUseAndWhenIncomplete() throws Exception {
        // After the first call the base folder holds 18 files and the epub folder holds 3, one of
        // them named by the MD5 of "epubStyle.js".
        File base = new File(FontInstaller.getFontDir(true));
        assertEquals(18, base.list().length);
        File epub = new File(FontInstaller.getFontDir(false));
        File style = new File(epub, HashUtil.computeMd5("epubStyle.js"));
        assertTrue(style.isFile());
        assertEquals(3, epub.list().length);

        File font = new File(base, "basefont01.ttf");
        // A one-byte file alone does not trigger unpacking again.
        Files.write(font.toPath(), new byte[]{1});
        FontInstaller.getFontDir(true);
        assertEquals(1, font.length());

        // Once a file is missing, everything is unpacked again, which also restores the shrunken
        // font.
        new File(base, "basefont02.ttf").delete();
        FontInstaller.getFontDir(true);
        assertEquals(18, base.list().length);
        assertTrue(font.length() > 1);

        for (File file : base.listFiles()) {
            file.delete();
        }
        FontInstaller.getFontDir(true);
        assertEquals(18, base.list().length);

        // extractEpubStyle leaves the style file absent, and the next getFontDir(false) puts it
        // back.
        FontInstaller.extractEpubStyle();
        assertFalse(style.exists());
        FontInstaller.getFontDir(false);
        assertTrue(style.isFile());
    }

    private static File archive(String comment) throws Exception {
        // Builds font7.zip in the resource folder with two entries whose content is their own name
        // (5 bytes each), plus the given zip comment.
        File zip = new File(FileUtil.getResourceDir(), "font7.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"a.ttf", "b.ttf"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
            }
            out.setComment(comment);
        }
        return zip;
    }

    private static String url(File zip) {
        // The download URL carries the archive's uppercase MD5; a URL with a different value makes
        // installation fail.
        return "http://fonts.example/font/" + HashUtil.computeFileMd5(zip).toUpperCase() + ".font";
    }

    @Test
    public void downloadedFontInstallsOnceAndIsCheckedAgainstItsComment() throws Exception {
        File zip = archive("2");
        File dir = new File(FileUtil.getResourceDir(), "font7");
        // With the zip already present, installing unpacks both files into font7 and keeps the
        // zip.
        FontInstaller.ensureFontInstalled(dir.getPath(), url(zip), 7);
        assertEquals(2, dir.list().length);
        assertTrue(zip.exists());

        File a = new File(dir, "a.ttf");
        // Changed content alone is not reinstalled. After b.ttf is removed, a full unpack restores
        // a.ttf to its 5 bytes.
        Files.write(a.toPath(), new byte[]{9});
        FontInstaller.ensureFontInstalled(dir.getPath(), url(zip), 7);
        assertEquals(1, a.length());

        new File(dir, "b.ttf").delete();
        FontInstaller.ensureFontInstalled(dir.getPath(), url(zip), 7);
        assertEquals(2, dir.list().length);
        assertEquals(5, a.length());

        // A zip comment that is not a number still lets both files install.
        zip = archive("no count");
        new File(dir, "b.ttf").delete();
        FontInstaller.ensureFontInstalled(dir.getPath(), url(zip), 7);
        assertEquals(2, dir.list().length);
    }

    @Test
    public void wrongOrBrokenArchiveIsDeletedAndMarked() throws Exception {
        File zip = archive("2");
        File dir = new File(FileUtil.getResourceDir(), "font7");
        // The hash in this URL does not match the zip, so the call throws and deletes the archive.
        assertThrows(FontException.class, () -> FontInstaller.ensureFontInstalled(dir.getPath(), "http://fonts.example/font/0123.font", 7));
        assertFalse(zip.exists());

        Files.write(zip.toPath(), "not a zip".getBytes("UTF-8"));
        // Bytes that are not a zip fail too, even with a matching hash, this time for type 8.
        assertThrows(FontException.class, () -> FontInstaller.ensureFontInstalled(dir.getPath(), url(zip), 8));
        assertFalse(zip.exists());

        DatabaseWrapper wrapper = DatabaseWrapperManager.getInstance().openDatabase();
        // Each failed type now has status 1.
        Cursor c = wrapper.rawQuery("SELECT group_concat(font_type || ':' || font_status) FROM font_status", null);
        c.moveToFirst();
        assertEquals("7:1,8:1", c.getString(0));
        wrapper.closeCursor(c);
        DatabaseWrapperManager.getInstance().closeDatabase();
    }

    @Test
    public void fontIndexByName() {
        // The three known names map to 3, 2 and 1; any other name gives 0.
        assertEquals("3 2 1 0", FontInstaller.getFontIndex("SIMKAI.woff2") + " " + FontInstaller.getFontIndex("SSJT.woff2")
                + " " + FontInstaller.getFontIndex("SIMYOU.woff2") + " " + FontInstaller.getFontIndex("Other.woff2"));
    }
}
