package com.bravano.vvportal.db.dao.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.database.dao.LessonDao;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.db.DbTasks;
import com.bravano.vvportal.entity.ContentItem;
import com.bravano.vvportal.entity.CourseDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The member's shelf (book_shelf), search words and the chosen book type in the main database.
 */
public class LocalDbAccess {

    /**
     * volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private static volatile LocalDbAccess instance;

    private LocalDbAccess() {
    }

    public static LocalDbAccess getInstance() {

        // The outer check skips the lock once the instance exists. The inner one stops two threads
        // that both saw null from each making one.
        if (instance == null) {
            synchronized (LocalDbAccess.class) {
                if (instance == null) {
                    instance = new LocalDbAccess();
                }
            }
        }
        return instance;
    }

    private static String now() {
        // Whole seconds as text, truncated: 1999 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Puts the item on the member's shelf; -1 when the member has it already.
     */
    public long addRecord(DbSession session, int memberId, int itemType, int itemId) {
        // Member, type and id must all match, so the same id under another type or member counts
        // as new.
        Cursor c = session.query("book_shelf", new String[]{"id"}, "member_id =? AND type =? AND id =?",
                new String[]{String.valueOf(memberId), String.valueOf(itemType), String.valueOf(itemId)}, null, null, null);
        boolean exists = c.moveToFirst();
        session.closeCursor(c);
        return exists ? -1 : insertRecord(session, itemId, itemType, memberId);
    }

    public long insertRecord(DbSession session, int itemId, int itemType, int memberId) {
        ContentValues values = new ContentValues();
        values.put("member_id", memberId);
        values.put("id", itemId);
        values.put("type", itemType);
        values.put("add_time", now());
        return session.insert("book_shelf", "id", values);
    }

    /**
     * Moves the item to the top of the shelf.
     */
    public void updateRecord(DbSession session, int itemId, int itemType) {
        ContentValues values = new ContentValues();
        values.put("add_time", now());
        // Matches on id and type only, so this item's row is touched for every member.
        session.update("book_shelf", values, "id =? AND type =?", new String[]{String.valueOf(itemId), String.valueOf(itemType)});
    }

    public void applyRecord(DbSession session, int itemId, int memberId, int count) {
        ContentValues values = new ContentValues();
        values.put("item_add_book_count", count);
        // Matches on id and member, whatever the row's type.
        session.update("book_shelf", values, "id =? AND member_id =?", new String[]{String.valueOf(itemId), String.valueOf(memberId)});
    }

    public void removeRecord(DbSession session, int memberId, int itemId) {
        // Removes the member's rows with this id, of every type.
        session.delete("book_shelf", "member_id =? AND id =?", new String[]{String.valueOf(memberId), String.valueOf(itemId)});
    }

    /**
     * Puts the item on the member's shelf, or moves it to the top when it is there.
     */
    public void saveRecord(DbSession session, int itemId, int memberId, int itemType) {
        // -1 means the row exists; then only its add_time is refreshed.
        if (addRecord(session, memberId, itemType, itemId) == -1) {
            ContentValues values = new ContentValues();
            values.put("add_time", now());
            session.update("book_shelf", values, "member_id =? AND type =? AND id =?",
                    new String[]{String.valueOf(memberId), String.valueOf(itemType), String.valueOf(itemId)});
        }
    }

    /**
     * Orders the shelf rows of these items by their place in the list.
     */
    public void saveRecordIds(DbSession session, List<Integer> ids) {
        // One ContentValues is reused; each put replaces order_no. For ids [7, 3], item 7 gets 0
        // and item 3 gets 1. Matching is on id alone, across members and types.
        ContentValues values = new ContentValues();
        for (int i = 0; i < ids.size(); i++) {
            values.put("order_no", i);
            session.update("book_shelf", values, "id =?", new String[]{String.valueOf(ids.get(i))});
        }
    }

    public void deleteAll(DbSession session) {
        // Clears the shelf of every member.
        session.delete("book_shelf", null, null);
    }

    public void deleteByName(DbSession session, String word) {
        // Only rows whose word matches exactly are removed.
        session.delete("search_record", "search_word =?", new String[]{word});
    }

    public void deleteByNames(DbSession session, ArrayList<String> words) {
        for (String word : words) {
            deleteByName(session, word);
        }
    }

