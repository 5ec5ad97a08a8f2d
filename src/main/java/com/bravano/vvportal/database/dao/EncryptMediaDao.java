/*
 * Stores and looks up where an encrypted video's local file is saved, keyed by book, video id,
 * format and definition in encrypt_media_info. LessonDao calls findEncryptMedia with the format
 * and definition of the transcode it picked. A hit therefore exists only if saveEncryptMedia
 * stored a row with that exact pair.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.multimedia.video.model.VideoEncryptInfo;

public class EncryptMediaDao {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile EncryptMediaDao instance;

    private EncryptMediaDao() {
    }

    public static EncryptMediaDao getInstance() {

        if (instance == null) {
            synchronized (EncryptMediaDao.class) {
                if (instance == null) {
                    instance = new EncryptMediaDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first matching row as a VideoEncryptInfo. It returns null when nothing matches
     * or when reading throws an Exception, which is only printed. A null videoId becomes the text
     * "null" through String.valueOf.
     */
    public VideoEncryptInfo findEncryptMedia(DatabaseWrapper databaseWrapper, int bookId, String videoId, int format, int definition) {
        Cursor c = databaseWrapper.query("encrypt_media_info", null, "book_id =? AND video_id =? AND format =? AND definition =?", new String[]{String.valueOf(bookId), String.valueOf(videoId), String.valueOf(format), String.valueOf(definition)}, null, null, null);
        VideoEncryptInfo videoEncryptInfo = null;
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    int serviceId = c.getInt(c.getColumnIndex("service_id"));
                    String encryptFilePath = c.getString(c.getColumnIndex("local_save_path"));
                    videoEncryptInfo = new VideoEncryptInfo(serviceId, bookId, videoId, format, definition, encryptFilePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // Errors and other non-Exception throwables close the cursor here before
                // propagating, because the close below would be skipped.
                databaseWrapper.closeCursor(c);
                throw e;
            }
        }
        databaseWrapper.closeCursor(c);
        return videoEncryptInfo;
    }

    public void deleteByBookId(DatabaseWrapper databaseWrapper, int bookId) {
        databaseWrapper.delete("encrypt_media_info", "book_id =?", new String[]{String.valueOf(bookId)});
    }

    /**
     * Inserts without checking for an existing row, so saving the same key twice leaves two rows.
     * findEncryptMedia then reads whichever the cursor returns first.
     */
    public void saveEncryptMedia(DatabaseWrapper databaseWrapper, VideoEncryptInfo videoEncryptInfo) {
        if (videoEncryptInfo == null) return;

        ContentValues values = new ContentValues();
        values.clear();
        values.put("book_id", videoEncryptInfo.bookId);
        values.put("service_id", videoEncryptInfo.serviceId);
        values.put("video_id", videoEncryptInfo.videoId);
        values.put("format", videoEncryptInfo.format);
        values.put("definition", videoEncryptInfo.definition);
        values.put("local_save_path", videoEncryptInfo.localSavePath);

        databaseWrapper.insert("encrypt_media_info", "book_id", values);
    }


}
