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
        // SEEN is static, so it is cleared for each test; otherwise intents claimed in an earlier
        // test would be skipped.
        SEEN.clear();
        // vvportal.host must be "host:port". The part after the colon is the port, and a value
        // without a colon throws.
        server = VendorServer.start(Integer.parseInt(System.getProperty("vvportal.host").split(":")[1]));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Waits until every task given to the executor so far has run. */
    public static void drain(java.util.concurrent.ExecutorService executor) throws Exception {
        // This holds only for an executor that runs one task at a time in order. With several
        // threads, the marker can finish before earlier tasks do.
        executor.submit(() -> null).get(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Waits up to ten seconds for the condition. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 200 tries at 50 ms each comes to about 10 seconds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so one that turns true on the last
        // sleep still passes.
        org.junit.Assert.assertTrue("timed out", condition.call());
    }

    /**
     * The set is keyed by identity, so two broadcasts with the same content are still counted as
     * separate intents.
     */
    private static final java.util.Set<android.content.Intent> SEEN = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The app's next broadcast of the action, once it has sent it. */
    public static android.content.Intent broadcast(String action) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        android.content.Intent[] found = new android.content.Intent[1];
        await(() -> {
            for (android.content.Intent intent : org.robolectric.Shadows.shadowOf(VVPApplication.instance).getBroadcastIntents()) {
                // The null check comes first so each call claims at most one intent. Later matches
                // are not added to SEEN and stay free for the next call.
                if (found[0] == null && action.equals(intent.getAction()) && SEEN.add(intent)) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The rows of a query on the main database, each as its columns joined by ','. */
    public static String rows(com.bravano.vvportal.database.helper.base.DbHelper db, String sql) {
        android.database.Cursor c = db.rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // A NULL column comes back as a null String and is appended as "null", e.g.
                // "27,7,0,null,v7,3;".
                rows.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            rows.append(';');
        }
        db.closeCursor(c);
        return rows.toString();
    }
}