    /**
     * Stores the chosen book type as client_setting's app_type and gives that row's id.
     */
    public long markCurrent(DbSession session, int bookType) {
        ContentValues values = new ContentValues();
        values.put("app_type", bookType);
        // Only the first client_setting row is read. With none, a row holding only app_type is
        // inserted and its insert result is returned.
        Cursor c = session.query("client_setting", new String[]{"rowid"}, null, null, null, null, null);
        long rowId = c.moveToFirst() ? c.getLong(0) : -1;
        session.closeCursor(c);
        if (rowId == -1) {
            return session.insert("client_setting", null, values);
        }
        session.update("client_setting", values, "rowid =?", new String[]{String.valueOf(rowId)});
        return rowId;
    }

    /**
     * The course from course_info, with its book row's identifier and company, and its lessons;
     * null when the course is unknown.
     */
    public CourseDetail getCourseDetail(DbSession session, DatabaseWrapper wrapper, int courseId) {
        // The course id is used as the book table's book_id too.
        String[] id = {String.valueOf(courseId)};
        // course_info and the lessons are read through the wrapper; the book row is read through
        // the session.
        Cursor c = wrapper.query("course_info", new String[]{"course_type", "course_name", "course_cover_url"}, "course_id =?", id, null, null, null);
        if (!c.moveToFirst()) {
            wrapper.closeCursor(c);
            return null;
        }
        CourseDetail course = new CourseDetail();
        course.id = courseId;
        course.type = c.getInt(0);
        course.name = c.getString(1);
        course.coverUrl = c.getString(2);
        wrapper.closeCursor(c);

        c = session.query("book", new String[]{"book_identifier", "book_company_id", "book_company_identifier"}, "book_id =?", id, null, null, null);
        // With no book row, identifier and the company fields keep their defaults.
        if (c.moveToFirst()) {
            course.identifier = c.getString(0);
            course.companyId = c.getInt(1);
            course.companyIdentifier = c.getString(2);
        }
        session.closeCursor(c);
        course.lessons = LessonDao.loadLessons(wrapper, courseId, course.type, false);
        return course;
    }

    /**
     * The series with its courses as details; null when the series is unknown.
     *
     * @param withDetails loads the series' courses
     * @param withLessons keeps each course's lessons
     * @param orderBy     the order of the courses, by course_info columns; null for stored order
     * @param withEmpty   keeps courses that have no lessons
     * @param courseType  only courses of this type; 0 for all
     */
    public ContentItem getContentItem(DbSession session, DatabaseWrapper wrapper, int seriesId, boolean withDetails,
                                      boolean withLessons, String orderBy, boolean withEmpty, int courseType) {
        Cursor c = session.query("series", new String[]{"series_name", "series_cover", "series_book_id"}, "series_id =?",
                new String[]{String.valueOf(seriesId)}, null, null, null);
        if (!c.moveToFirst()) {
            session.closeCursor(c);
            return null;
        }
        ContentItem series = new ContentItem();
        series.id = seriesId;
        series.name = c.getString(0);
        series.coverUrl = c.getString(1);
        String courseIds = c.getString(2);
        session.closeCursor(c);

        // details is never null in a returned series, even when withDetails is false.
        series.details = new ArrayList<>();
        // series_book_id holds the course ids. An empty clause means there are none, and the
        // series comes back with no details.
        String clause = DbTasks.buildOrClause(courseIds, "course_id").toString();
        if (!withDetails || clause.isEmpty()) {
            return series;
        }
        // orderBy null keeps the stored order.
        c = wrapper.query("course_info", new String[]{"course_id"}, clause, null, null, null, orderBy);
        while (c.moveToNext()) {
            series.details.add(getCourseDetail(session, wrapper, c.getInt(0)));
        }
        wrapper.closeCursor(c);
        Iterator<CourseDetail> courses = series.details.iterator();
        // Courses are filtered after loading, so every course's lessons are loaded even when
        // withLessons is false.
        while (courses.hasNext()) {
            CourseDetail course = courses.next();
            // A courseType of 0 keeps every type.
            if ((courseType != 0 && course.type != courseType) || (!withEmpty && course.lessons.isEmpty())) {
                courses.remove();
            } else if (!withLessons) {
                // Lessons are dropped only from the courses that are kept.
                course.lessons = null;
            }
        }
        return series;
    }
}
