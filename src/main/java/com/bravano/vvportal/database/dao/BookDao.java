/*
 * A singleton DAO whose methods take the content-database wrapper from the caller, so opening and
 * closing the connection stays the caller's job. It reads a member's per-lesson positions into a
 * sparse array, reads one integer column of any table, and inserts rows into the file download
 * queue.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;

import java.util.ArrayList;

/**
 * Book-level reads and writes of the content database: read progress and download queueing.
 */
public class BookDao {

    private static volatile BookDao instance;

    private BookDao() {
    }

    public static BookDao getInstance() {

        // This is double-checked locking. The volatile field makes a fully built instance visible
        // to other threads.
        if (instance == null) {
            synchronized (BookDao.class) {
                if (instance == null) {
                    instance = new BookDao();
                }
            }
        }
        return instance;
    }

    /**
     * The member's stored position in each lesson of the course, keyed by lesson number.
     */
    public SparseArray<Integer> getLessonProgress(DatabaseWrapper databaseWrapper, int courseId, int memberId) {
        // Lesson numbers are the keys, so if two rows share a lesson number the row read later
        // wins.
        SparseArray<Integer> progress = new SparseArray<>();
        Cursor c = databaseWrapper.query("course_read_record", new String[]{"lesson_no", "position"}, "course_id =? AND member_id =?",
                new String[]{String.valueOf(courseId), String.valueOf(memberId)}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                // For example, a row with lesson_no 3 and position 120 gives progress.get(3) ==
                // 120. A lesson with no row gives null.
                progress.put(c.getInt(0), c.getInt(1));
            }
        }
        databaseWrapper.closeCursor(c);
        return progress;
    }

    /**
     * Every value of the column, in table order.
     */
    public static ArrayList<Integer> queryIds(DatabaseWrapper databaseWrapper, String table, String column) {
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor c = databaseWrapper.query(table, new String[]{column}, null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                // A null value in the column is read as 0.
                ids.add(c.getInt(0));
            }
        }
        databaseWrapper.closeCursor(c);
        return ids;
    }

    /**
     * Adds one file to the download queue; values is cleared first, so callers can reuse it.
     */
    public void queueDownload(DatabaseWrapper databaseWrapper, ContentValues values, int bookId, int fileType, int pageNo, int orderNo,
                              long size, String url, int downloadStatus, int mediaId, String eVideoId, int eVideoServiceId) {
        values.clear();
        values.put("file_book_id", bookId);
        values.put("file_type", fileType);
        values.put("file_page_no", pageNo);
        values.put("file_order_no", orderNo);
        values.put("file_size", size);
        values.put("file_url", url);
        values.put("file_download_status", downloadStatus);
        values.put("file_media_id", mediaId);
        values.put("e_video_id", eVideoId);
        values.put("e_video_service_id", eVideoServiceId);
        // file_book_id serves as the null-column hack, which matters only for an empty values set;
        // here values always holds ten keys.
        databaseWrapper.insert("file_info", "file_book_id", values);
    }
}
