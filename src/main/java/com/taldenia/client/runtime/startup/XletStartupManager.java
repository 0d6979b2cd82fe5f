/*
 * Hosts a startup module for a Blu-ray xlet. initStartup registers for title events, marks startup
 * as running, calls the module's init, picks a language, fills in the config's resource URLs and
 * then queues the module's start on the executor. The module ends startup by calling finished,
 * which unregisters, notifies the exit handler unless awaitFinish was already called, and wakes
 * any awaitFinish caller, which then queues WaitForFinishTask. Title-start events, title jumps and
 * player creation are also passed through to the module. startupRunning and forceTitleNotify are
 * guarded by stateLock, and the other mutable fields are volatile.
 */
package com.taldenia.client.runtime.startup;

import java.io.IOException;
import java.net.URL;

import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.protocol.DataSource;
import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.davic.net.InvalidLocatorException;

import unnamed.ClientLogger;
import unnamed.ErrorLog;
import unnamed.LanguageCodes;
import unnamed.PlayerFactory;
import unnamed.ResourceChecks;
import unnamed.StartupCallback;
import unnamed.StartupConfig;
import unnamed.StartupProperties;
import unnamed.TaskExecutor;
import unnamed.TaskThreadPool;
import unnamed.TitleEventDispatcher;
import unnamed.TitleEventListener;

public class XletStartupManager implements StartupManager, TitleEventListener {
    private static final ClientLogger logger = ClientLogger.getLogger(XletStartupManager.class);
    private final XletContext xletContext;
    private final TitleEventDispatcher listenerRegistry;
    private final StartupCallback exitHandler;
    private final TaskExecutor taskExecutor;
    /**
     * Value of player status register 4, read once at construction. notifyTitleStarted drops
     * events whose title number equals it until setForceTitleNotify is called.
     */
    private final int initialPsrValue;
    private final Object stateLock;
    /**
     * True from initStartup until finished; awaitFinish waits on stateLock while it is true.
     */
    private boolean startupRunning;
    private boolean forceTitleNotify;
    /**
     * Set by awaitFinish. When it is true, finished skips startupComplete, because
     * WaitForFinishTask reports startupStopped instead.
     */
    private volatile boolean finishRequested;
    private volatile StartupModule startupModule;
    /**
     * While true, jumpTitle sleeps in 200 ms steps before it jumps.
     */
    private volatile boolean jumpBlocked;
    private volatile PlayerFactory playerFactory;

    public XletStartupManager(XletContext xletContext, TitleEventDispatcher listenerRegistry, StartupCallback exitHandler) {
        // Uses a TaskThreadPool labelled StartupModule as the executor for every queued task.
        this(xletContext, listenerRegistry, exitHandler, new TaskThreadPool(1, 1, 60000L, "StartupModule", new StartupPoolHandler(null)));
    }

    public XletStartupManager(XletContext xletContext, TitleEventDispatcher listenerRegistry, StartupCallback exitHandler, TaskExecutor taskExecutor) {
        stateLock = new Object();
        startupRunning = false;
        forceTitleNotify = false;
        finishRequested = false;
        jumpBlocked = false;
        // The register is read during construction, before the fields below are assigned, so a
        // subclass that overrides readInitialPsr must not rely on them.
        initialPsrValue = readInitialPsr();
        this.xletContext = xletContext;
        this.listenerRegistry = listenerRegistry;
        this.exitHandler = exitHandler;
        this.taskExecutor = taskExecutor;
    }

