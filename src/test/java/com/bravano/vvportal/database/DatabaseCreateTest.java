/*
 * Checks the schema that a fresh install creates. The names of the tables and indexes in the main
 * and content databases are read from sqlite_master and compared with fixed space-separated lists.
 * The main database must also come seeded with api_request rows. A last test shows that DbManager
 * hands out one shared session per open and shuts it only on the close that matches the last open.
 */
package com.bravano.vvportal.database;

import android.database.Cursor;

import com.bravano.vvportal.database.core.db.DatabaseWrapperManager;
import com.bravano.vvportal.database.helper.base.DbHelper;
import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class DatabaseCreateTest {

    /**
     * Joins the names of every object of the given type into one string such as "answer
     * book_info". The subquery sorts the names first so that group_concat follows that order.
     * Android's and SQLite's internal tables and the indexes that SQLite makes for UNIQUE and
     * PRIMARY KEY constraints are filtered out, so only declared indexes appear. With no matching
     * rows, group_concat yields null rather than "". UpgradeTest also uses this method.
     */
    static String names(DbHelper db, String type) {
        Cursor cursor = db.rawQuery("SELECT group_concat(name, ' ') FROM (SELECT name FROM sqlite_master WHERE type = ?"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence') AND name NOT LIKE 'sqlite_autoindex%' ORDER BY name)", new String[]{type});
        // An aggregate query always returns exactly one row, so moveToFirst cannot fail here.
        cursor.moveToFirst();
        String names = cursor.getString(0);
        db.closeCursor(cursor);
        return names;
    }

    @Test
    public void freshInstallMakesMainTablesIndexesAndApiRows() {
        DbSession session = DbManager.getInstance().openDatabase();
        assertEquals("add_to_shelf alipay api_request app book book_shelf bookmark browse_detail buy_record category_child_new"
                + " category_new channel channel_cover click_audio click_link click_video client_setting device"
                + " first_wake_sleep_app flow_download member message micro_lib_book_extend news_praise open_close_book"
                + " page_column period_goods read_record rel_web_url_book rel_web_url_series search search_record series"
                + " series_channel_api_time series_channel_api_time_new series_channel_name service share tbl_book_detail view_page"
                + " wake_sleep_app web_url", names(session, "table"));
        assertEquals(MAIN_INDEXES, names(session, "index"));
        // A fresh main database holds eleven api_request rows with ids 0 to 10; sorting in the
        // subquery makes the joined ids come out in order.
        Cursor cursor = session.rawQuery("SELECT group_concat(api_id) FROM (SELECT api_id FROM api_request ORDER BY api_id)", null);
        cursor.moveToFirst();
        assertEquals("0,1,2,3,4,5,6,7,8,9,10", cursor.getString(0));
        session.closeCursor(cursor);
        DbManager.getInstance().closeDatabase();
    }

    /**
     * Index names in alphabetical order, to match what names() returns.
     */
    static final String MAIN_INDEXES = "tbl__id tbl_alipay_status_order_type_mem_id tbl_book_bo_bi tbl_book_book_id tbl_bs_id_mem_id_type_add_time "
            + "tbl_buy_record_i_t_mi_bci tbl_category_child_new_id_ci_pi_or tbl_category_new_id_ci_or tbl_channel_cover_channel_id "
            + "tbl_channel_l_o_ci tbl_member_t_ls_mi tbl_micro_lib_book_extend_ids tbl_msg_mem_id_msg_status_msg_id "
            + "tbl_news_praise_si_st_ui tbl_period_goods_gi_ii_it tbl_read_rec_id_mem_id_time tbl_rel_web_url_book_id_ty_or_st_si "
            + "tbl_rel_web_url_series_id_ty_or_st_si tbl_search_record_mem_id_search_time tbl_series_channel_name_pi_tai tbl_series_pi tbl_series_si "
            + "tbl_service_id_mi tbl_tbl_book_detail_bi tbl_web_url_id_ty_or_st_si";

    @Test
    public void freshInstallMakesContentTablesAndIndexes() {
        DbHelper wrapper = DatabaseWrapperManager.getInstance().openDatabase();
        assertEquals("answer book_info book_link book_link_setting book_menu book_page_bgm bookmark check_status course_info course_menu"
                + " course_read_record course_template download_info encrypt_media_info epub_bookmark epub_read_record"
                + " epubx_compute_record file_info font_status lesson_info media_list member_answer parser_encrypt_info question transcode_info", names(wrapper, "table"));
        assertEquals(CONTENT_INDEXES, names(wrapper, "index"));
        DatabaseWrapperManager.getInstance().closeDatabase();
    }

    /**
     * The content database's declared indexes, also in alphabetical order.
     */
    static final String CONTENT_INDEXES = "tbl_book_info_bi_bb tbl_book_link_lbi_lst_let_lp tbl_book_link_setting_lbi tbl_book_menu_mbi "
            + "tbl_book_page_bgm_bbi_bmi_bbp tbl_bookmark_bi_mi tbl_course_info_ci_ct tbl_course_menu_ci_ni "
            + "tbl_course_read_record_ci_mi tbl_course_template_ci tbl_download_info_bi_mi tbl_encrypt_media_info_bi_vi_fo_de "
            + "tbl_epub_bookmark_bi_mi tbl_epub_read_record_bi_mi tbl_epubx_compute_record_bi_mi tbl_file_info_fbi_fon_ft_fds "
            + "tbl_lesson_info_li_lci_lct tbl_media_list_mi_mbi_mt tbl_parser_encrypt_info_pbi_ppn tbl_transcode_info_si_bi_vi";

    @Test
    public void lastCloseClosesTheDatabase() {
        DbSession first = DbManager.getInstance().openDatabase();
        DbSession second = DbManager.getInstance().openDatabase();
        // The second open returns the same session object instead of a new connection.
        assertEquals(first, second);
        DbManager.getInstance().closeDatabase();
        // After one of the two closes, the session still answers queries.
        first.closeCursor(first.rawQuery("SELECT 1", null));
        DbManager.getInstance().closeDatabase();
        // The close that matches the second open shuts the database, so any further query throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> first.rawQuery("SELECT 1", null));
    }
}
