/*
 * Keeps the transcode variants of videos in transcode_info, one row per variant. saveTranscodes
 * appends rows in a transaction, and findEncryptTranscodes reads back the encrypted ones for a
 * single video, best definition first. deleteByBookId drops all rows of a book. LessonDao reads
 * through getInstance, passing a course id as the book id.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.multimedia.video.model.TranscodeInfo;

import java.util.ArrayList;
import java.util.List;

public class TranscodeDao {

    /**
     * volatile is needed for the double-checked lock in getInstance to publish a fully constructed
     * instance.
     */
    private static volatile TranscodeDao instance;

    private TranscodeDao() {
    }

    public static TranscodeDao getInstance() {

        if (instance == null) {
            synchronized (TranscodeDao.class) {
                if (instance == null) {
                    instance = new TranscodeDao();
                }
            }
        }
        return instance;
    }

    /**
     * Shared reader that runs the query and appends one TranscodeInfo per row to the caller's
     * list. bookId is copied into each entry rather than read from the row, so the selection must
     * already filter by that book.
     */
    private void readTranscodes(DatabaseWrapper databaseWrapper, int bookId, ArrayList<TranscodeInfo> transcodes, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor c = databaseWrapper.query("transcode_info", columns, selection, selectionArgs, null, null, orderBy);

        if (c != null) {

            while (c.moveToNext()) {
                int serviceId = c.getInt(c.getColumnIndex("service_id"));
                String videoId = c.getString(c.getColumnIndex("video_id"));
                // is_audio is stored as 1 for audio-only and 2 otherwise, so anything but 1 reads
                // as false.
                boolean isAudioOnly = c.getInt(c.getColumnIndex("is_audio")) == 1;
                int format = c.getInt(c.getColumnIndex("format"));
                long size = c.getLong(c.getColumnIndex("size"));
                int definition = c.getInt(c.getColumnIndex("definition"));
                long duration = c.getInt(c.getColumnIndex("duration"));
                int width = c.getInt(c.getColumnIndex("width"));
                int height = c.getInt(c.getColumnIndex("height"));
                int status = c.getInt(c.getColumnIndex("status"));
                int encrypt = c.getInt(c.getColumnIndex("encrypt"));

                transcodes.add(new TranscodeInfo(serviceId, bookId, videoId, isAudioOnly, format, size, definition, duration, width, height, status, encrypt));
            }

        }

        databaseWrapper.closeCursor(c);
    }

    /**
     * A null videoId skips the query and yields an empty list. Only rows with encrypt = 1 are
     * returned, highest definition first; for example, definitions 3, 2 and 1 come back in that
     * order.
     */
    public ArrayList<TranscodeInfo> findEncryptTranscodes(DatabaseWrapper databaseWrapper, int bookId, int serviceId, String videoId) {
        ArrayList<TranscodeInfo> transcodes = new ArrayList<>();
        if (videoId != null) {
            readTranscodes(databaseWrapper, bookId, transcodes, null, "book_id =? AND service_id =? AND video_id =? AND encrypt = 1", new String[]{String.valueOf(bookId), String.valueOf(serviceId), videoId}, "definition DESC ");
        }
        return transcodes;
    }

    public void deleteByBookId(DatabaseWrapper databaseWrapper, int bookId) {
        databaseWrapper.delete("transcode_info", "book_id =?", new String[]{String.valueOf(bookId)});

    }

    /**
     * Rows are added, not replaced, so saving the same list twice doubles it. Replacing a book's
     * transcodes needs deleteByBookId first. Null or empty input returns before any transaction
     * opens.
     */
    public void saveTranscodes(DatabaseWrapper databaseWrapper, List<TranscodeInfo> enTranscodes) {
        if (enTranscodes == null || enTranscodes.isEmpty()) return;

        databaseWrapper.beginTransaction();

        ContentValues values = new ContentValues();

        for (TranscodeInfo info : enTranscodes) {
            values.clear();
            values.put("book_id", info.bookId);
            values.put("service_id", info.serviceId);
            values.put("video_id", info.videoId);
            // Two, not zero, marks a non-audio row, which readTranscodes maps back to false
            // because it only tests for 1.
            values.put("is_audio", info.isAudio ? 1 : 2);
            values.put("format", info.format);
            values.put("size", info.size);
            values.put("definition", info.definition);
            values.put("duration", info.duration);
            values.put("width", info.width);
            values.put("height", info.height);
            values.put("status", info.status);
            values.put("encrypt", info.encrypt);

            databaseWrapper.insert("transcode_info", "book_id", values);
        }

        databaseWrapper.setTransactionSuccessful();

        databaseWrapper.endTransaction();
    }

}
