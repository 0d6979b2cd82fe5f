/*
 * Tests the BD-Live launcher code module through ScriptEngine against a local BDLiveServer: the
 * log under the binding unit, activity posting, commands and their callbacks, deck queries on the
 * server's cards, image caching and how playback time is kept in GPRs. Commands and queries are
 * numbered, and asynchronous results are checked by waiting for named script callbacks.
 */
package telnolin.BDLiveLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import bdliveserver.BDLiveServer;

public class BDLiveLauncherCodeModuleTest {
    /**
     * Content base on the local server for TestPlayer's organisation and disc ids, used to check
     * absolute image URLs.
     */
    private static final String CONTENT = "http://localhost:18765/bdlive/1a2b3c4d/0123456789abcdef0123456789abcdef/";
    private final ScriptEngine engine = new ScriptEngine();

    @Test
    public void initWritesTheLogUnderTheBindingUnitAndTerminateEndsBDLiveAndClosesIt() throws Exception {
        File log = ScriptEngine.file("bdlive.log");
        log.delete();
        ScriptEngine engine = new ScriptEngine();
        // Constructing a ScriptEngine is enough to create the log file.
        assertTrue(log.exists());
        assertTrue(engine.wrapper.validate("1.0.0.0"));
        assertFalse(engine.wrapper.validate("1.0.0.1"));
        assertEquals("BDLiveLauncher", engine.wrapper.getName());
        assertSame(engine.module, engine.wrapper.getCodeModule());
        assertEquals(0, engine.command(1));
        assertEquals(1, engine.query(31, 0));
        // After terminate, query 31 reads -1 and the log is closed, so the later Log.log line is
        // not written to it.
        engine.module.terminate();
        Log.log("after terminate");
        assertEquals(-1, engine.query(31, 0));
        String text = ScriptEngine.read(log);
        assertTrue(text, text.indexOf("BDLive Launcher Version, 2.3.10") >= 0);
        assertTrue(text, text.indexOf("BDLiveURL: http://localhost:18765/bdlive") >= 0);
        assertTrue(text, text.indexOf("after terminate") < 0);
    }

    @Test
    public void logActivityPostsTheEntryLeavingEmptyFieldsOutAndRefusesANullField() throws Exception {
        assertEquals(0, engine.command(1));
        // Empty fields are left out of the posted entry; a null field returns -1 and posts
        // nothing, as the unchanged entry count shows.
        assertEquals(new Integer(0), engine.call(1, new Object[] {"obj-7", "Trailer", "", "viewed", "", "menu"}));
        assertEquals("objectId=obj-7&objectName=Trailer&activity=viewed&category=menu", BDLiveServer.getActivityEntries().lastElement());
        int entries = BDLiveServer.getActivityEntries().size();
        assertEquals(new Integer(-1), engine.call(1, new Object[] {"obj-8", "Trailer", null, "viewed", "", "menu"}));
        assertEquals(entries, BDLiveServer.getActivityEntries().size());
    }

    @Test
    public void commandsStartTheirRequestsAndTheAnswersComeBackAsCallbacks() throws Exception {
        assertEquals(0, engine.command(1));
        // Commands 2 to 5 each return 0 at once and answer later with a bdLiveStatusUpdate
        // callback carrying the command number.
        for (int command = 2; command <= 5; command++) {
            assertEquals(0, engine.command(command));
            engine.waitFor("bdLiveStatusUpdate(" + command + ")", 1);
        }
        assertEquals(1, engine.query(3, 0));
        assertEquals(2, engine.query(4, 0));
        assertEquals(0, engine.query(5, 0));
        // Deleting appupdate-2.done and the app file first means the file the test finds was
        // written by this command 30 run.
        ScriptEngine.file("appupdate-2.done").delete();
        File app = ScriptEngine.file("app/launcher.txt");
        app.delete();
        assertEquals(0, engine.command(30));
        engine.waitFor("catchDownloadAndBind(1)", 1);
        assertTrue(app.exists());
        assertEquals(0, engine.command(32));
        engine.waitFor("mmpPortalUpdateCallback(1)", 1);
    }

