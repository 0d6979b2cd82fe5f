/*
 * Drives the progressive player through the engine's command, query and text calls while the
 * BD-Live server stub answers the stream requests, and checks what the module reports back. Each
 * test starts from the preview deck loaded in loadDeck and ends with command 23. Progress is
 * followed through the bdLiveStreamingUpdate callbacks the engine records, which arrive
 * asynchronously and are waited for by polling. The player's own state is read by reflection on
 * ProgressivePlayer's private player field.
 */
package telnolin.BDLiveLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.lang.reflect.Field;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.MediaTimeSetEvent;
import javax.media.Player;

import org.bluray.media.SubtitlingControl;
import org.bluray.system.RegisterAccess;
import org.havi.ui.HScreen;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.taldenia.client.TestPlayer;

public class ProgressivePlayerTest {
    /**
     * A fresh engine for each test instance, so the recorded calls start empty and the cached
     * availability answer is cleared.
     */
    private final ScriptEngine engine = new ScriptEngine();

    @Before
    public void loadDeck() throws Exception {
        engine.deck();
    }

    @After
    public void release() {
        // Runs after every test, even one that fails, so the singleton's player from one test is
        // not still held in the next.
        engine.command(23);
    }

    /**
     * The default HAVi device's current resolution; a downloaded stream expects 1280x720, and
     * after command 23 the first test expects 1920x1080 again.
     */
    private static Dimension screen() {
        return HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration().getPixelResolution();
    }

    private static Player player() throws Exception {
        // The field is private and has no accessor, so it is opened by reflection on the
        // singleton.
        Field player = ProgressivePlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        return (Player) player.get(ProgressivePlayer.getInstance());
    }

    /**
     * Waits for update 2, then checks the order: update 0 must be present and come before update
     * 1, which must come before update 2. The chunk file must be on disk, and the tests delete it
     * beforehand so its presence proves this run downloaded it.
     */
    private void downloaded(String playlist) throws Exception {
        engine.waitFor("bdLiveStreamingUpdate(2)", 1);
        int playable = engine.calls.indexOf("bdLiveStreamingUpdate(1)");
        assertTrue(engine.calls.toString(), engine.calls.indexOf("bdLiveStreamingUpdate(0)") >= 0
                && engine.calls.indexOf("bdLiveStreamingUpdate(0)") < playable
                && playable < engine.calls.indexOf("bdLiveStreamingUpdate(2)"));
        assertTrue(ScriptEngine.file(playlist + "/2.m2ts").exists());
        assertEquals(new Dimension(1280, 720), screen());
    }

    @Test
    public void streamCardDownloadsPlaysWithSubtitlesPausesEndsRestartsAndReleases() throws Exception {
        // "fre" is mapped to "fra", the second subtitle stream
        RegisterAccess.getInstance().setPSR(17, TestPlayer.code("fre"));
        // Deleted first so the existence check in downloaded can only pass on a fresh download.
        ScriptEngine.file("00001/2.m2ts").delete();
        assertEquals(1, engine.query(15, 0));
        downloaded("00001");
        assertEquals(0, engine.command(22));
        assertEquals(1, engine.query(26, 0));
        // After 1.2 s the elapsed text must read 00:00:01 of a 00:00:03 length, which is why the
        // fraction window runs from a third to under two thirds.
        Thread.sleep(1200);
        assertEquals("00:00:01", engine.text(24, 0));
        assertEquals("00:00:03", engine.text(34, 0));
        int fraction = engine.query(16, 100);
        assertTrue("fraction " + fraction, fraction >= 33 && fraction < 66);
        assertEquals(100, engine.query(20, 100));
        assertEquals(1, engine.query(25, 0));
        assertEquals(2, engine.query(33, 0));
        // The control is looked up by class name on the player read by reflection; stream 2
        // follows from the PSR 17 value set above.
        SubtitlingControl subtitles = (SubtitlingControl) player().getControl("org.bluray.media.SubtitlingControl");
        assertEquals(2, subtitles.getCurrentStreamNumber());
        assertTrue(subtitles.isSubtitlingOn());

        assertEquals(0, engine.command(27));
        assertEquals(0, engine.query(26, 0));
        assertEquals(0, engine.command(22));
        assertEquals(1, engine.query(26, 0));
        assertEquals(0, engine.command(21));
        assertEquals("00:00:00", engine.text(24, 0));
        assertEquals(1, engine.query(26, 0));
        // After command 21 the player keeps reporting 1 until update 3 arrives, then 0; playing
        // again restarts at 00:00:00.
        engine.waitFor("bdLiveStreamingUpdate(3)", 1);
        assertEquals(0, engine.query(26, 0));
        assertEquals(0, engine.command(22));
        assertEquals(1, engine.query(26, 0));
        assertEquals("00:00:00", engine.text(24, 0));

        assertEquals(0, engine.command(23));
        assertEquals(0, engine.query(26, 0));
        assertEquals(new Dimension(1920, 1080), screen());
    }

