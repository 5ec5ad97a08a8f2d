/*
 * Pushes shelf additions to the server and pulls item details from it into local tables. Both
 * public methods make a blocking ManagerClient call, count an answer code of 1 as success, and log
 * every exception and return false. fetchItemInfo splits an item between two stores: series and
 * book rows go through the caller's DbSession, while course_info rows and lessons go through a
 * DatabaseWrapper that it opens itself and closes in a finally block. saveCourse writes one course
 * per call.
 */
package com.bravano.vvportal.server.api;

import android.content.ContentValues;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.core.db.DatabaseWrapperManager;
import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.database.dao.LessonDao;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.logs.AppLog;
import com.bravano.vvportal.multimedia.model.LessonItem;
import com.bravano.vvportal.network.ManagerClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the server's copy of the member's shelf and items in step with the device.
 */
public class SyncHelper {

    /**
     * Tells the server that the logged-in member put the item on the shelf; false when nobody is
     * logged in or the server does not take it.
     */
    public static boolean syncRecord(DbSession session, int itemType, int itemId, int companyId, String companyIdentifier,
                                     String itemIdentifier, QrEntity qrEntity, boolean isLogin) {
        // The member is read once, and with nobody logged in the server is never called.
        Member user = VVPApplication.instance.user;
        if (user == null) {
            return false;
        }
        try {
            return ManagerClient.call("/shelf/add", "member_id", user.id, "item_type", itemType, "item_id", itemId,
                    "company_id", companyId, "company_identifier", companyIdentifier, "item_identifier", itemIdentifier,
                    "web_id", qrEntity == null ? 0 : qrEntity.webId).optInt("code") == 1;
        } catch (Exception e) {
            AppLog.log(e);
            return false;
        }
    }

    /**
     * Fetches the item from the server and stores it: a course as its book row, course_info row
     * and lessons; a series as its series row and its courses. False when the server does not
     * know it.
     */
    public static boolean fetchItemInfo(DbSession session, int itemId, int itemType, int companyId, String companyIdentifier,
                                        String itemIdentifier, QrEntity qrEntity, boolean flag) {
        try {
            JSONObject answer = ManagerClient.call("/item/info", "item_id", itemId, "item_type", itemType, "company_id", companyId,
                    "company_identifier", companyIdentifier, "item_identifier", itemIdentifier);
            if (answer.optInt("code") != 1) {
                return false;
            }
            JSONObject item = answer.getJSONObject("data");
            DatabaseWrapper wrapper = DatabaseWrapperManager.getInstance().openDatabase();
            try {
                // A series answer is told apart from a single course by its courses key; otherwise
                // the whole data object is saved as one course.
                if (item.has("courses")) {
                    ContentValues series = new ContentValues();
                    for (String column : new String[]{"series_id", "series_identifier", "series_company_id", "series_company_identifier",
                            "series_name", "series_cover", "series_book_id"}) {
                        // optString gives an empty string for a missing key, so absent series
                        // fields are stored as "".
                        series.put(column, item.optString(column));
                    }
                    // Deleting by series_id before the insert leaves one series row for the id,
                    // however often the same series is fetched.
                    session.delete("series", "series_id =?", new String[]{item.optString("series_id")});
                    session.insert("series", "series_id", series);
                    JSONArray courses = item.getJSONArray("courses");
                    for (int i = 0; i < courses.length(); i++) {
                        saveCourse(session, wrapper, courses.getJSONObject(i));
                    }
                } else {
                    saveCourse(session, wrapper, item);
                }
            } finally {
                // Closing in finally keeps the wrapper's open and close paired even when saving a
                // course throws.
                DatabaseWrapperManager.getInstance().closeDatabase();
            }
            return true;
        } catch (Exception e) {
            AppLog.log(e);
            return false;
        }
    }

    private static void saveCourse(DbSession session, DatabaseWrapper wrapper, JSONObject course) throws JSONException {
        // course_id is required: getString throws JSONException when it is missing, and
        // fetchItemInfo turns that into false. The same one-element array is the where argument of
        // both deletes below.
        String[] courseId = {course.getString("course_id")};
        ContentValues book = new ContentValues();
        book.put("book_id", course.getInt("course_id"));
        book.put("book_identifier", course.optString("identifier"));
        book.put("book_company_id", course.optInt("company_id"));
        book.put("book_company_identifier", course.optString("company_identifier"));
        book.put("book_name", course.optString("name"));
        book.put("book_cover", course.optString("cover"));
        session.delete("book", "book_id =?", courseId);
        session.insert("book", "book_id", book);

        // lessons is required as well; its length becomes course_lesson_count, so a course with 3
        // lessons stores 3.
        JSONArray lessons = course.getJSONArray("lessons");
        ContentValues info = new ContentValues();
        info.put("course_id", course.getInt("course_id"));
        info.put("course_type", course.getInt("course_type"));
        info.put("course_name", course.optString("name"));
        info.put("course_cover_url", course.optString("cover"));
        info.put("course_lesson_count", lessons.length());
        wrapper.delete("course_info", "course_id =?", courseId);
        wrapper.insert("course_info", "course_id", info);

        List<LessonItem> items = new ArrayList<>();
        for (int i = 0; i < lessons.length(); i++) {
            JSONObject lesson = lessons.getJSONObject(i);
            // Only the lesson id, the course id and type, the lesson number, name and file URL
            // come from the answer; every other LessonItem argument is a fixed empty, zero or null
            // value.
            items.add(new LessonItem(lesson.getInt("lesson_id"), course.getInt("course_id"), course.getInt("course_type"),
                    lesson.getInt("lesson_no"), lesson.optString("name"), lesson.optString("file_url"), "", 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, "", null, null, "", 0, 0, 0, 0, "", "", 0, 0, 0, "", 0, ""));
        }
        // The lesson list goes to LessonDao under this course id, through the same wrapper as the
        // course_info row.
        LessonDao.replaceLessons(wrapper, course.getInt("course_id"), items, null);
    }
}
