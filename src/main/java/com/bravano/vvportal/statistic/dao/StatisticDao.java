/*
 * Records app usage events as rows in local database tables, one table per kind of event, and
 * reads them back as lists of entity objects. Every insert method stamps the row with the app's
 * open app id and the current user's id, and it writes nothing when no user is set. Most inserts
 * also stamp action_time with the clock in whole seconds; the two wake/sleep inserts take the time
 * from the caller instead. Each get method turns the rows of its table into new entities, except
 * the flow download reader, which returns per-group size totals. deleteRecords removes rows picked
 * out by user id and action time, and the DbHelper is passed into every call rather than kept, so
 * the shared instance holds no database state.
 */
package com.bravano.vvportal.statistic.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.helper.base.DbHelper;
import com.bravano.vvportal.statistic.entity.AddToShelf;
import com.bravano.vvportal.statistic.entity.Bookmark;
import com.bravano.vvportal.statistic.entity.BrowseDetail;
import com.bravano.vvportal.statistic.entity.ClickAudio;
import com.bravano.vvportal.statistic.entity.ClickLink;
import com.bravano.vvportal.statistic.entity.ClickVideo;
import com.bravano.vvportal.statistic.entity.FirstWakeSleepApp;
import com.bravano.vvportal.statistic.entity.FlowDownload;
import com.bravano.vvportal.statistic.entity.OpenCloseBook;
import com.bravano.vvportal.statistic.entity.Share;
import com.bravano.vvportal.statistic.entity.ViewPage;
import com.bravano.vvportal.statistic.entity.WakeSleepApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the singleton reference it has no fields, so every method works only on the DbHelper its
 * caller passes in and on the global application state it reads.
 */
public class StatisticDao {

    // ---------- 内存唯一实例 ----------
    private volatile static StatisticDao instance;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private StatisticDao() {
    }

