/*
 * Drives one AppTransitionController for app 1 through a sequence of handovers against the
 * application states that TestPlayer sets up. It checks the application states after each step and
 * the code returned for each refused case.
 */
package com.taldenia.client.bluray;

import static org.junit.Assert.assertEquals;

import org.dvb.application.AppProxy;
import org.junit.Test;

import com.taldenia.client.TestPlayer;

import unnamed.AppRegistry;

public class AppTransitionControllerTest {
    private final TestPlayer player = new TestPlayer();
    private final AppRegistry registry = new AppRegistry();

    private int state(int appId) {
        return registry.getAppProxy(appId).getState();
    }

    @Test
    public void handoverStopsOneAppStartsTheNextAndRefusesEachBadCase() throws Exception {
        AppTransitionController controller = new AppTransitionController(1, registry);
        assertEquals(AppProxy.STARTED, state(2));
        // Stopping 2 for 3 returns 0 and destroys app 2, but app 3 is started only once
        // appDestroying(2) is reported below.
        assertEquals(0, controller.transition(2, 3));
        assertEquals(AppProxy.DESTROYED, state(2));
        // While that handover is pending, a new one from 4 answers -745, and appDestroying(4) for
        // an app outside the handover leaves 4 running.
        assertEquals(-745, controller.transition(4, 2));
        controller.appDestroying(4);
        assertEquals(AppProxy.STARTED, state(4));
        controller.appDestroying(2);
        assertEquals(AppProxy.STARTED, state(3));
        controller.appStarting(3);

        // Refused cases: -743 when the stopping app is the controller's own, -744 for an unknown
        // app on either side, -742 when the stopping app is not started (2 is destroyed) and -741
        // when the starting app is already started.
        assertEquals(-743, controller.transition(1, 3));
        assertEquals(-744, controller.transition(9, 3));
        assertEquals(-744, controller.transition(3, 9));
        assertEquals(-742, controller.transition(2, 3));
        assertEquals(-741, controller.transition(3, 4));
        assertEquals(0, controller.transition(3, 2));
    }
}
