/*
 * Fetches one page's series list from the manager server and mirrors it into the local series and
 * series_channel_name tables inside one transaction. The answer must carry code 1, or an
 * IOException with the server's msg is thrown before anything is written. Series rows are replaced
 * one at a time by id. The page's channel names are deleted as a group and then inserted again, so
 * names the server no longer sends are removed, while series it no longer sends stay.
 */
package com.bravano.vvportal.loader;

import android.content.ContentValues;

import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.network.ManagerClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Fetches a page's series from the server and stores them with the page's channel names.
 */
public class SeriesSync {

    public static void sync(DbSession session, int pageId) throws IOException, JSONException {
        JSONObject answer = ManagerClient.call("/series/list", "page_id", pageId);
        // optInt gives 0 when code is absent, so a missing code counts as failure.
        if (answer.optInt("code") != 1) {
            throw new IOException("series of page " + pageId + ": " + answer.optString("msg"));
        }
        JSONObject data = answer.getJSONObject("data");
        session.beginTransaction();
        try {
            JSONArray series = data.getJSONArray("series");
            for (int i = 0; i < series.length(); i++) {
                JSONObject item = series.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (String column : new String[]{"series_id", "series_identifier", "series_company_id", "series_company_identifier",
                        "series_name", "series_type", "series_cover", "series_book_id", "series_page_id"}) {
                    // optString gives "" for a missing key, so absent fields are stored as empty
                    // strings, and numeric fields are stored as their text.
                    values.put(column, item.optString(column));
                }
                // Deleting before inserting keeps one row per series_id. If the same id appears
                // twice in the list, the later item wins.
                session.delete("series", "series_id =?", new String[]{item.optString("series_id")});
                session.insert("series", "series_id", values);
            }
            JSONArray names = data.getJSONArray("channel_names");
            session.delete("series_channel_name", "page_id =?", new String[]{String.valueOf(pageId)});
            for (int i = 0; i < names.length(); i++) {
                ContentValues values = new ContentValues();
                values.put("page_id", pageId);
                values.put("target_app_id", names.getJSONObject(i).getInt("target_app_id"));
                values.put("name_text", names.getJSONObject(i).getString("name_text"));
                session.insert("series_channel_name", "page_id", values);
            }
            // This is reached only when no exception came first, so a malformed item or channel
            // name leaves the transaction unmarked before endTransaction runs.
            session.setTransactionSuccessful();
        } finally {
            session.endTransaction();
        }
    }
}
