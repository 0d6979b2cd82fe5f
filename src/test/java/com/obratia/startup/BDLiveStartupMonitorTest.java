/*
 * Tests the startup module's BD-Live checks through the script engine. Each run resets
 * BDLiveManager, then initializes a fresh SpheStartupModule with a manager whose property lookups
 * all return the given organisation id. The outcome is read afterwards through script commands and
 * queries. The first case expects a successful check that downloads the disc update file. The
 * second switches the local BD-Live server to content without an update, then runs startup with no
 * organisation id.
 */
package com.obratia.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import bdliveserver.BDLiveServer;

import com.sony.bdlive.BDLiveManager;
import com.taldenia.client.TestPlayer;
import com.taldenia.client.runtime.startup.StartupManager;

import telnolin.BDLiveLauncher.ScriptEngine;

public class BDLiveStartupMonitorTest {
    private final ScriptEngine engine = new ScriptEngine();

    private static void startup(final String orgId) {
        // Resetting the manager first keeps an earlier run's state out of this run's checks.
        BDLiveManager.destroy();
        new SpheStartupModule().init(new StartupManager() {
            // Every key, not just the organisation id, returns orgId, so passing null makes every
            // lookup null.
            public String getXletProperty(String key) {
                return orgId;
            }

            // finished does nothing here, and the assertions run as soon as init returns.
            public void finished() {
            }
        });
    }

    @Test
    public void startupChecksDownloadTheDiscUpdateAndEndInState6() throws Exception {
        File update = ScriptEngine.file("update/menu.txt");
        update.delete();
        startup(TestPlayer.ORG);
        assertEquals(0, engine.command(18));
        // Query 19 is expected to read 6 after a successful update check and 7 when the server has
        // no update; query 2 reads 1 in both cases.
        assertEquals(6, engine.query(19, 0));
        assertEquals(1, engine.query(2, 0));
        assertTrue(update.exists());
    }

    @Test
    public void aFailedUpdateCheckGivesState7AndAFailedInitAvailabilityMinus1() throws Exception {
        File disc = new File("target/content-without-update/" + TestPlayer.ORG + "/" + TestPlayer.DISC);
        disc.mkdirs();
        FileWriter available = new FileWriter(new File(disc, "available.properties"));
        // The content root holds only available.properties for this disc and no update files, so
        // the update check fails while query 2 still reads 1.
        available.write("status=1\n");
        available.close();
        System.setProperty("bdlive.content", "target/content-without-update");
        BDLiveServer.stop();
        // The server is restarted after the property changes so that it serves the new content
        // root; the finally block restores the default the same way.
        BDLiveServer.start();
        try {
            startup(TestPlayer.ORG);
            assertEquals(0, engine.command(18));
            assertEquals(7, engine.query(19, 0));
            assertEquals(1, engine.query(2, 0));
        } finally {
            System.clearProperty("bdlive.content");
            BDLiveServer.stop();
            BDLiveServer.start();
        }
        // A null organisation id makes init fail, giving 5 from query 19 and -1 from query 2.
        startup(null);
        assertEquals(5, engine.query(19, 0));
        assertEquals(-1, engine.query(2, 0));
        // the script's own check after startup's failed init answers query 2
        ScriptEngine script = new ScriptEngine();
        assertEquals(0, script.command(1));
        assertEquals(0, script.command(2));
        // After one bdLiveStatusUpdate(2) callback, query 2 reads 1 again.
        script.waitFor("bdLiveStatusUpdate(2)", 1);
        assertEquals(1, script.query(2, 0));
    }
}
