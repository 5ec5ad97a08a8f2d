/*
 * Creates course_menu, which stores a course's menu as flat rows. Each row carries a
 * parent_node_id, a node_id, a level, an order and lesson fields. The index on (course_id,
 * node_id) serves lookups of one node within a course.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class CourseMenuSchema {

    public static void createCourseMenuTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_menu(course_id INTEGER DEFAULT 0,parent_node_id INTEGER DEFAULT 0,node_id INTEGER DEFAULT 0,menu_node_name TEXT DEFAULT '',node_level INTEGER DEFAULT 0,node_order INTEGER DEFAULT 0,node_type INTEGER DEFAULT 0,lesson_no INTEGER DEFAULT 0,lesson_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_course_menu_ci_ni ON course_menu(course_id,node_id)");
    }

}
