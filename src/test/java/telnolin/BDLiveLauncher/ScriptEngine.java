/*
 * Stands in for the script engine: one object is both the callback target and the module manager
 * given to the wrapper and module. A test calls command, query or text, each of which sets args
 * and runs one wrapper function, and the module reads its arguments back through parserGetIntArg
 * or parserGetStringArg. Callbacks are appended to calls, possibly from other threads, and waitFor
 * polls that list instead of relying on timing.
 */
package telnolin.BDLiveLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import javax.tv.xlet.XletContext;

import bdliveserver.BDLiveServer;

import com.taldenia.client.TestPlayer;
import com.taldenia.codemoduleapi.CodeModuleManagerApi;
import com.taldenia.codemoduleapi.TelnoLinApi;

/**
 * The script engine's part for tests: argument k at parser position 8 + 2k, callbacks recorded as
 * "name(arg)", the module joined as the engine joins it, with the BD-Live server running and no
 * availability check left from an earlier engine.
 */
public class ScriptEngine implements TelnoLinApi, CodeModuleManagerApi {
    private static final XletContext PLAYER = new TestPlayer();
    /**
     * A Vector, whose methods are synchronized, so callback threads can append while a test counts
     * or prints it.
     */
    public final Vector calls = new Vector();
    public final BDLiveLauncherCodeModuleWrapper wrapper = new BDLiveLauncherCodeModuleWrapper();
    public final BDLiveLauncherCodeModule module = new BDLiveLauncherCodeModule();
    private Object[] args = new Object[0];

    public ScriptEngine() {
        // Has no effect when the server already runs, so the server is shared by all engines.
        BDLiveServer.start();
        BDLiveService.getInstance().availabilityResponse = null;
        wrapper.init(this, module);
        module.init(this, this);
    }

    public Object call(int function, Object[] arguments) {
        args = arguments;
        return wrapper.executeFunction(function);
    }

    public int call(int function, int[] values) {
        Object[] arguments = new Object[values.length];
        for (int i = 0; i < values.length; i++)
            arguments[i] = new Integer(values[i]);
        // The function must return an Integer; any other result throws ClassCastException.
        return ((Integer) call(function, arguments)).intValue();
    }

    public int command(int command) {
        return call(2, new int[] {command});
    }

    public int query(int query, int arg) {
        return call(3, new int[] {query, arg});
    }

    public String text(int query, int arg) {
        // Sets args itself because function 4 returns a String, not an Integer.
        args = new Object[] {new Integer(query), new Integer(arg)};
        return (String) wrapper.executeFunction(4);
    }

    /** Inits BD-Live and loads the server's preview deck. */
    public void deck() throws InterruptedException {
        // Calls from init are cleared so they don't count toward the wait on the deck's status
        // update.
        assertEquals(0, command(1));
        calls.removeAllElements();
        assertEquals(0, command(5));
        waitFor("bdLiveStatusUpdate(5)", 1);
    }

    public int count(String callback) {
        int n = 0;
        for (int i = 0; i < calls.size(); i++)
            if (callback.equals(calls.elementAt(i)))
                n++;
        return n;
    }

    public void waitFor(String callback, int times) throws InterruptedException {
        // At most 200 polls of 50 ms, about 10 s, before the assertion fails with the recorded
        // calls in its message.
        for (int i = 0; i < 200 && count(callback) < times; i++)
            Thread.sleep(50);
        assertTrue(callback + " x" + times + " in " + calls, count(callback) >= times);
    }

    /** A file in the binding unit's org/disc folder. */
    public static File file(String path) {
        // new File with a null parent, when the property is unset, leaves a path relative to the
        // working directory.
        return new File(System.getProperty("bluray.bindingunit.root"), TestPlayer.ORG + "/" + TestPlayer.DISC + "/" + path);
    }

    public static String read(File file) throws Exception {
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        in.readFully(data);
        in.close();
        return new String(data, "UTF-8");
    }

    public String parserGetStringArg(int position) {
        // Position 8 maps to index 0 and 10 to index 1, so for query(15, 3) position 10 reads 3.
        return (String) args[(position - 8) / 2];
    }

    public int parserGetIntArg(int position) {
        return ((Integer) args[(position - 8) / 2]).intValue();
    }

    public void invokeTelnoLin(String functionName, Object[] callbackArgs) {
        // Only the first callback argument is kept, giving entries such as
        // "bdLiveStreamingUpdate(2)".
        calls.addElement(functionName + "(" + callbackArgs[0] + ")");
    }

    public XletContext getXletContext() {
        return PLAYER;
    }
}