    public String resolveLanguage() {
        try {
            // Both register numbers come from startup properties; each is turned into a locale
            // code and then into a language code.
            int gprLocaleCode = StartupProperties.getInt("startup.langcode.gpr");
            int gprDefaultLocaleCode = StartupProperties.getInt("startup.langcode.default.gpr");
            int localeCode = LanguageCodes.fromRegister(gprLocaleCode);
            String defaultLangCode = LanguageCodes.toLanguageCode(LanguageCodes.fromRegister(gprDefaultLocaleCode));
            String langCode = LanguageCodes.toLanguageCode(localeCode);
            String propertyCode = StartupProperties.getString("startup.langcode");
            // Fall back through the default register, the property and English.
            if (!ResourceChecks.isLanguageAvailable(langCode)) {
                // Example: if the register language is missing but the default-register language
                // is available, the default one is used. If none of the four candidates is
                // available, the result is empty, and configureResourceUrls then changes nothing.
                if (ResourceChecks.isLanguageAvailable(defaultLangCode))
                    langCode = defaultLangCode;
                else if (ResourceChecks.isLanguageAvailable(propertyCode))
                    langCode = propertyCode;
                else if (ResourceChecks.isLanguageAvailable("eng"))
                    langCode = "eng";
                else
                    langCode = "";
            }
            return langCode;
        } catch (Throwable e) {
            // Any failure while reading properties or converting codes is logged and gives an
            // empty string.
            ErrorLog.log(e.getMessage());
        }
        return "";
    }

    public void configureResourceUrls(StartupConfig config, String lang) {
        // An empty language leaves the config unchanged.
        if (lang.length() > 0) {
            // Example: lang "eng" gives a base folder named eng under the JAR root, with
            // RESDIR.QCD, ss.qsp and FS.QCO inside it.
            String resources = "file:///JAR/" + lang;
            logger.info("Loading application from " + resources);
            String resdir = resources + "/RESDIR.QCD";
            String splash = resources + "/ss.qsp";
            String fonts = resources + "/FS.QCO";
            // Missing language-specific files are taken from the common folder.
            if (ResourceChecks.isMissing(fonts)) {
                fonts = "file:///JAR/common/FS.QCO";
                logger.warn("new fsUrl: " + fonts);
            }
            if (ResourceChecks.isMissing(resdir)) {
                resdir = "file:///JAR/common/RESDIR.QCD";
                logger.warn("new resdirUrl: " + resdir);
            }
            if (ResourceChecks.isMissing(splash)) {
                splash = "file:///JAR/common/ss.qsp";
                logger.warn("new ssUrl: " + splash);
            }
            // The base URL always stays the language folder, even when every file came from the
            // common folder.
            config.setBaseUrl(resources);
            config.setFsUrl(fonts);
            config.setResdirUrl(resdir);
            config.setSsUrl(splash);
        }
    }

    public void initStartup(StartupModule startupModule, PlayerFactory playerFactory, StartupConfig config) {
        this.startupModule = startupModule;
        this.playerFactory = playerFactory;
        // The listener is added before init, so title events that occur during module init already
        // reach this manager; finished removes it again.
        listenerRegistry.addListener(this);
        // startupRunning is set before init, so a module that calls finished synchronously from
        // init clears it afterwards and is not overwritten by this line.
        synchronized (stateLock) {
            startupRunning = true;
        }
        startupModule.init(this);
        String lang = resolveLanguage();
        configureResourceUrls(config, lang);
        // start runs on the executor only after the language and URLs are set up.
        taskExecutor.execute(new StartupStartTask(this, startupModule));
    }

    public void requestFinish() {
        // Does nothing while startup is running; otherwise it queues ExitTask, which calls
        // startupComplete on the exit handler.
        if (isRunning())
            return;
        taskExecutor.execute(new ExitTask(this));
    }

    public boolean isRunning() {
        synchronized (stateLock) {
            return startupRunning;
        }
    }

    public void awaitFinish()
            throws InterruptedException {
        // Set before waiting, so a later finished call skips startupComplete. If startup is not
        // running, the method does not wait and queues WaitForFinishTask at once.
        finishRequested = true;
        synchronized (stateLock) {
            // The loop checks the flag again after each wake-up, so a spurious wake-up cannot end
            // the wait early. An interrupt throws InterruptedException, and WaitForFinishTask is
            // then not queued.
            while (startupRunning)
                stateLock.wait();
        }
        taskExecutor.execute(new WaitForFinishTask(this));
    }

    public void notifyTitleStarted(int titleNumber) {
        synchronized (stateLock) {
            // The title that was current at startup is ignored until forced.
            if (!forceTitleNotify && titleNumber == initialPsrValue)
                return;
        }
        // Delivery to the module happens on the executor, and TitleStartedTask skips it if no
        // module is set.
        taskExecutor.execute(new TitleStartedTask(this, titleNumber));
    }

