/*
 * Runs the xlet through init, start and destroy against a TestPlayer context while standard output
 * is captured. It checks that both startup messages were logged and that the handover controller
 * can be reached over IXC.
 */
package com.taldenia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.dvb.io.ixc.IxcRegistry;
import org.junit.Test;

import com.taldenia.client.bluray.ApplicationTransition;

public class StartupXletTest {
    @Test
    public void xletRunsStartupToCompleteAndBindsTheHandover() throws Exception {
        TestPlayer context = new TestPlayer();
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The logger prints to System.out, so output goes to an autoflushing buffer; the finally
        // block restores the console even when a step throws.
        System.setOut(new PrintStream(out, true));
        StartupXlet xlet = new StartupXlet();
        try {
            xlet.initXlet(context);
            xlet.startXlet();
            // Polls up to 100 times at 50 ms, about 5 seconds, for the completion message before
            // destroying the xlet.
            for (int i = 0; i < 100 && out.toString().indexOf("startup complete") < 0; i++)
                Thread.sleep(50);
            xlet.destroyXlet(true);
            // Gives the stopped message time to appear after destroyXlet returns.
            Thread.sleep(300);
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString(), out.toString().indexOf("StartupXlet: startup complete") >= 0);
        assertTrue(out.toString(), out.toString().indexOf("StartupXlet: startup stopped") >= 0);
        // The IXC name combines TestPlayer's organisation id, its app id and the bound name;
        // transition(1, 2) asks to stop the controller's own app 1, which answers -743.
        ApplicationTransition handover = (ApplicationTransition) IxcRegistry.lookup(context, "/1a2b3c4d/1/ApplicationTransition");
        assertEquals(-743, handover.transition(1, 2));
    }
}
