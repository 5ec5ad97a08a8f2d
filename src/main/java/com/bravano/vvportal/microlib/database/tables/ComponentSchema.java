/*
 * Creates the component table, in which each row carries library, company, channel and group ids
 * alongside the component's own fields, and adds one five-column index.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class ComponentSchema {
    public static void createTable(SQLiteDatabase db) {
        // No key or UNIQUE constraint is declared, so nothing stops two rows with the same
        // component_id; search_scope and search_config default to '' when an insert omits them.
        String CREATE_TABLE = "CREATE TABLE component(" +
                "component_id INTEGER DEFAULT 0," +
                "component_identify TEXT DEFAULT ''," +
                "component_name TEXT DEFAULT ''," +
                "component_comment TEXT DEFAULT ''," +
                "component_place_holder TEXT DEFAULT ''," +
                "component_type INTEGER DEFAULT 0," +
                "search_type INTEGER DEFAULT 0," +
                "create_time INTEGER DEFAULT 0," +
                "update_time INTEGER DEFAULT 0," +
                "search_scope TEXT DEFAULT ''," +
                "search_config TEXT DEFAULT ''," +
                "library_id INTEGER DEFAULT 0," +
                "company_id INTEGER DEFAULT 0," +
                "channel_id INTEGER DEFAULT 0," +
                "group_id INTEGER DEFAULT 0," +
                "group_order INTEGER DEFAULT 0," +
                "channel_cover_url TEXT DEFAULT ''" +
                ")";

        // component_id leads, so the index serves lookups by component_id alone or by component_id
        // plus group_id; a query on group_id or channel_id alone cannot seek through it.
        String INDEX_COM = "CREATE INDEX tbl_component_component_id ON component(" +
                "component_id," +
                "group_id," +
                "library_id," +
                "company_id," +
                "channel_id" +
                ")";

        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_COM);
    }
}
