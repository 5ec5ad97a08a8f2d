/*
 * Builds course_info in one of two shapes, and both shapes share one index helper.
 * createCourseInfoTable makes the shape without course_update_status, which
 * addCourseUpdateStatusColumn appends later. createCourseInfoTableWithUpdateStatus makes the final
 * shape directly. Calling both create methods, or adding the column to the newer shape, fails.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class CourseInfoSchema {
    /**
     * Appends course_update_status with default 0. This gives a table from createCourseInfoTable
     * the same columns as createCourseInfoTableWithUpdateStatus.
     */
    public static void addCourseUpdateStatusColumn(SQLiteDatabase db){
        db.execSQL("ALTER TABLE course_info ADD course_update_status INTEGER DEFAULT 0");
    }

    public static void createCourseInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_info(course_id INTEGER DEFAULT 0,course_type INTEGER DEFAULT 0,course_name TEXT DEFAULT '',course_author TEXT DEFAULT '',course_cover_url TEXT DEFAULT '',course_media_url TEXT DEFAULT '',course_size INTEGER DEFAULT 0,course_trial INTEGER DEFAULT 0,course_lesson_count INTEGER DEFAULT 0,course_update_time INTEGER DEFAULT 0)");
        createCourseInfoIndex(db);
    }

    public static void createCourseInfoTableWithUpdateStatus(SQLiteDatabase db){
        db.execSQL("CREATE TABLE course_info(course_id INTEGER DEFAULT 0,course_type INTEGER DEFAULT 0,course_name TEXT DEFAULT '',course_author TEXT DEFAULT '',course_cover_url TEXT DEFAULT '',course_media_url TEXT DEFAULT '',course_size INTEGER DEFAULT 0,course_trial INTEGER DEFAULT 0,course_lesson_count INTEGER DEFAULT 0,course_update_time INTEGER DEFAULT 0,course_update_status INTEGER DEFAULT 0)");
        createCourseInfoIndex(db);
    }

    /**
     * The index name is fixed, so this fails if the index already exists.
     */
    private static void createCourseInfoIndex(SQLiteDatabase db){
        db.execSQL("CREATE INDEX tbl_course_info_ci_ct ON course_info(course_id,course_type)");
    }
}