    /**
     * Lazily creates the single instance with double-checked locking; the field is volatile, so a
     * thread that sees a non-null reference also sees a fully constructed object.
     */
    public static StatisticDao getInstance() {
        // This first check runs without a lock, so once the instance exists, later calls never
        // synchronize.
        if (instance == null) {
            synchronized (StatisticDao.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // without this, each would build its own instance and one would overwrite the
                // other.
                if (instance == null) {
                    instance = new StatisticDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns one AddToShelf per row of add_to_shelf, in cursor order. An empty table or a null
     * cursor yields an empty list, never null, and no rows are deleted by reading.
     */
    public ArrayList<AddToShelf> getAddToShelves(DbHelper dbHelper) {
        ArrayList<AddToShelf> addToShelves = new ArrayList<>();
        String selection = null;
        // The selection stays null, so no filter is put on the query. getColumnIndex below can
        // only find names that appear in this projection; a name missing from it makes
        // getColumnIndex return -1.
        Cursor cursor = dbHelper.query("add_to_shelf", new String[]{"open_app_id", "user_id", "action_time", "target_company_id", "target_id", "target_type_id"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The column index is looked up again for each row and each field, so renaming a
                // column means changing both the projection and these lookups.
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                // action_time holds whole seconds since the epoch, as written by the insert
                // methods.
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int target_company_id = cursor.getInt(cursor.getColumnIndex("target_company_id"));
                int target_id = cursor.getInt(cursor.getColumnIndex("target_id"));
                int target_type_id = cursor.getInt(cursor.getColumnIndex("target_type_id"));
                addToShelves.add(new AddToShelf(open_app_id, user_id, action_time, target_company_id, target_id, target_type_id));
            }
        }
        // Runs on both paths, including when query returned null, so the cursor is released after
        // the loop ends.
        dbHelper.closeCursor(cursor);
        return addToShelves;
    }

    //加入书架
    public void insertAddToShelf(DbHelper dbHelper, int targetCompanyId, int targetId, int targetTypeId) {
        // When no user is set the event is dropped silently; the method returns nothing, so the
        // caller cannot tell whether a row was written.
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            // appInfo is dereferenced without a check, so it must already be set whenever a user
            // is present.
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            // Integer division truncates milliseconds to seconds, for example 12345 ms becomes 12;
            // two events within the same second get equal action_time values.
            values.put("action_time", System.currentTimeMillis() / 1000);
            values.put("target_company_id", targetCompanyId);
            values.put("target_id", targetId);
            values.put("target_type_id", targetTypeId);
            // Writes the row through the caller's helper; this method takes no lock of its own.
            dbHelper.insert("add_to_shelf","open_app_id", values);
        }
    }

    /**
     * Reads browse_detail into BrowseDetail objects; the projection and field types match
     * add_to_shelf column for column.
     */
    public ArrayList<BrowseDetail> getBrowseDetails(DbHelper dbHelper) {
        ArrayList<BrowseDetail> browseDetails = new ArrayList<>();
        String selection = null;
        // No filter, so every stored browse event is returned, including those of earlier users.
        Cursor cursor = dbHelper.query("browse_detail", new String[]{"open_app_id", "user_id", "action_time", "target_company_id", "target_id", "target_type_id"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int target_company_id = cursor.getInt(cursor.getColumnIndex("target_company_id"));
                int target_id = cursor.getInt(cursor.getColumnIndex("target_id"));
                int target_type_id = cursor.getInt(cursor.getColumnIndex("target_type_id"));
                browseDetails.add(new BrowseDetail(open_app_id, user_id, action_time, target_company_id, target_id, target_type_id));
            }
        }
        // Called whether or not the cursor is null.
        dbHelper.closeCursor(cursor);
        return browseDetails;
    }

    /**
     * Records a browse event with the same six columns and the same user guard as
     * insertAddToShelf.
     */
    public void insertBrowseDetail(DbHelper dbHelper, int targetCompanyId, int targetId, int targetTypeId) {
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            // Seconds, truncated from the millisecond clock.
            values.put("action_time", System.currentTimeMillis() / 1000);
            values.put("target_company_id", targetCompanyId);
            values.put("target_id", targetId);
            values.put("target_type_id", targetTypeId);
            dbHelper.insert("browse_detail","open_app_id", values);
        }
    }

    /**
     * Unlike the other readers, this one aggregates: it returns one FlowDownload per distinct
     * (book_id, user_id, flow_log_type) group, carrying the summed book_file_size of that group.
     */
    public ArrayList<FlowDownload> getFlowDownloadSums(DbHelper dbHelper) {
        ArrayList<FlowDownload> flowDownloads = new ArrayList<>();
        // action_time < now
        Cursor cursor = dbHelper.rawQuery("SELECT open_app_id,user_id,action_time,target_company_id,book_id,book_item_type,flow_log_type, SUM (book_file_size) AS size FROM flow_download WHERE action_time <? GROUP BY book_id,user_id,flow_log_type", new String[] {System.currentTimeMillis() / 1000+""});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int target_company_id = cursor.getInt(cursor.getColumnIndex("target_company_id"));
                int book_id = cursor.getInt(cursor.getColumnIndex("book_id"));
                int book_item_type = cursor.getInt(cursor.getColumnIndex("book_item_type"));
                int flow_log_type = cursor.getInt(cursor.getColumnIndex("flow_log_type"));
                // Reads the SUM result through its alias size; a long keeps large totals from
                // overflowing an int.
                long book_file_size_sum = cursor.getLong(cursor.getColumnIndex("size"));
                flowDownloads.add(new FlowDownload(open_app_id, user_id, action_time, target_company_id, book_id, book_item_type, flow_log_type, book_file_size_sum));
            }
        }
        dbHelper.closeCursor(cursor);
        return flowDownloads;
    }

