/*
 * Robolectric tests of StatisticDao, run on a session that DbManager opens before each test and
 * closes after it. They check that events are stored only once VVPApplication has a user, that
 * stored events read back with their values, that flow downloads are summed per log type, and that
 * deleteRecords removes only the rows matching entries of a JSON array. recordOneOfEach and counts
 * insert and count one row per event table.
 */
package com.bravano.vvportal.statistic;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.statistic.dao.StatisticDao;
import com.bravano.vvportal.statistic.entity.ClickAudio;
import com.bravano.vvportal.statistic.entity.FirstWakeSleepApp;
import com.bravano.vvportal.statistic.entity.FlowDownload;
import com.bravano.vvportal.statistic.entity.OpenCloseBook;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatisticDaoTest {

    /**
     * One DAO instance for every test; each call takes the session that open() stores.
     */
    private final StatisticDao dao = StatisticDao.getInstance();
    private DbSession session;

    @Before
    public void open() {
        session = DbManager.getInstance().openDatabase();
    }

    @After
    public void close() {
        DbManager.getInstance().closeDatabase();
    }

    /**
     * Inserts one event of each kind. The flow download is not counted by counts(), which reads
     * only the other eleven tables.
     */
    private void recordOneOfEach() {
        dao.insertAddToShelf(session, 1, 2, 3);
        dao.insertBrowseDetail(session, 1, 2, 3);
        dao.insertFlowDownload(session, 1, 20, 4, 100, 6, 7, 8);
        dao.insertOpenCloseBook(session, 1, 20, 33, 44, 1, 2);
        dao.insertViewPage(session, 1, 20, 44, 1, 33);
        dao.insertClickAudio(session, 1, 20, 44, 33, 55, 7);
        dao.insertClickVideo(session, 1, 20, 44, 33, 55, 7);
        dao.insertClickLink(session, 1, 20, 44, 33, 66);
        dao.insertShare(session, 1, 20, 44, 33, 77);
        dao.insertBookmark(session, 1, 20, 44, 33, 1);
        dao.insertFirstWakeSleepApp(session, 1, 1000);
        dao.insertWakeSleepApp(session, 0, 2000);
    }

    /**
     * Row counts of the eleven event tables in a fixed order. Comparing them as Arrays.toString
     * output shows every table in one failed assertion.
     */
    private int[] counts() {
        return new int[]{dao.getAddToShelves(session).size(), dao.getBrowseDetails(session).size(), dao.getOpenCloseBooks(session).size(),
                dao.getViewPages(session).size(), dao.getClickAudios(session).size(), dao.getClickVideos(session).size(),
                dao.getClickLinks(session).size(), dao.getShares(session).size(), dao.getBookmarks(session).size(),
                dao.getFirstWakeSleepApps(session).size(), dao.getWakeSleepApps(session).size()};
    }

    @Test
    public void recordsEventsOnlyWhileLoggedIn() {
        // No user has been set yet, and the test expects every insert to store nothing. After
        // Member(5) is set, the same calls add one row per table.
        recordOneOfEach();
        assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(counts()));
        VVPApplication.instance.user = new Member(5);
        recordOneOfEach();
        assertEquals("[1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1]", java.util.Arrays.toString(counts()));
    }

    @Test
    public void readsBackEventsWithTheirValues() throws Exception {
        VVPApplication.instance.user = new Member(5);
        recordOneOfEach();
        // There are now three flow downloads, differing only in size and last argument: 100 and
        // 250 with 8, and 999 with 9. getFlowDownloadSums is expected to give two rows: 100 + 250
        // = 350 for log type 8 and 999 for type 9.
        dao.insertFlowDownload(session, 1, 20, 4, 250, 6, 7, 8);
        dao.insertFlowDownload(session, 1, 20, 4, 999, 6, 7, 9);
        Thread.sleep(1100);

        OpenCloseBook book = dao.getOpenCloseBooks(session).get(0);
        // openAppId comes from appInfo, not from the insert call. userId reads back as 5, the
        // logged-in member, not the call's first argument 1; the rest map in order: book 20, page
        // 33, serial 44, purchase 1, open/close 2.
        assertEquals(VVPApplication.instance.appInfo.openAppId, book.openAppId);
        assertEquals("5 20 33 44 1 2", book.userId + " " + book.bookId + " " + book.aciontPageNo + " " + book.bookViewSerialNo + " " + book.isPurchase + " " + book.openOrClose);
        ClickAudio audio = dao.getClickAudios(session).get(0);
        // insertClickAudio takes the serial 44 before the page 33, unlike insertOpenCloseBook. The
        // read-back shows page 33, media id 55 and item type 7.
        assertEquals("33 55 7", audio.aciontPageNo + " " + audio.actionMp3MovId + " " + audio.bookItemType);
        assertEquals(77, dao.getShares(session).get(0).shareId);
        assertEquals(66, dao.getClickLinks(session).get(0).actionLinkId);
        assertEquals(33, dao.getViewPages(session).get(0).pageNo);
        FirstWakeSleepApp first = dao.getFirstWakeSleepApps(session).get(0);
        // actionTime 1000 and openOrClose 1 come from the insert call, and oldVersion "1.0.0" does
        // not come from it.
        assertEquals("1000 1 1.0.0", first.actionTime + " " + first.openOrClose + " " + first.oldVersion);

        List<FlowDownload> sums = dao.getFlowDownloadSums(session);
        assertEquals(2, sums.size());
        for (FlowDownload sum : sums) {
            assertEquals(sum.flowLogType == 8 ? 350 : 999, sum.bookFileSizeSum);
        }
    }

    @Test
    public void deletesUploadedRecords() throws Exception {
        VVPApplication.instance.user = new Member(5);
        dao.insertWakeSleepApp(session, 0, 100);
        dao.insertWakeSleepApp(session, 1, 200);
        // A null array deletes nothing: the row at 200 is still found afterwards.
        dao.deleteRecords(session, "wake_sleep_app", null);
        // The entry matches the user 5 row with action time 100, so only the row at 200 remains.
        dao.deleteRecords(session, "wake_sleep_app", new JSONArray("[{\"UI\":5,\"AT\":100}]"));
        assertEquals(200, dao.getWakeSleepApps(session).get(0).actionTime);
        assertEquals(1, dao.getWakeSleepApps(session).size());
        // Neither entry removes a row: one has no AT, and the other's AT 0 matches no stored row.
        // A missing key does not act as a wildcard.
        dao.deleteRecords(session, "wake_sleep_app", new JSONArray("[{\"UI\":5},{\"UI\":5,\"AT\":0}]"));
        assertEquals(1, dao.getWakeSleepApps(session).size());
    }
}