    @Test
    public void anUpdateRunThatThrowsLetsTheNextRunStart() throws Exception {
        // The first callback throws, so that run reports catchDownloadAndBind(0), and a second
        // command 30 still starts and reports 1.
        ScriptEngine engine = new ScriptEngine() {
            public void invokeTelnoLin(String functionName, Object[] callbackArgs) {
                super.invokeTelnoLin(functionName, callbackArgs);
                if (calls.size() == 1)
                    throw new IllegalStateException("script busy");
            }
        };
        assertEquals(0, engine.command(1));
        assertEquals(0, engine.command(30));
        engine.waitFor("catchDownloadAndBind(0)", 1);
        assertEquals(0, engine.command(30));
        engine.waitFor("catchDownloadAndBind(1)", 2);
    }

    @Test
    public void deckQueriesGiveTheServersCardsAndRefuseWhatIsNotThere() throws Exception {
        engine.deck();
        assertEquals(5, engine.query(6, 0));
        assertEquals(3, engine.query(8, 2));
        // Text ids paired index by index with the expected strings for card 3; image paths come
        // back as absolute URLs under CONTENT.
        int[] texts = {7, 10, 11, 12, 13, 14, 28, 9};
        String[] card3 = {"Slow trailer", "Watch", "Trailer on a slow line", "Slow", "The trailer, downloaded\rslower than it plays.",
                "Slow stream", "trailer-002", CONTENT + "img/card3.png"};
        for (int i = 0; i < texts.length; i++)
            assertEquals(card3[i], engine.text(texts[i], 3));
        assertEquals("The portal\rof this disc", engine.text(14, 1));
        // An unknown query or card answers -1, -999 or an empty string instead of throwing, while
        // an unknown function id comes back from call as an exception object.
        assertEquals(-1, engine.query(99, 0));
        assertEquals(-999, engine.query(8, 5));
        assertEquals("", engine.text(7, 5));
        assertEquals("", engine.text(99, 0));
        assertEquals("1.0.0", engine.text(29, 0));
        assertEquals("Unknown function id 9", ((Exception) engine.call(9, new Object[0])).getMessage());
    }

    @Test
    public void portalAndBrowserCardsAndThePortalOpen() throws Exception {
        engine.deck();
        assertEquals(1, engine.query(15, 1));
        assertEquals(1, engine.query(15, 2));
        assertEquals(1, engine.query(31, 0));
    }

    @Test
    public void cacheImagesDownloadsEachCardImageOnceWithACallbackPerFile() throws Exception {
        engine.deck();
        for (int i = 0; i < 5; i++)
            ScriptEngine.file("mmpimg" + i + ".png").delete();
        // Query 35 returns 0 and sends one bdLiveStatusUpdate(17) per image file; a repeat call
        // answers -1.
        assertEquals(0, engine.query(35, 0));
        engine.waitFor("bdLiveStatusUpdate(17)", 5);
        for (int i = 0; i < 5; i++)
            assertTrue(ScriptEngine.file("mmpimg" + i + ".png").length() > 0);
        assertEquals("mmpimg3.png", engine.text(36, 3));
        assertEquals(-1, engine.query(35, 0));
    }

    @Test
    public void playbackTimeIsKeptInGprPairsInWholeScaledSeconds() throws Exception {
        RegisterAccess registers = RegisterAccess.getInstance();
        // Writing 181 at scale 2000 stores 90000000000 split across GPR 16 (high word) and GPR 18
        // (low word), with each word's bitwise complement in 17 and 19; reading back at that scale
        // gives 180.
        assertEquals(0, engine.call(6, new int[] {2000, 181}));
        assertEquals(90000000000L, ((long) registers.getGPR(16) << 32) | (registers.getGPR(18) & 0xffffffffL));
        assertEquals(~registers.getGPR(16), registers.getGPR(17));
        assertEquals(~registers.getGPR(18), registers.getGPR(19));
        assertEquals(180, engine.call(5, new int[] {2000}));
        // The scaled variant writes its pair at GPRs 40 and 42, with 42's complement in 43, and
        // reads 1862 back at scale 500.
        assertEquals(0, engine.call(8, new int[] {1000, 3725, 40, 42}));
        assertEquals(~registers.getGPR(42), registers.getGPR(43));
        assertEquals(1862, engine.call(7, new int[] {500, 40, 42}));
        // Writing at scale 0 succeeds, and the stored time then reads back as 0.
        assertEquals(0, engine.call(6, new int[] {0, 181}));
        assertEquals(0, engine.call(5, new int[] {1000}));
    }
}
