/*
 * Drives BD-Live startup as a small state machine. beginStartup initializes the service and asks
 * BDLiveManager whether the server is available. Each answer arrives in bdliveNotify, which
 * records the response and then either sends the next request (disc update check, then update
 * launch) or sets a final state. Another thread calls waitForStartup, which checks the shared
 * state once a second until it passes 4 or 30 seconds pass without a change, and then reads
 * getAvailabilityCode.
 */
package com.obratia.startup;

import com.sony.bdlive.BDLiveEvent;
import com.sony.bdlive.BDLiveListener;
import com.sony.bdlive.BDLiveManager;
import com.sony.system.CodeMessageResponse;

import telnolin.BDLiveLauncher.BDLiveService;
import telnolin.BDLiveLauncher.Log;

/**
 *
 * This class is used to manage BDLive Startup
 */
public class BDLiveStartupMonitor implements BDLiveListener {

    /**
     * Shared by the callback thread and the waiting thread, and volatile so waitForStartup sees
     * each change. The values are 1 init, 2 checking availability, 3 checking for a disc update, 4
     * updating, 5 complete, 6 update completed and 7 update failed; any value above 4 ends the
     * wait.
     */
    private static volatile int currentState = 1;
    /**
     * Single instance, created on first use by getInstance.
     */
    private static BDLiveStartupMonitor instance = null;
    private CodeMessageResponse checkResponse = null;
    private CodeMessageResponse updateCheckResponse = null;
    private CodeMessageResponse updateResponse = null;
    /**
     * Last code from the availability check, where a positive value means available. It stays -1
     * until that check answers and is set to -1 again when initialization fails.
     */
    private int availabilityCode = -1;
    /**
     * Time of the latest updateState call; isTimedOut counts 30 seconds from here, so every state
     * change restarts the timeout.
     */
    private long stateChangedTime = 0;

    private BDLiveStartupMonitor() {
    }

    /**
     * Return the shared instance.
     *
     * @return the shared instance
     */
    public static BDLiveStartupMonitor getInstance() {
        if (instance == null) {
            instance = new BDLiveStartupMonitor();
        }

        return instance;
    }

    public int getState() {
        return currentState;
    }

    private void updateState(int newState) {
        // Recording the time on every change restarts the 30-second window, including when the
        // state moves into a final state.
        stateChangedTime = System.currentTimeMillis();
        currentState = newState;

        // The switch only logs, and state 6 has no case, so that change is not logged.
        switch (newState) {
            case 1:
                Log.log("BDLive State Changed: Init");
                break;

            case 2:
                Log.log("BDLive State Changed: CHECKING_BDLIVE");
                break;

            case 3:
                Log.log("BDLive State Changed: CHECKING_DISC_UPDATE");
                break;

            case 4:
                Log.log("BDLive State Changed: UPDATING_DISC");
                break;

            case 5:
                Log.log("BDLive State Changed: STARTUP_COMPLETE");
                break;

            case 7:
                Log.log("BDLive State Changed: UPDATE_FAILED");
                break;
        }
    }

    /**
     * Initialize BDLive and kick off BDLive startup.
     */
    public void beginStartup() {
        updateState(1);

        // A negative result from initBDLive means initialization failed; zero or a positive result
        // goes on to the availability check.
        int initCode = BDLiveService.getInstance().initBDLive().intValue();
        if (initCode < 0) {
            Log.log("initializing bdlive failed.");
            // State 5 ends waitForStartup at once, and an availabilityCode of -1 tells the caller
            // that BD-Live is unavailable.
            updateState(5);
            availabilityCode = -1;
            return;
        }

        // State 2 is set before the request, so a callback that arrives quickly from
        // checkBDLiveAvailable is not overwritten afterwards.
        updateState(2);

        // Check if the bdlive server is available
        BDLiveManager.checkBDLiveAvailable(this);
    }

    private boolean isTimedOut() {
        // Example: a state set at time 1000 ms times out once the clock passes 31000 ms.
        if (System.currentTimeMillis() > (stateChangedTime + 30000)) {
            return true;
        }
        return false;
    }

    /**
     * Waits until startup completes or the current state times out.
     */
    public void waitForStartup() {
        // Returns as soon as the state exceeds 4, or after 30 seconds without a state change.
        // Because each transition restarts the timer, a slow chain of steps can wait longer than
        // 30 seconds in total. An interrupt is caught and only logged.
        try {
            while (!isTimedOut()) {
                // States 5, 6 and 7 are final, while 4 (updating) keeps the wait going.
                if (getState() > 4) {
                    break;
                }

                Thread.sleep(1000);
            }
        } catch (Throwable e) {
            Log.log(e.getMessage());
        }
    }

    /**
     * When done waiting in above method look at this code to determine if BDLive is available or not.
     * @return the code of the BDLive availability check
     */
    public int getAvailabilityCode() {
        return availabilityCode;
    }

    /**
     * BDLive client callback to advance BDLive Start up.
     */
    public void bdliveNotify(BDLiveEvent event) {
        // Event code 0 answers the availability check, 1 the disc update check and 2 the update
        // launch, each matching the request sent in the previous state. Any exception, for example
        // from a null response, is logged and can leave the state unfinished, so the waiter then
        // ends only by timeout.
        try {
            Log.log("BDLiveStartup Event: " + event.getCode());
            switch (event.getCode()) {
                case 0:
                    checkResponse = event.getCodeMessageResponse();
                    availabilityCode = checkResponse.getCode();

                    // A positive code moves on to the disc update check. Zero or a negative code
                    // ends startup in state 5, and that code is kept for getAvailabilityCode.
                    if (availabilityCode > 0) {
                        // BDLive is available.
                        updateState(3);
                        BDLiveManager.checkDiscUpdate(this);
                    } else {
                        Log.log("bdliveNotify: BDLive not available.");
                        updateState(5);
                    }
                    break;

                case 1:
                    updateCheckResponse = event.getCodeMessageResponse();
                    // A positive code means an update is needed, and the code is logged as its
                    // priority; zero means no update, and a negative code means the check failed
                    // (state 7).
                    if (updateCheckResponse.getCode() > 0) {
                        // Update available launch update ...
                        Log.log("bdliveNotify: update required, priority " + updateCheckResponse.getCode());
                        updateState(4);
                        BDLiveManager.launchDiscUpdate(this);
                    } else if (updateCheckResponse.getCode() == 0) {
                        // No Update Available ...
                        Log.log("bdliveNotify: check ok, no update");
                        updateState(5);
                    } else {
                        // Check Failed ...
                        Log.log("bdliveNotify: check failed, no mmp");
                        updateState(7);
                    }
                    break;

                case 2:
                    updateResponse = event.getCodeMessageResponse();
                    // Uses the earlier check response: a failed update whose check code was 2
                    // still ends in state 5, and any other failure ends in state 7.
                    if (updateResponse.getCode() > 0) {
                        // Update Completed.
                        Log.log("bdliveNotify: update complete.");
                        // State 6 has no log line in updateState, but it still ends waitForStartup
                        // because it is above 4.
                        updateState(6);
                    } else if (updateCheckResponse.getCode() == 2) {
                        // A failed priority 2 update still completes startup.
                        Log.log("bdliveNotify: update failed, priority 2");
                        updateState(5);
                    } else {
                        // BD-Live update Failed
                        Log.log("bdliveNotify: update failed.");
                        updateState(7);
                    }
                    break;

                default:
                    Log.log("Unhandled Code: " + event.getCode());
            }
        } catch (Throwable e) {
            Log.log("bdliveNotify Exception: " + e.getMessage());
        }

    }
}