    /**
     * The timeout keeps a play that waits forever on the closed player from hanging the run.
     */
    @Test(timeout = 30000)
    public void playGivesUpOnAPlayerThatDoesNotPrefetch() throws Exception {
        assertEquals(1, engine.query(15, 0));
        engine.waitFor("bdLiveStreamingUpdate(1)", 1);
        assertEquals(0, engine.command(22));
        // Closed behind the module's back, so the next command 22 must still return 0 and leave
        // query 26 at 0.
        player().close();
        assertEquals(0, engine.command(22));
        assertEquals(0, engine.query(26, 0));
    }

    @Test
    public void portalStreamOpensTheServersPortalStream() throws Exception {
        ScriptEngine.file("00002/2.m2ts").delete();
        // Starts the portal stream directly for card 1; the code is above 0 only when the server
        // describes the stream.
        assertTrue(Streaming.startPortalStreaming(DeckManager.getInstance().getDeck().getBDLCard(1)).getCode() > 0);
        downloaded("00002");
        assertEquals(0, engine.query(25, 0));
        assertEquals(1, engine.query(33, 0));
        assertEquals("00:00:02", engine.text(34, 0));
        assertEquals(100, engine.query(20, 100));
        assertEquals(0, engine.command(22));
        assertEquals(1, engine.query(26, 0));
    }

    @Test
    public void aStarvedStreamPausesUntilPlaySeeksBackAndARefusedStreamIsNotDownloaded() throws Exception {
        // Stream 4 is answered with -404, minus the HTTP status, and no streaming callback is
        // recorded at all.
        assertEquals(-404, engine.query(15, 4));
        assertEquals(0, engine.command(22));
        assertEquals(0, engine.query(26, 0));
        assertEquals("", engine.text(34, 0));
        assertEquals(-1, engine.calls.toString().indexOf("bdLiveStreamingUpdate"));

        assertEquals(1, engine.query(15, 3));
        engine.waitFor("bdLiveStreamingUpdate(1)", 1);
        assertEquals(0, engine.command(22));
        engine.waitFor("bdLiveStreamingUpdate(-3)", 1);
        assertEquals(0, engine.query(26, 0));
        assertTrue(engine.query(20, 100) < 100);
        // Records each seek as "seek N" in the engine's calls, so waitFor can see when play seeks
        // back to second 1.
        player().addControllerListener(new ControllerListener() {
            public void controllerUpdate(ControllerEvent e) {
                if (e instanceof MediaTimeSetEvent)
                    engine.calls.addElement("seek " + (int) ((MediaTimeSetEvent) e).getMediaTime().getSeconds());
            }
        });
        engine.waitFor("bdLiveStreamingUpdate(2)", 1);
        assertEquals(0, engine.command(22));
        engine.waitFor("seek 1", 1);
        assertEquals(1, engine.query(26, 0));
        assertEquals("00:00:01", engine.text(24, 0));
    }
}
