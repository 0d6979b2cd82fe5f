/*
 * Tests XletStartupManager with a recording module and callback: each module call, title
 * notification and callback appends a string to a shared Vector that tests poll through waitFor.
 * setUp makes title 1 current in PSR 4 and stores deu and ita in GPRs 100 and 101. Tests build a
 * JAR tree of empty files to steer language and resource resolution. The cases cover a full
 * startup run, language fallback, title event filtering, title jumps, finish reporting and player
 * creation.
 */
package com.taldenia.client.runtime.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.junit.Before;
import org.junit.Test;

import com.taldenia.client.TestPlayer;

import unnamed.PlayerFactory;
import unnamed.StartupCallback;
import unnamed.StartupConfig;
import unnamed.TitleEventDispatcher;

public class XletStartupManagerTest {
    /**
     * A Vector, so appends from the manager's threads and reads on the test thread are
     * synchronized.
     */
    private final Vector events = new Vector();
    private final TestPlayer context = new TestPlayer();
    private XletStartupManager manager;

    private class Module implements StartupModule {
        StartupManager startupManager;
        /**
         * When false, start returns without calling finished, so the test decides when startup
         * ends.
         */
        boolean finishOnStart = true;

        public String init(StartupManager m) {
            startupManager = m;
            events.add("init " + m.getXletProperty("dvb.org.id"));
            return "";
        }

        public void start() {
            events.add("start on " + Thread.currentThread().getName());
            if (finishOnStart)
                startupManager.finished();
        }

        public void titleStarted(int titleId) {
            events.add("title " + titleId);
        }

        public void titleStopped(int titleId) {
        }
    }

    @Before
    public void setUp() {
        // Title 1 is current when the manager is built, and is the startup title that the title
        // events test expects to be skipped.
        RegisterAccess.getInstance().setPSR(4, 1);
        // deu and ita are the register languages that resolveLanguage tries, and deu wins when
        // both folders exist.
        RegisterAccess.getInstance().setGPR(100, TestPlayer.code("deu"));
        RegisterAccess.getInstance().setGPR(101, TestPlayer.code("ita"));
        manager = new XletStartupManager(context, new TitleEventDispatcher(context), new StartupCallback() {
            public void startupComplete() {
                events.add("complete");
            }

            public void startupStopped() {
                events.add("stopped");
            }
        });
    }

    private void waitFor(String event) throws InterruptedException {
        // Polls for about 5 seconds, then fails with the recorded events in the message.
        for (int i = 0; i < 100 && !events.contains(event); i++)
            Thread.sleep(50);
        assertTrue(event + " in " + events, events.contains(event));
    }

