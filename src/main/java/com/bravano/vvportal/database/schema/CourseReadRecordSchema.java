/*
 * Creates course_read_record, which holds a member's lesson number, position and last read time
 * per course, indexed by the (course_id, member_id) pair.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class CourseReadRecordSchema {

    public static void createCourseReadRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_read_record(course_id INTEGER DEFAULT 0,member_id INTEGER DEFAULT 0,lesson_no INTEGER DEFAULT 0,position INTEGER DEFAULT 0,last_read_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_course_read_record_ci_mi ON course_read_record(course_id,member_id)");
    }

}
