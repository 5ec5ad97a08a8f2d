/*
 * Wipes app data tables, either entirely or for one id. deleteByBookId walks tableNames and
 * tableKeyColumns together by index. Both arrays must therefore keep the same length and order, or
 * a table is paired with the wrong column or the index runs past the shorter array.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;

public class TableCleaner {

    /**
     * Both delete methods visit the tables in this order.
     */
    private static String[] tableNames = {
            "download_info",
            "file_info",
            "book_link",
            "book_link_setting",
            "book_menu",
            "book_page_bgm",
            "book_info",
            "media_list",
            "bookmark",
            "epub_bookmark",
            "epub_read_record",
            "course_info",
            "lesson_info",
            "course_menu",
            "course_read_record",
            "parser_encrypt_info",
            "question",
            "check_status",
            "answer",
            "member_answer",
            "transcode_info",
            "encrypt_media_info",
            "epubx_compute_record",
            "course_template"
    };

    /**
     * Holds one entry per table of tableNames, in the same order.
     */
    private static String[] tableKeyColumns = {
            "download_book_id",
            "file_book_id",
            "link_book_id",
            "link_book_id",
            "menu_book_id",
            "bgm_book_id",
            "book_id",
            "media_book_id",
            "bookmark_book_id",
            "bookmark_book_id",
            "read_record_book_id",
            "course_id",
            "lesson_course_id",
            "course_id",
            "course_id",
            "parser_book_id",
            "book_id",
            "book_id",
            "book_id",
            "book_id",
            "book_id",
            "book_id",
            "compute_record_book_id",
            "course_id"
    };

    /**
     * The always-true clause "1=1" removes every row of each listed table. Tables not in the list
     * keep their data.
     */
    public static void clearAllTables(DatabaseWrapper databaseWrapper) {
        for (String table : tableNames) {
            databaseWrapper.delete(table, "1=1", null);
        }
    }

    /**
     * The same id is matched against book and course key columns alike, so a course sharing a
     * book's id loses its rows too.
     */
    public static void deleteByBookId(DatabaseWrapper databaseWrapper, int bookId) {
        for (int i = 0; i < tableNames.length; i++) {
            databaseWrapper.delete(tableNames[i], tableKeyColumns[i] + " =?", new String[]{String.valueOf(bookId)});
        }
    }

}
