/*
 * Robolectric tests that run DbTasks against a real database session and a StubServer. They read
 * tables back through rows(), which, as the expected strings show, joins each row's columns with
 * commas and ends each row with a semicolon. Many DbTasks calls return at once and do their work
 * on app.executor or app.backgroundExecutor, so each test drains those executors before it
 * asserts. The session opened before each test is used both for direct inserts and for reading
 * results back.
 */
package com.bravano.vvportal.db;

import android.content.ContentValues;

import com.bravano.vvportal.StubServer;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.db.migration.SeriesChannelNameTable;
import com.bravano.vvportal.entity.ContentItem;
import com.bravano.vvportal.entity.CourseDetail;
import com.bravano.vvportal.entity.ItemWrapper;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.model.LessonEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.bravano.vvportal.StubServer.drain;
import static com.bravano.vvportal.StubServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbTasksTest {

    /**
     * Each test gets its own server, which it seeds and inspects through stub.server (shelf,
     * series and channel names).
     */
    @Rule
    public StubServer stub = new StubServer();

    private DbSession session;
    /**
     * The shared application object: tests set its user and read bookTypeSaved and currentBookType
     * on it.
     */
    private final VVPApplication app = VVPApplication.instance;

    @Before
    public void open() {
        session = DbManager.getInstance().openDatabase();
    }

    @After
    public void close() {
        DbManager.getInstance().closeDatabase();
    }

    @Test
    public void shelfAddIsSyncedToTheServer() throws Exception {
        // With member 5 logged in, the queued add stores the row and marks it on the server's
        // shelf. Draining app.executor waits for that work.
        app.user = new Member(5);
        DbTasks.addRecordAsync(5, 1, 30, 2, "acme", "c30", null);
        drain(app.executor);
        assertTrue(stub.server.isOnShelf(5, 1, 30));
        // Adding the same member, type and id again returns -1, and book_shelf still holds a
        // single row.
        assertEquals(-1, DbTasks.addRecordAndSync(session, 5, 1, 30, 2, "acme", "c30", null, true));
        assertEquals("5,30,1;", rows(session, "SELECT member_id, id, type FROM book_shelf"));

        app.user = null;
        // With no user and the last argument false, the call returns -66666 rather than a row id.
        assertEquals(-66666, DbTasks.addRecordAndSync(session, 6, 1, 31, 2, "acme", "c31", null, false));
        // With the last argument true, the same logged-out add returns a real row id (neither -1
        // nor -66666). The server's shelf still lacks item 32.
        long row = DbTasks.addRecordAndSync(session, 6, 1, 32, 2, "acme", "c32", null, true);
        assertNotEquals(-1, row);
        assertNotEquals(-66666, row);
        assertFalse(stub.server.isOnShelf(6, 1, 32));
    }

    @Test
    public void shelfRecordTasks() throws Exception {
        app.user = new Member(5);
        DbTasks.insertRecord(session, 40, 1, 5);
        DbTasks.insertRecord(session, 41, 2, 5);
        DbTasks.insertRecord(session, 42, 1, 5);
        // Every row's add_time is forced to 7, so the later add_time > 7 column shows which rows
        // the async update touched.
        ContentValues old = new ContentValues();
        old.put("add_time", 7);
        session.update("book_shelf", old, null, null);
        // These calls run on different executors, so both executors are drained, the background
        // one first.
        DbTasks.updateRecordAsync(41, 2);
        DbTasks.applyRecordAsync(42, 5, 3);
        drain(app.backgroundExecutor);
        drain(app.executor);
        // Only 41 has a newer add_time and only 42 has a count of 3. Row 40 is untouched.
        assertEquals("40,0,0;41,1,0;42,0,3;", rows(session, "SELECT id, add_time > 7, item_add_book_count FROM book_shelf ORDER BY id"));

        DbTasks.removeRecord(session, 5, 40);
        // saveAndCheck inserts a row each time. It returns true for 43 with type 1 and false for
        // 44 with types 2 and 3, yet both 44 rows appear in the listing below.
        assertTrue(DbTasks.saveAndCheck(session, 43, 1, 5));
        assertFalse(DbTasks.saveAndCheck(session, 44, 2, 5));
        assertFalse(DbTasks.saveAndCheck(session, 44, 3, 5));
        // Removes the id 42 row once app.executor has run.
        DbTasks.deleteOne(42);
        drain(app.executor);
        assertEquals("41,2;43,1;44,2;44,3;", rows(session, "SELECT id, type FROM book_shelf ORDER BY id, type"));

        // A series wrapper for content 50 whose details list holds 44 first and 43 second.
        ItemWrapper series = new ItemWrapper();
        ContentItem content = new ContentItem();
        content.id = 50;
        CourseDetail first = new CourseDetail();
        first.id = 44;
        CourseDetail second = new CourseDetail();
        second.id = 43;
        content.details = Arrays.asList(first, second);
        series.item = content;
        DbTasks.saveWrapper(series);
        ItemWrapper on = new ItemWrapper();
        on.state = 1;
        on.item = first;
        // A second wrapper with state 1 around detail 44 is saved together with the series.
        DbTasks.saveAll(new ArrayList<>(Arrays.asList(series, on)));
        drain(app.executor);
        // The series is stored as id 50 with type 2. Its details are type 1 rows whose order_no is
        // their list position: 44 gets 0 and 43 gets 1. The existing 43/type 1 row is updated
        // rather than duplicated.
        assertEquals("41,2,0;43,1,1;44,1,0;44,2,0;44,3,0;50,2,0;", rows(session, "SELECT id, type, order_no FROM book_shelf ORDER BY id, type"));

        // Empties book_shelf once the executor runs.
        DbTasks.deleteAll();
        drain(app.executor);
        assertEquals("", rows(session, "SELECT id FROM book_shelf"));
    }

    @Test
    public void readRecordsSearchWordsAndBookType() throws Exception {
        // The remove uses only member 5 and lesson 61 with zero values, and the update replaces
        // 60's values with 14 and 2000. One row is left.
        DbTasks.saveEntity(new LessonEntity(5, 60, 12, 1000));
        DbTasks.saveEntity(new LessonEntity(5, 61, 3, 1000));
        DbTasks.updateEntity(new LessonEntity(5, 60, 14, 2000));
        DbTasks.removeEntity(new LessonEntity(5, 61, 0, 0));
        // "atlas" is inserted twice, so the later name delete is seen to remove every matching
        // row.
        for (String word : new String[]{"atlas", "maps", "rivers", "atlas"}) {
            ContentValues search = new ContentValues();
            search.put("search_word", word);
            session.insert("search_record", null, search);
        }
        DbTasks.deleteByName("atlas");
        // Null and empty lists are passed as well; only "maps" is named in the last call.
        DbTasks.deleteByNames(null);
        DbTasks.deleteByNames(new ArrayList<>());
        DbTasks.deleteByNames(new ArrayList<>(Arrays.asList("maps")));
        // bookTypeSaved is still false here because markCurrent has not been called yet.
        assertFalse(app.bookTypeSaved);
        // Once drained, markCurrent(3) writes app_type 3, sets currentBookType and bookTypeSaved.
        // A second call with 4 leaves one row holding 4, so the setting is replaced, not appended.
        DbTasks.markCurrent(3);
        drain(app.executor);
        assertEquals("5,60,14,2000;", rows(session, "SELECT * FROM read_record"));
        assertEquals("rivers;", rows(session, "SELECT search_word FROM search_record"));
        assertEquals("3;", rows(session, "SELECT app_type FROM client_setting"));
        assertTrue(app.bookTypeSaved);
        assertEquals(3, app.currentBookType);
        DbTasks.markCurrent(4);
        drain(app.executor);
        assertEquals("4;", rows(session, "SELECT app_type FROM client_setting"));
    }

    @Test
    public void orClauseFromIds() {
        // Each comma-separated value becomes a "<column> = value" term joined by "or", with spaces
        // at both ends. Null or empty input gives an empty builder.
        assertEquals(" id = 1 or id = 2 ", DbTasks.buildOrClause("1,2", "id").toString());
        assertEquals("", DbTasks.buildOrClause(null, "id").toString());
        assertEquals("", DbTasks.buildOrClause("", "id").toString());
    }

    @Test
    public void seriesSyncStoresSeriesAndChannelNames() throws Exception {
        stub.server.addSeries(0, 70, "World atlas", "30,31");
        stub.server.setChannelName(0, 9, "Maps");
        // This sync is not tied to the drained executors, so the loop polls up to 100 times at 50
        // ms (about 5 s) until a channel name row appears.
        SeriesChannelNameTable.syncSeries();
        for (int i = 0; i < 100 && rows(session, "SELECT name_text FROM series_channel_name").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The stored book ids "30,31" keep their comma, so rows() shows them as two fields.
        // series_page_id is 0.
        assertEquals("70,World atlas,30,31,0;", rows(session, "SELECT series_id, series_name, series_book_id, series_page_id FROM series"));
        assertEquals("0,9,Maps;", rows(session, "SELECT * FROM series_channel_name"));
    }
}
