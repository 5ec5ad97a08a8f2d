/*
 * Records the status of each font type in the font_status table through a caller-supplied
 * content-database wrapper. The DAO is a lazily created singleton.
 */
package com.bravano.vvportal.database.dao.font;

import android.content.ContentValues;

import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;

public class FontStatusDao {

    private static volatile FontStatusDao instance;

    private FontStatusDao() {
    }

    public static FontStatusDao getInstance() {

        if (instance == null) {
            synchronized (FontStatusDao.class) {
                if (instance == null) {
                    instance = new FontStatusDao();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the status of one font type, adding its row when it has none.
     */
    public void updateStatus(DatabaseWrapper databaseWrapper, int fontType, int status) {
        ContentValues values = new ContentValues();
        values.put("font_status", status);
        // The update runs first and an insert only when no row matched. A second call for type 2
        // therefore changes the existing row, and font_type is added only for the insert.
        if (databaseWrapper.update("font_status", values, "font_type =?", new String[]{String.valueOf(fontType)}) == 0) {
            values.put("font_type", fontType);
            databaseWrapper.insert("font_status", "font_type", values);
        }
    }
}