    private static void jar(String[] files) throws Exception {
        // createTempFile followed by delete reserves a unique path that mkdirs recreates as a
        // folder; empty files are enough for the file and folder checks.
        File root = File.createTempFile("jar", "");
        root.delete();
        for (int i = 0; i < files.length; i++) {
            File file = new File(root, files[i]);
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        System.setProperty("bluray.jar.root", root.getPath());
    }

    private static void startTitle(int title) throws Exception {
        TitleContext titleContext = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(new TestPlayer());
        // Selects the title on the TestPlayer's title context; the dispatcher turns the resulting
        // content event into a title number.
        titleContext.start((Title) SIManager.createInstance().getService(new BDLocator(null, title, -1)), true);
    }

    @Test
    public void startupRunSetsLanguageResourcesAndCompletes() throws Exception {
        // Only ita has a folder, so ita is chosen over deu, while the FS and ss files come from
        // common.
        jar(new String[] {"ita/RESDIR.QCD", "common/FS.QCO", "common/ss.qsp"});
        StartupConfig config = new StartupConfig();
        manager.initStartup(new Module(), new PlayerFactory(), config);
        waitFor("complete");
        assertEquals("init " + TestPlayer.ORG, events.get(0));
        // start runs on the manager's first pool thread, not on the test thread that called
        // initStartup.
        assertEquals("start on StartupModule-1", events.get(1));
        assertFalse(manager.isRunning());
        assertEquals("file:///JAR/ita", config.getBaseUrl());
        assertEquals("file:///JAR/ita/RESDIR.QCD", config.getResdirUrl());
        assertEquals("file:///JAR/common/FS.QCO", config.getFsUrl());
        assertEquals("file:///JAR/common/ss.qsp", config.getSsUrl());
    }

    @Test
    public void languageFallsBackToThePropertyThenEnglishThenNone() throws Exception {
        jar(new String[] {"deu/ss.qsp", "ita/ss.qsp"});
        assertEquals("deu", manager.resolveLanguage());
        // Neither register language has a folder, and fra is chosen ahead of eng, so it comes from
        // the startup properties.
        jar(new String[] {"fra/ss.qsp", "eng/ss.qsp"});
        assertEquals("fra", manager.resolveLanguage());
        jar(new String[] {"eng/ss.qsp"});
        assertEquals("eng", manager.resolveLanguage());
        // With no language folder at all the result is empty, and configuring with an empty
        // language sets no base URL.
        jar(new String[] {"common/ss.qsp"});
        assertEquals("", manager.resolveLanguage());
        StartupConfig config = new StartupConfig();
        manager.configureResourceUrls(config, "");
        assertNull(config.getBaseUrl());
    }

    @Test
    public void titleEventsSkipTheStartupTitleUntilForcedAndEndWhenFinished() throws Exception {
        Module module = new Module();
        module.finishOnStart = false;
        manager.initStartup(module, new PlayerFactory(), new StartupConfig());
        startTitle(1);
        startTitle(2);
        waitFor("title 2");
        // Title 1, current at setUp, is not passed on until setForceTitleNotify(1), while title 2
        // is.
        assertFalse(events.contains("title 1"));
        manager.setForceTitleNotify(1);
        startTitle(1);
        waitFor("title 1");
        // After finished, title 3 is no longer delivered; the 300 ms sleep leaves room for a late
        // delivery.
        manager.finished();
        startTitle(3);
        Thread.sleep(300);
        assertFalse(events.contains("title 3"));
    }

    @Test
    public void jumpTitleWaitsWhileBlockedAndSkipsABadTitle() throws Exception {
        // While jumps are blocked, jumpTitle waits, so it runs on its own thread and PSR 4 still
        // reads 1 after 500 ms.
        manager.setJumpBlocked(true);
        Thread jump = new Thread() {
            public void run() {
                manager.jumpTitle(5);
            }
        };
        jump.start();
        Thread.sleep(500);
        assertEquals(1, RegisterAccess.getInstance().getPSR(4));
        // Unblocking lets the waiting jump reach title 5.
        manager.setJumpBlocked(false);
        jump.join(2000);
        assertEquals(5, RegisterAccess.getInstance().getPSR(4));
        // Title 1000, and a manager built with a null context, both leave PSR 4 at 5 without
        // throwing.
        manager.jumpTitle(1000);
        new XletStartupManager(null, new TitleEventDispatcher(null), null).jumpTitle(2);
        assertEquals(5, RegisterAccess.getInstance().getPSR(4));
    }

    @Test
    public void finishIsReportedOnlyAfterStartupEndsAndAwaitFinishReportsStopped() throws Exception {
        final Module module = new Module();
        module.finishOnStart = false;
        manager.initStartup(module, new PlayerFactory(), new StartupConfig());
        // Requesting a finish while the module is still running reports nothing yet, and
        // awaitFinish blocks.
        manager.requestFinish();
        Thread waiter = new Thread() {
            public void run() {
                try {
                    manager.awaitFinish();
                } catch (InterruptedException e) {
                }
            }
        };
        waiter.start();
        Thread.sleep(500);
        assertTrue(waiter.isAlive());
        // The module's finished ends startup and releases the waiter, which reports stopped rather
        // than complete.
        module.startupManager.finished();
        waiter.join(2000);
        waitFor("stopped");
        assertFalse(events.contains("complete"));
        // A second requestFinish after startup has ended reports complete.
        manager.requestFinish();
        waitFor("complete");
    }

    @Test
    public void playersAreMadeForMediaAndNotForAnUnplayableLocator() throws Exception {
        manager.initStartup(new Module(), new PlayerFactory(), new StartupConfig());
        // A BD playlist locator wrapped in a DAVIC MediaLocator yields a player, and destroyPlayer
        // must close it, seen as a ControllerClosedEvent.
        Player player = manager.createPlayer(new org.davic.media.MediaLocator(new BDLocator("bd://PLAYLIST:00001")));
        assertNotNull(player);
        player.addControllerListener(new ControllerListener() {
            public void controllerUpdate(ControllerEvent event) {
                if (event instanceof ControllerClosedEvent)
                    events.add("closed");
            }
        });
        manager.destroyPlayer(player);
        waitFor("closed");
        // An empty one-track MIDI sequence written to a temp file gives a URL that a player can be
        // made for.
        File midi = File.createTempFile("media", ".mid");
        Sequence sequence = new Sequence(Sequence.PPQ, 24);
        sequence.createTrack();
        MidiSystem.write(sequence, 0, midi);
        assertNotNull(manager.createPlayer(midi.toURI().toURL()));
        // An unplayable locator gives null rather than an exception.
        assertNull(manager.createPlayer(new MediaLocator("bd://nothing")));
    }
}