    /**
     * Each call stores one row with one file size; totals are only formed at read time by
     * getFlowDownloadSums.
     */
    public void insertFlowDownload(DbHelper dbHelper, int targetCompanyId, int bookId, int bookFileType, long bookFileSize, int bookMediaId, int bookItemType, int flowLogType) {
        // Same user guard as the other inserts: without a user, nothing is recorded.
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            values.put("action_time", System.currentTimeMillis() / 1000);
            values.put("target_company_id", targetCompanyId);
            values.put("book_id", bookId);
            values.put("book_file_type", bookFileType);
            // bookFileSize is stored as a long, matching the long that the sum query reads back.
            values.put("book_file_size", bookFileSize);
            values.put("book_media_id", bookMediaId);
            values.put("book_item_type", bookItemType);
            values.put("flow_log_type", flowLogType);
            dbHelper.insert("flow_download","open_app_id", values);
        }
    }

    /**
     * Returns one OpenCloseBook per row of open_close_book, with no filter and in cursor order.
     */
    public ArrayList<OpenCloseBook> getOpenCloseBooks(DbHelper dbHelper) {
        ArrayList<OpenCloseBook> openCloseBooks = new ArrayList<>();
        String selection = null;

        // The page column is spelled aciont_page_no here and in every insert that writes it; both
        // sides must keep the same spelling or getColumnIndex will not find it.
        Cursor cursor = dbHelper.query("open_close_book", new String[]{"open_app_id", "user_id", "action_time", "target_company_id", "book_id", "book_view_serial_no", "is_purchase", "open_or_close", "aciont_page_no"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int target_company_id = cursor.getInt(cursor.getColumnIndex("target_company_id"));
                int book_id = cursor.getInt(cursor.getColumnIndex("book_id"));
                // The view serial number is read as a long, matching the long passed to
                // insertOpenCloseBook.
                long book_view_serial_no = cursor.getLong(cursor.getColumnIndex("book_view_serial_no"));
                int is_purchase = cursor.getInt(cursor.getColumnIndex("is_purchase"));
                int open_or_close = cursor.getInt(cursor.getColumnIndex("open_or_close"));
                int aciont_page_no = cursor.getInt(cursor.getColumnIndex("aciont_page_no"));
                openCloseBooks.add(new OpenCloseBook(open_app_id, user_id, action_time, target_company_id, book_id, book_view_serial_no, aciont_page_no, is_purchase, open_or_close));
            }
        }
        dbHelper.closeCursor(cursor);
        return openCloseBooks;
    }

    /**
     * Stores one open or close event; openOrClose is stored as given, with no check of its value.
     */
    public void insertOpenCloseBook(DbHelper dbHelper, int targetCompanyId, int bookId, int pageNo, long bookViewSerialNo, int isPurchase, int openOrClose) {
        // No row is written when no user is set.
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            values.put("action_time", System.currentTimeMillis() / 1000);
            values.put("target_company_id", targetCompanyId);
            values.put("book_id", bookId);
            // The pageNo parameter is written to the aciont_page_no column, the name
            // getOpenCloseBooks reads.
            values.put("aciont_page_no", pageNo);
            values.put("book_view_serial_no", bookViewSerialNo);
            values.put("is_purchase", isPurchase);
            values.put("open_or_close", openOrClose);
            dbHelper.insert("open_close_book","open_app_id", values);
        }
    }

    /**
     * Returns one ViewPage per row of view_page; this table names its page column page_no, not
     * aciont_page_no.
     */
    public ArrayList<ViewPage> getViewPages(DbHelper dbHelper) {
        ArrayList<ViewPage> viewPages = new ArrayList<>();
        String selection = null;
        // Eight columns; the reader below must ask for exactly these names.
        Cursor cursor = dbHelper.query("view_page", new String[]{"open_app_id", "user_id", "action_time", "target_company_id", "book_id", "book_view_serial_no", "is_purchase", "page_no"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int target_company_id = cursor.getInt(cursor.getColumnIndex("target_company_id"));
                int book_id = cursor.getInt(cursor.getColumnIndex("book_id"));
                long book_view_serial_no = cursor.getLong(cursor.getColumnIndex("book_view_serial_no"));
                int is_purchase = cursor.getInt(cursor.getColumnIndex("is_purchase"));
                int page_no = cursor.getInt(cursor.getColumnIndex("page_no"));
                viewPages.add(new ViewPage(open_app_id, user_id, action_time, target_company_id, book_id, book_view_serial_no, is_purchase, page_no));
            }
        }
        dbHelper.closeCursor(cursor);
        return viewPages;
    }

    /**
     * Records one page view; each call adds a new row, so viewing a page twice stores two rows.
     */
    public void insertViewPage(DbHelper dbHelper, int targetCompanyId, int bookId, long bookViewSerialNo, int isPurchase, int pageNo) {
        // Without a user the view is not recorded.
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            values.put("action_time", System.currentTimeMillis() / 1000);
            values.put("target_company_id", targetCompanyId);
            values.put("book_id", bookId);
            values.put("book_view_serial_no", bookViewSerialNo);
            values.put("is_purchase", isPurchase);
            values.put("page_no", pageNo);
            dbHelper.insert("view_page","open_app_id", values);
        }
    }


    /**
     * Returns one ClickAudio per row of click_audio; its projection is the same nine columns that
     * getClickVideos reads from click_video.
     */
    public ArrayList<ClickAudio> getClickAudios(DbHelper dbHelper) {
        ArrayList<ClickAudio> clickAudios = new ArrayList<>();
        String selection = null;
        // action_mp3_mov_id and book_item_type are read as ints, matching what insertClickAudio
        // stores.
        Cursor cursor = dbHelper.query("click_audio", new String[]{"open_app_id", "user_id", "action_time", "target_company_id", "book_id", "book_view_serial_no", "aciont_page_no", "action_mp3_mov_id", "book_item_type"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int target_company_id = cursor.getInt(cursor.getColumnIndex("target_company_id"));
                int book_id = cursor.getInt(cursor.getColumnIndex("book_id"));
                long book_view_serial_no = cursor.getLong(cursor.getColumnIndex("book_view_serial_no"));
                int aciont_page_no = cursor.getInt(cursor.getColumnIndex("aciont_page_no"));
                int action_mp3_mov_id = cursor.getInt(cursor.getColumnIndex("action_mp3_mov_id"));
                int book_item_type = cursor.getInt(cursor.getColumnIndex("book_item_type"));
                clickAudios.add(new ClickAudio(open_app_id, user_id, action_time, target_company_id, book_id, book_view_serial_no, aciont_page_no, action_mp3_mov_id, book_item_type));
            }
        }
        dbHelper.closeCursor(cursor);
        return clickAudios;
    }

    /**
     * Records a share action; shareId is stored as given in share_id and read back by getShares.
     */
    public void insertShare(DbHelper dbHelper, int targetCompanyId, int bookId, long bookViewSerialNo, int aciontPageNo, int shareId) {
        // Without a user the share is not recorded.
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            values.put("action_time", System.currentTimeMillis() / 1000);
            values.put("target_company_id", targetCompanyId);
            values.put("book_id", bookId);
            values.put("book_view_serial_no", bookViewSerialNo);
            values.put("aciont_page_no", aciontPageNo);
            values.put("share_id", shareId);
            // The second argument here is aciont_page_no, whereas the earlier inserts pass
            // open_app_id; either way the values always contain that column.
            dbHelper.insert("share","aciont_page_no", values);
        }
    }


    /**
     * Returns one FirstWakeSleepApp per row; old_version is read as a string, since it holds the
     * version text written by insertFirstWakeSleepApp.
     */
    public ArrayList<FirstWakeSleepApp> getFirstWakeSleepApps(DbHelper dbHelper) {
        ArrayList<FirstWakeSleepApp> firstWakeSleepApps = new ArrayList<>();
        String selection = null;
        // Five columns; this table has no company or book columns.
        Cursor cursor = dbHelper.query("first_wake_sleep_app", new String[]{"open_app_id", "user_id", "action_time", "open_or_close", "old_version"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int open_or_close = cursor.getInt(cursor.getColumnIndex("open_or_close"));
                // old_version is read with getString because it holds the app version text, not a
                // number.
                String old_version = cursor.getString(cursor.getColumnIndex("old_version"));
                firstWakeSleepApps.add(new FirstWakeSleepApp(open_app_id, user_id, action_time, open_or_close, old_version));
            }
        }
        dbHelper.closeCursor(cursor);
        return firstWakeSleepApps;
    }

    /**
     * Unlike most inserts, action_time comes from the caller's time argument, which should be in
     * the same seconds unit the other tables use so that rows can be compared.
     */
    public void insertFirstWakeSleepApp(DbHelper dbHelper, int openOrClose, long time) {
        // No row is written when no user is set, even on the first launch.
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            // Stored exactly as passed, with no conversion, so the caller must already have
            // divided by 1000.
            values.put("action_time", time);
            values.put("open_or_close", openOrClose);
            // Records the running app version from appInfo under the column old_version.
            values.put("old_version", VVPApplication.instance.appInfo.appVersion);
            dbHelper.insert("first_wake_sleep_app","open_app_id", values);
        }
    }

    /**
     * Same as insertFirstWakeSleepApp but without the version column and into wake_sleep_app.
     */
    public void insertWakeSleepApp(DbHelper dbHelper, int openOrClose, long time) {
        // Dropped silently when no user is set.
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            // Caller-supplied time, stored unconverted.
            values.put("action_time", time);
            values.put("open_or_close", openOrClose);
            dbHelper.insert("wake_sleep_app","open_app_id", values);
        }
    }



    /**
     * Returns one WakeSleepApp per row of wake_sleep_app with only the four shared columns.
     */
    public ArrayList<WakeSleepApp> getWakeSleepApps(DbHelper dbHelper) {
        ArrayList<WakeSleepApp> wakeSleepApps = new ArrayList<>();
        String selection = null;
        // Four columns only; any other column of the table is not read.
        Cursor cursor = dbHelper.query("wake_sleep_app", new String[]{"open_app_id", "user_id", "action_time", "open_or_close"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int open_or_close = cursor.getInt(cursor.getColumnIndex("open_or_close"));
                wakeSleepApps.add(new WakeSleepApp(open_app_id, user_id, action_time, open_or_close));
            }
        }
        dbHelper.closeCursor(cursor);
        return wakeSleepApps;
    }


    /**
     * Returns one ClickVideo per row of click_video; field by field this mirrors getClickAudios
     * over a different table.
     */
    public ArrayList<ClickVideo> getClickVideos(DbHelper dbHelper) {
        ArrayList<ClickVideo> clickVideos = new ArrayList<>();
        String selection = null;
        // Same nine-column projection as click_audio.
        Cursor cursor = dbHelper.query("click_video", new String[]{"open_app_id", "user_id", "action_time", "target_company_id", "book_id", "book_view_serial_no", "aciont_page_no", "action_mp3_mov_id", "book_item_type"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int target_company_id = cursor.getInt(cursor.getColumnIndex("target_company_id"));
                int book_id = cursor.getInt(cursor.getColumnIndex("book_id"));
                long book_view_serial_no = cursor.getLong(cursor.getColumnIndex("book_view_serial_no"));
                int aciont_page_no = cursor.getInt(cursor.getColumnIndex("aciont_page_no"));
                int action_mp3_mov_id = cursor.getInt(cursor.getColumnIndex("action_mp3_mov_id"));
                int book_item_type = cursor.getInt(cursor.getColumnIndex("book_item_type"));
                clickVideos.add(new ClickVideo(open_app_id, user_id, action_time, target_company_id, book_id, book_view_serial_no, aciont_page_no, action_mp3_mov_id, book_item_type));
            }
        }
        dbHelper.closeCursor(cursor);
        return clickVideos;
    }

    /**
     * Returns one ClickLink per row of click_link; in place of a media id and item type, it reads
     * the action_link_id column.
     */
    public ArrayList<ClickLink> getClickLinks(DbHelper dbHelper) {
        ArrayList<ClickLink> clickLinks = new ArrayList<>();
        String selection = null;
        // Eight columns, ending with action_link_id.
        Cursor cursor = dbHelper.query("click_link", new String[]{"open_app_id", "user_id", "action_time", "target_company_id", "book_id", "book_view_serial_no", "aciont_page_no", "action_link_id"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int target_company_id = cursor.getInt(cursor.getColumnIndex("target_company_id"));
                int book_id = cursor.getInt(cursor.getColumnIndex("book_id"));
                long book_view_serial_no = cursor.getLong(cursor.getColumnIndex("book_view_serial_no"));
                int aciont_page_no = cursor.getInt(cursor.getColumnIndex("aciont_page_no"));
                int action_link_id = cursor.getInt(cursor.getColumnIndex("action_link_id"));
                clickLinks.add(new ClickLink(open_app_id, user_id, action_time, target_company_id, book_id, book_view_serial_no, aciont_page_no, action_link_id));
            }
        }
        dbHelper.closeCursor(cursor);
        return clickLinks;
    }

    /**
     * Records a video click; the parameter list matches insertClickAudio, and only the target
     * table differs.
     */
    public void insertClickVideo(DbHelper dbHelper, int targetCompanyId, int bookId, long bookViewSerialNo, int aciontPageNo, int actionMp3MovId, int bookItemType) {
        // No row is written when no user is set.
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            values.put("action_time", System.currentTimeMillis() / 1000);
            values.put("target_company_id", targetCompanyId);
            values.put("book_id", bookId);
            values.put("book_view_serial_no", bookViewSerialNo);
            values.put("aciont_page_no", aciontPageNo);
            values.put("action_mp3_mov_id", actionMp3MovId);
            values.put("book_item_type", bookItemType);
            // Writes to click_video, the table getClickVideos reads.
            dbHelper.insert("click_video","aciont_page_no", values);
        }
    }

    /**
     * Same columns and user guard as insertClickVideo, written to click_audio for getClickAudios.
     */
    public void insertClickAudio(DbHelper dbHelper, int targetCompanyId, int bookId, long bookViewSerialNo, int aciontPageNo, int actionMp3MovId, int bookItemType) {
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            values.put("action_time", System.currentTimeMillis() / 1000);
            values.put("target_company_id", targetCompanyId);
            values.put("book_id", bookId);
            values.put("book_view_serial_no", bookViewSerialNo);
            values.put("aciont_page_no", aciontPageNo);
            values.put("action_mp3_mov_id", actionMp3MovId);
            values.put("book_item_type", bookItemType);
            dbHelper.insert("click_audio","aciont_page_no", values);
        }
    }

    /**
     * Records a link click; actionLinkId lands in action_link_id, the column getClickLinks reads.
     */
    public void insertClickLink(DbHelper dbHelper, int targetCompanyId, int bookId, long bookViewSerialNo, int aciontPageNo, int actionLinkId) {
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            values.put("action_time", System.currentTimeMillis() / 1000);
            values.put("target_company_id", targetCompanyId);
            values.put("book_id", bookId);
            values.put("book_view_serial_no", bookViewSerialNo);
            values.put("aciont_page_no", aciontPageNo);
            values.put("action_link_id", actionLinkId);
            dbHelper.insert("click_link","aciont_page_no", values);
        }
    }

    /**
     * Records a bookmark action, stored in the action_status column from actionStatus.
     */
    public void insertBookmark(DbHelper dbHelper, int targetCompanyId, int bookId, long bookViewSerialNo, int aciontPageNo, int actionStatus) {
        // Like every insert here, a bookmark is only recorded while a user is set.
        if (VVPApplication.instance.user != null) {
            ContentValues values = new ContentValues();
            values.put("open_app_id", VVPApplication.instance.appInfo.openAppId);
            values.put("user_id", VVPApplication.instance.user.id);
            values.put("action_time", System.currentTimeMillis() / 1000);
            values.put("target_company_id", targetCompanyId);
            values.put("book_id", bookId);
            values.put("book_view_serial_no", bookViewSerialNo);
            values.put("aciont_page_no", aciontPageNo);
            values.put("action_status", actionStatus);
            dbHelper.insert("bookmark","aciont_page_no", values);
        }
    }

    /**
     * Returns one Share per row of share, with the columns insertShare writes.
     */
    public ArrayList<Share> getShares(DbHelper dbHelper) {
        ArrayList<Share> shares = new ArrayList<>();
        String selection = null;
        // share_id is the last column and is read as an int.
        Cursor cursor = dbHelper.query("share", new String[]{"open_app_id", "user_id", "action_time", "target_company_id", "book_id", "book_view_serial_no", "aciont_page_no", "share_id"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int target_company_id = cursor.getInt(cursor.getColumnIndex("target_company_id"));
                int book_id = cursor.getInt(cursor.getColumnIndex("book_id"));
                long book_view_serial_no = cursor.getLong(cursor.getColumnIndex("book_view_serial_no"));
                int aciont_page_no = cursor.getInt(cursor.getColumnIndex("aciont_page_no"));
                int share_id = cursor.getInt(cursor.getColumnIndex("share_id"));
                shares.add(new Share(open_app_id, user_id, action_time, target_company_id, book_id, book_view_serial_no, aciont_page_no, share_id));
            }
        }
        dbHelper.closeCursor(cursor);
        return shares;
    }

    /**
     * Returns one Bookmark per row of bookmark; action_status comes back as the int that
     * insertBookmark stored.
     */
    public ArrayList<Bookmark> getBookmarks(DbHelper dbHelper) {
        ArrayList<Bookmark> bookmarks = new ArrayList<>();
        String selection = null;
        // Same layout as the share projection, with action_status in place of share_id.
        Cursor cursor = dbHelper.query("bookmark", new String[]{"open_app_id", "user_id", "action_time", "target_company_id", "book_id", "book_view_serial_no", "aciont_page_no", "action_status"}, selection, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String open_app_id = cursor.getString(cursor.getColumnIndex("open_app_id"));
                int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                long action_time = cursor.getLong(cursor.getColumnIndex("action_time"));
                int target_company_id = cursor.getInt(cursor.getColumnIndex("target_company_id"));
                int book_id = cursor.getInt(cursor.getColumnIndex("book_id"));
                long book_view_serial_no = cursor.getLong(cursor.getColumnIndex("book_view_serial_no"));
                int aciont_page_no = cursor.getInt(cursor.getColumnIndex("aciont_page_no"));
                int action_status = cursor.getInt(cursor.getColumnIndex("action_status"));
                bookmarks.add(new Bookmark(open_app_id, user_id, action_time, target_company_id, book_id, book_view_serial_no, aciont_page_no, action_status));
            }
        }
        dbHelper.closeCursor(cursor);
        return bookmarks;
    }

    /**
     * Deletes rows from the given table, one delete per JSON object in the array. A null array, or
     * elements that are not objects or lack a nonzero UI/AT pair, are skipped and delete nothing.
     * Rows are matched only on user_id and action_time, so any row sharing both values is removed
     * too.
     */
    public void deleteRecords(DbHelper dbHelper, String table, JSONArray jsonArray) {
        if (jsonArray != null) {
            // Length is read once; the loop does not change the array.
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // optJSONObject gives null both for a position holding a non-object value and for
                // one holding nothing.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {

                    int userId = jsonObject.optInt("UI");
                    long actionTime = jsonObject.optLong("AT");
                    // Both a nonzero user id and a nonzero action time are needed to narrow the
                    // delete to one record. A missing key reads as 0 through optInt/optLong, and
                    // then the element deletes nothing.
                    if (userId != 0 && actionTime != 0) {
                        String selection = "user_id =? AND action_time =?";
                        // Bound as strings. Example: an element {"UI":3,"AT":1500} deletes every
                        // row of the table whose user_id is 3 and whose action_time is 1500.
                        String[] selectionArgs = new String[] {String.valueOf(userId), String.valueOf(actionTime)};
                        // The table name is used exactly as the caller passes it; every table this
                        // class writes has user_id and action_time columns.
                        dbHelper.delete(table, selection, selectionArgs);
                    }
                }
            }
        }
    }
}