    /**
     * Once set, the flag stays true for the life of this manager, and every title number then
     * passes through notifyTitleStarted.
     */
    public void setForceTitleNotify(int titleNumber) {
        synchronized (stateLock) {
            forceTitleNotify = true;
        }
    }

    public void setJumpBlocked(boolean blocked) {
        jumpBlocked = blocked;
    }

    public void finished() {
        // Unregistering first stops any further title events from reaching the module.
        listenerRegistry.removeListener(this);
        if (!finishRequested)
            exitHandler.startupComplete();
        // Clearing startupRunning and notifying under the lock releases an awaitFinish caller, and
        // it also lets requestFinish queue ExitTask afterwards.
        synchronized (stateLock) {
            startupRunning = false;
            stateLock.notify();
        }
    }

    public String getXletProperty(String key) {
        // The cast assumes the xlet property value is a String.
        return (String) xletContext.getXletProperty(key);
    }

    public void jumpTitle(int title) {
        // Wait while title jumps are blocked.
        while (jumpBlocked)
            try {
                // Checks every 200 ms. An interrupt is logged and the checking goes on, so the
                // loop ends only after setJumpBlocked(false) is called.
                Thread.sleep(200L);
            } catch (Exception exception) {
                logger.warn("Unable to block title jumps", exception);
            }
        // Each failure (no service context, invalid locator, no service for the title) is logged,
        // and the method then returns without jumping.
        TitleContext serviceContext = null;
        try {
            serviceContext = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(xletContext);
        } catch (ServiceContextException exception) {
            logger.warn("Unable to get a ServiceContext", exception);
            return;
        }
        BDLocator bdLocator = null;
        try {
            bdLocator = new BDLocator(null, title, -1);
        } catch (InvalidLocatorException exception) {
            logger.warn("Unable to create a locator for title " + title, exception);
            return;
        }
        SIManager siManager = SIManager.createInstance();
        try {
            // Starting the looked-up Title on this xlet's title context performs the jump.
            serviceContext.start((Title) siManager.getService(bdLocator), true);
        } catch (javax.tv.locator.InvalidLocatorException ex) {
            logger.warn("Unable to get the Service for title " + title, ex);
        }
    }

    protected int readInitialPsr() {
        return RegisterAccess.getInstance().getPSR(4);
    }

    /**
     * Each createPlayer overload hands the request to the factory set in initStartup. On
     * NoPlayerException or IOException it logs the error, prints the stack trace and returns null,
     * so callers must check for null.
     */
    public Player createPlayer(DataSource dataSource) {
        try {
            return playerFactory.createPlayer(dataSource);
        } catch (NoPlayerException e) {
            logger.warn("Exception creating player for dataSource", e);
            e.printStackTrace();
        } catch (IOException e) {
            logger.warn("IO exception creating player for dataSource", e);
            e.printStackTrace();
        }
        return null;
    }

    public Player createPlayer(MediaLocator mediaLocator) {
        try {
            return playerFactory.createPlayer(mediaLocator);
        } catch (NoPlayerException e) {
            logger.warn("Exception creating player for dataSource", e);
            e.printStackTrace();
        } catch (IOException e) {
            logger.warn("IO exception creating player for dataSource", e);
            e.printStackTrace();
        }
        return null;
    }

    public Player createPlayer(URL url) {
        try {
            return playerFactory.createPlayer(url);
        } catch (NoPlayerException e) {
            logger.warn("Exception creating player for dataSource", e);
            e.printStackTrace();
        } catch (IOException e) {
            logger.warn("IO exception creating player for dataSource", e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hands the player back to the same factory that created it.
     */
    public void destroyPlayer(Player player) {
        playerFactory.destroyPlayer(player);
    }

    public void log(String message) {
        logger.info(message);
    }

    /**
     * Static accessors that let the task classes in this package reach private fields.
     */
    static StartupCallback getExitHandler(XletStartupManager manager) {
        return manager.exitHandler;
    }

    static StartupModule getStartupModule(XletStartupManager manager) {
        return manager.startupModule;
    }
}
