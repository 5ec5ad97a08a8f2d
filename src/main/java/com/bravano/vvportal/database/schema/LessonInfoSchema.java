/*
 * Builds lesson_info either in a twelve-column legacy shape or in the full twenty-seven-column
 * shape. Five migrations add the remaining columns to a legacy table. Together they append exactly
 * the fifteen names the full shape has beyond the legacy one, so legacy creation plus all five
 * migrations reaches the same column names in a different order. Both create methods share one
 * index helper, and every method fails if its table, index or columns already exist.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class LessonInfoSchema {

    /**
     * Appends lesson_node_name, which defaults to an empty string on existing rows.
     */
    public static void addNodeNameColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_node_name TEXT DEFAULT ''");
    }

    /**
     * Appends a sub-book id, a sub-book identifier and a trial lesson number.
     */
    public static void addSubBookColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_sub_book_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_sub_book_identifier TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_trial_lesson_no TEXT DEFAULT ''");
    }

    /**
     * Appends six columns: a creation time and five web service fields. Existing rows get 0 or an
     * empty string.
     */
    public static void addWebServiceColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_create_time INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_web_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_web_service_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_web_service_type INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_web_service_title TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_web_service_url TEXT DEFAULT ''");
    }

    /**
     * Appends height before width, matching their order in the full create.
     */
    public static void addSizeColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_height INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_width INTEGER DEFAULT 0");
    }

    /**
     * Appends three e_video columns. In the full create they follow lesson_width in this same
     * order.
     */
    public static void addEVideoLessonColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_e_video_service_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_e_video_id TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_video_image_url TEXT DEFAULT ''");
    }

    public static void createLessonInfoTable(SQLiteDatabase db) {
        // Holds every column the add methods append, so none of those methods may run on a table
        // made here.
        db.execSQL("CREATE TABLE lesson_info(lesson_id INTEGER DEFAULT 0,lesson_course_id INTEGER DEFAULT 0,lesson_course_type INTEGER DEFAULT 0,lesson_no INTEGER DEFAULT 0,lesson_name TEXT DEFAULT '',lesson_file_url TEXT DEFAULT '',lesson_subtitle_url TEXT DEFAULT '',lesson_has_subtitle INTEGER DEFAULT 0,lesson_duration INTEGER DEFAULT 0,lesson_size INTEGER DEFAULT 0,lesson_file_download_progress INTEGER DEFAULT 0,lesson_file_status INTEGER DEFAULT 0,lesson_height INTEGER DEFAULT 0,lesson_width INTEGER DEFAULT 0,lesson_e_video_service_id INTEGER DEFAULT 0,lesson_e_video_id TEXT DEFAULT '',lesson_video_image_url TEXT DEFAULT '',lesson_create_time INTEGER DEFAULT 0,lesson_web_id INTEGER DEFAULT 0,lesson_web_service_id INTEGER DEFAULT 0,lesson_web_service_type INTEGER DEFAULT 0,lesson_web_service_title TEXT DEFAULT '',lesson_web_service_url TEXT DEFAULT '',lesson_sub_book_id INTEGER DEFAULT 0,lesson_sub_book_identifier TEXT DEFAULT '',lesson_trial_lesson_no INTEGER DEFAULT 0,lesson_node_name TEXT DEFAULT '')");
        createLessonInfoIndex(db);
    }

    public static void createLessonInfoTableLegacy(SQLiteDatabase db) {
        // Holds only the first twelve columns of the full shape; the add methods supply the rest.
        db.execSQL("CREATE TABLE lesson_info(lesson_id INTEGER DEFAULT 0,lesson_course_id INTEGER DEFAULT 0,lesson_course_type INTEGER DEFAULT 0,lesson_no INTEGER DEFAULT 0,lesson_name TEXT DEFAULT '',lesson_file_url TEXT DEFAULT '',lesson_subtitle_url TEXT DEFAULT '',lesson_has_subtitle INTEGER DEFAULT 0,lesson_duration INTEGER DEFAULT 0,lesson_size INTEGER DEFAULT 0,lesson_file_download_progress INTEGER DEFAULT 0,lesson_file_status INTEGER DEFAULT 0)");
        createLessonInfoIndex(db);
    }

    private static void createLessonInfoIndex(SQLiteDatabase db){
        db.execSQL("CREATE INDEX tbl_lesson_info_li_lci_lct ON lesson_info(lesson_id,lesson_course_id,lesson_course_type)");
    }

}
