/*
 * Keeps on-disk font folders ready by checking what is already extracted and re-extracting or
 * verifying zip archives when a check fails. getFontDir and prepareFontDir handle the base and
 * epub font folders under the resource directory, and rebuild a folder from its zip whenever its
 * entry count or shape is off. ensureFontInstalled handles a font folder that sits beside its zip.
 * It accepts the folder when the zip comment holds the folder's entry count. Otherwise it clears
 * the folder and unzips only if the zip's MD5 matches the name in the download URL. A failed check
 * sets the font's status in the database and throws FontException.
 */
package com.bravano.vvportal.helper;

import com.bravano.vvportal.database.core.db.DatabaseWrapperManager;
import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.database.dao.font.FontStatusDao;
import com.bravano.vvportal.exception.FontException;
import com.bravano.vvportal.util.FileUtil;
import com.bravano.vvportal.util.HashUtil;
import com.bravano.vvportal.util.ZipUtil;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.exception.ZipException;

public class FontInstaller {

    /**
     * Maps a font file name to a fixed index: SIMKAI 3, SSJT 2, SIMYOU 1, and any other name,
     * including a different letter case, 0. A null name throws.
     */
    public static int getFontIndex(String fontName) {
        if (fontName.equals("SIMKAI.woff2")) {
            return 3;
        } else if (fontName.equals("SSJT.woff2")) {
            return 2;
        } else if (fontName.equals("SIMYOU.woff2")) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the absolute path of tempDir/name and re-extracts tempDir/name.zip into it when the
     * folder is missing, empty or has the wrong shape. A base font folder needs exactly 18
     * entries, all plain files; any other folder needs exactly 3 entries. For example, a base
     * folder with 17 files, or 18 entries where one is a subfolder, is rebuilt. The non-base
     * branch does not check entry types.
     */
    private static String prepareFontDir(File tempDir, String name, boolean isBaseFont) throws IOException, ZipException {
        String zipFileName = name + ".zip";

        File zipFile = new File(tempDir, zipFileName);

        File fontDir = new File(tempDir, name);

        if (!fontDir.exists() || !fontDir.isDirectory()) {
            //解压字体
            unzipFontFile(tempDir, zipFileName, zipFile, fontDir);
            return fontDir.getAbsolutePath();
        }


        // listFiles returns null on an I/O error, and that is handled the same way as an empty
        // folder.
        File[] fontSubFile = fontDir.listFiles();

        if (fontSubFile == null || fontSubFile.length == 0) {
            //解压字体
            unzipFontFile(tempDir, zipFileName, zipFile, fontDir);
            return fontDir.getAbsolutePath();
        }

        if (isBaseFont) {
            if (fontSubFile.length != 18) {
                //解压字体
                unzipFontFile(tempDir, zipFileName, zipFile, fontDir);
                return fontDir.getAbsolutePath();
            }

            for (File subFile : fontSubFile) {
                if (!subFile.isFile()) {
                    //解压字体
                    unzipFontFile(tempDir, zipFileName, zipFile, fontDir);
                    return fontDir.getAbsolutePath();
                }
            }

        } else {
            if (fontSubFile.length != 3) {
                //解压字体
                unzipFontFile(tempDir, zipFileName, zipFile, fontDir);
                return fontDir.getAbsolutePath();
            }
        }

        return fontDir.getAbsolutePath();
    }

    public static String getFontDir(boolean isBaseFont) throws IOException, ZipException {
        File tempDir = FileUtil.getResourceDir();

        String name = isBaseFont ? "basefont" : "epubBook";

        return prepareFontDir(tempDir, name, isBaseFont);
    }

    /**
     * Deletes the file under epubBook in the resource directory whose name is the value
     * HashUtil.computeMd5 gives for "epubStyle.js". Any failure is only printed.
     */
    public static void extractEpubStyle() {
        try {
            //epubStyle.js的md5
            String md5Name = HashUtil.computeMd5("epubStyle.js");

            File path = FileUtil.getResourceDir();

            File saveFile = new File(path, "epubBook" + File.separator + md5Name);

            FileUtil.deleteFile(saveFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always ends by throwing FontException. It deletes the zip, sets the font type's status to 1
     * through FontStatusDao, then closes the database. A failed status update is printed and does
     * not stop the close or the throw.
     */
    private static void downloadFontOrThrow(File zipFile, int fontType) throws FontException {
        FileUtil.deleteFile(zipFile);

        DatabaseWrapper dbWrapper = DatabaseWrapperManager.getInstance().openDatabase();

        try {
            FontStatusDao.getInstance().updateStatus(dbWrapper, fontType, 1);

        } catch (Exception e) {

            e.printStackTrace();
        }
        DatabaseWrapperManager.getInstance().closeDatabase();
        throw new FontException("字体出错");
    }

    /**
     * The folder is wiped and recreated before the archive is checked. When verification throws,
     * the folder is left empty, so ensureFontInstalled will not accept it on the next call.
     */
    private static void prepareFontFile(File fontDir, File zipFile, String downloadFontUrl, int fontType) throws FontException, ZipException {
        FileUtil.deleteFile(fontDir);

        fontDir.mkdirs();

        verifyFontArchive(fontDir, zipFile, downloadFontUrl, fontType);
    }

    private static void unzipFontFile(File tempDir, String zipFileName, File zipFile, File fontDir) throws IOException, ZipException {
        FileUtil.deleteFile(fontDir);

        fontDir.mkdirs();

        replaceFontDir(tempDir, zipFileName, zipFile, fontDir);
    }

    /**
     * Returns at once when filePath is a folder, filePath.zip is a valid zip and the zip comment
     * parses to the folder's entry count. For example, comment "12" with 12 entries passes, but 11
     * entries does not. Any other state goes through prepareFontFile, which either re-extracts or
     * throws FontException.
     */
    public static void ensureFontInstalled(String filePath, String downloadFontUrl, int fontType) throws FontException, ZipException {

        File fontDir = new File(filePath);

        File zipFile = new File(filePath + ".zip");

        if (fontDir.exists() && fontDir.isDirectory() && zipFile.exists() && zipFile.isFile()) {

            if (ZipUtil.isValidZip(zipFile)) {

                String countStr = FileUtil.getZipComment(zipFile);

                // -1 stays when the comment is missing or not a number, and no entry count can
                // equal it, so the folder is rebuilt.
                int count = -1;

                try {
                    count = Integer.parseInt(countStr);
                } catch (Exception ignored) {
                }

                String[] arr = fontDir.list();

                if (arr != null && arr.length != 0 && arr.length == count) {

                    return;
                }
            }
        }

        prepareFontFile(fontDir, zipFile, downloadFontUrl, fontType);
    }

    /**
     * The expected MD5 is the URL's last path segment, cut at the last ".font". For a URL ending
     * in "/ab12cd.font" it is "ab12cd", and it is compared with the zip's MD5 ignoring case. Only
     * on a match is the zip unzipped into destinationDir; a missing, invalid or mismatching zip
     * leads to downloadFontOrThrow.
     */
    private static void verifyFontArchive(File destinationDir, File zipFile, String downloadFontUrl, int fontType) throws FontException, ZipException {
        if (zipFile.exists() && zipFile.isFile() && ZipUtil.isValidZip(zipFile)) {
            //判断hash
            String zipFileMd5 = HashUtil.computeFileMd5(zipFile);

            String serverFileName = downloadFontUrl.substring(downloadFontUrl.lastIndexOf("/") + 1, downloadFontUrl.lastIndexOf(".font"));

            if (zipFileMd5.equalsIgnoreCase(serverFileName)) {
                ZipUtil.unzip(zipFile, destinationDir, false);

                return;
            }
        }

        downloadFontOrThrow(zipFile, fontType);
    }

    /**
     * Deletes any old zip, calls ArchiveExtractor.extract with tempDir and the zip name, then
     * unzips zipFile into fontDir. The unzip reads the path that was just deleted, so it depends
     * on the extract call writing that file.
     */
    private static void replaceFontDir(File tempDir, String zipFileName, File zipFile, File fontDir) throws IOException, ZipException {
        //删除
        if (zipFile.exists()) {
            FileUtil.deleteFile(zipFile);
        }

        //解压
        ArchiveExtractor.extract(tempDir, zipFileName);

        ZipUtil.unzip(zipFile, fontDir);
    }
}
