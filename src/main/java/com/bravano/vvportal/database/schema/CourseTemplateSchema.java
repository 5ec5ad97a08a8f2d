/*
 * Creates course_template, which holds named, ordered template entries for a course with a type, a
 * display flag and text content. It is indexed by course_id so a course's templates are read
 * together.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class CourseTemplateSchema {

    public static void createCourseTemplateTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_template(course_id INTEGER DEFAULT 0,template_id INTEGER DEFAULT 0,template_name TEXT DEFAULT '',template_order INTEGER DEFAULT 0,template_display INTEGER DEFAULT 0,template_type INTEGER DEFAULT 0,template_content TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_course_template_ci ON course_template(course_id)");
    }

}
