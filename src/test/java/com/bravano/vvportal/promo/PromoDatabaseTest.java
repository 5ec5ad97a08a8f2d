/*
 * Robolectric tests check that a promo database session opened with PromoDatabase's key name holds
 * the expected tables and indexes. They also check that a database file SQLite cannot read makes
 * getSession throw, and that after recoverFromCorruption the file is deleted and the next session
 * rebuilds the same schema.
 */
package com.bravano.vvportal.promo;

import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.promo.database.PromoDatabase;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class PromoDatabaseTest {

    /**
     * Gives the names of every table and index in sqlite_master except android_metadata, sorted
     * and joined by single spaces, so one string comparison covers the whole schema. The sort
     * relies on the subquery's ORDER BY.
     */
    private static String tables(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT group_concat(name, ' ') FROM (SELECT name FROM sqlite_master WHERE type IN ('table', 'index')"
                + " AND name NOT IN ('android_metadata') ORDER BY name)", null);
        // An aggregate query without GROUP BY returns exactly one row, so moveToFirst needs no
        // check.
        cursor.moveToFirst();
        String names = cursor.getString(0);
        cursor.close();
        return names;
    }

    @Test
    public void freshInstallMakesEncryptedTables() {
        SQLiteDatabase db = PromoDatabase.getInstance().getSession(PromoDatabase.getKeyName());
        assertEquals(ENCRYPTED_TABLES, tables(db));
        // Closed so that the singleton does not keep this session open.
        PromoDatabase.getInstance().closeSession();
    }

    /**
     * This is the expected output of tables(): tables and their tbl_ indexes in alphabetical
     * order. Adding, renaming or dropping one in PromoDatabase means changing this string.
     */
    static final String ENCRYPTED_TABLES = "channel channel_cover component micro_lib_category micro_lib_fav micro_lib_group micro_lib_item "
            + "micro_lib_keyword micro_lib_kind micro_lib_page_api micro_lib_page_extend micro_lib_page_info "
            + "micro_lib_user promo_coupon promo_distributor rel_channel_group rel_group_item tbl_channel_cover_channel_id tbl_channel_l_o_ci "
            + "tbl_component_component_id tbl_micro_lib_category_or_ut tbl_micro_lib_fav_id_lib_com_mem_id "
            + "tbl_micro_lib_group_group_id tbl_micro_lib_item_id_groupid tbl_micro_lib_keyword_keyword_id "
            + "tbl_micro_lib_kind_or_ut tbl_micro_lib_page_api_ids tbl_micro_lib_page_extend_ids tbl_micro_lib_page_info_ids "
            + "tbl_micro_lib_user_ids tbl_rel_channel_group_ids tbl_rel_group_item_ids";

    @Test
    public void damagedFileThrowsThenIsMadeAnew() throws Exception {
        File file = VVPApplication.instance.getDatabasePath("vvportal_promo.db");
        // The databases directory may not exist before any database has been opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Plain text in place of the promo database file, so the file has no valid SQLite
            // header and cannot be opened.
            out.write("this is not a database, only some text that fills the first page of the file".getBytes("UTF-8"));
        }
        // assertThrows returns the exception, which recoverFromCorruption takes as its argument.
        SQLiteException e = assertThrows(SQLiteException.class, () -> PromoDatabase.getInstance().getSession(PromoDatabase.getKeyName()));
        PromoDatabase.recoverFromCorruption(e);
        assertFalse(file.exists());
        // With the damaged file gone, the next session must build the schema as on a fresh
        // install.
        assertEquals(ENCRYPTED_TABLES, tables(PromoDatabase.getInstance().getSession(PromoDatabase.getKeyName())));
        PromoDatabase.getInstance().closeSession();
    }
}
