/*
 * Creates rel_channel_group, which links company, channel and group ids with an order value, and
 * indexes it by the three ids.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class ChannelGroupRelSchema {

    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE rel_channel_group(" +
                "company_id INTEGER DEFAULT 0," +
                "channel_id INTEGER DEFAULT 0," +
                "group_id INTEGER DEFAULT 0," +
                "group_order INTEGER DEFAULT 0" +
                ")";

        // A query must constrain company_id first, then channel_id, to seek through this index;
        // group_order is not part of it, so results ordered by group_order are sorted after they
        // are found.
        String INDEX_REL = "CREATE INDEX tbl_rel_channel_group_ids ON rel_channel_group(" +
                "company_id," +
                "channel_id," +
                "group_id" +
                ")";

        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_REL);
    }
}
