package com.bravano.vvportal;

import org.junit.rules.ExternalResource;

import vendor.server.VendorServer;

/**
 * Runs the server stand-in on the loopback port that surefire gives the app as vvportal.host.
 */
public class StubServer extends ExternalResource {

    public VendorServer server;

    @Override
    protected void before() throws Throwable {
        server = VendorServer.start(Integer.parseInt(System.getProperty("vvportal.host").split(":")[1]));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Waits until every task given to the executor so far has run. */
    public static void drain(java.util.concurrent.ExecutorService executor) throws Exception {
        executor.submit(() -> null).get(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Waits up to ten seconds for the condition. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        org.junit.Assert.assertTrue("timed out", condition.call());
    }

    /** The rows of a query on the main database, each as its columns joined by ','. */
    public static String rows(com.bravano.vvportal.database.helper.base.DbHelper db, String sql) {
        android.database.Cursor c = db.rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                rows.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            rows.append(';');
        }
        db.closeCursor(c);
        return rows.toString();
    }
}
