/*
 * Example host: plays the Blu-ray player's part (the xlet's context, the player settings, the
 * binding unit and the xlet's lifecycle, with the BD-Live server replacement running) and the disc
 * script engine's part (it loads the BDLiveLauncher code module, then reads one call a line from
 * standard input: function id, then its arguments; argument k goes to parser position 8 + 2k, and
 * "" types an empty string). It prints each result and each callback the module makes.
 */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.tv.xlet.XletContext;

import com.taldenia.client.StartupXlet;
import com.taldenia.codemoduleapi.CodeModuleManagerApi;
import com.taldenia.codemoduleapi.TelnoLinApi;

import bdliveserver.BDLiveServer;
import telnolin.BDLiveLauncher.BDLiveLauncherCodeModule;
import telnolin.BDLiveLauncher.BDLiveLauncherCodeModuleWrapper;

public class DiscPlayerExample implements XletContext, TelnoLinApi, CodeModuleManagerApi {
    private final Hashtable xletProperties = new Hashtable();
    private Vector args = new Vector();

    public static void main(String[] argv) throws Exception {
        new DiscPlayerExample().run();
        System.exit(0);
    }

    private static void setting(String key, String value) {
        if (System.getProperty(key) == null)
            System.setProperty(key, value);
    }

    private void run() throws Exception {
        // The player: its settings, the binding unit and the disc's JAR.
        xletProperties.put("dvb.org.id", "1a2b3c4d");
        xletProperties.put("dvb.app.id", "1");
        setting("bluray.disc.id", "0123456789abcdef0123456789abcdef");
        setting("bluray.psr.4", "1");
        setting("bluray.psr.17", String.valueOf(('f' << 16) | ('r' << 8) | 'a'));
        setting("bluray.apps", "7:1:started,7:2:started,7:3");
        setting("bluray.bindingunit.root", "target/bindingunit");
        setting("bluray.jar.root", "stubs/disc-jar");
        new File(System.getProperty("bluray.bindingunit.root"), "1a2b3c4d" + File.separator + System.getProperty("bluray.disc.id")).mkdirs();
        BDLiveServer.start();

        StartupXlet xlet = new StartupXlet();
        xlet.initXlet(this);
        xlet.startXlet();

        // The script engine: load, validate and init the code module.
        BDLiveLauncherCodeModule module = new BDLiveLauncherCodeModule();
        BDLiveLauncherCodeModuleWrapper wrapper = new BDLiveLauncherCodeModuleWrapper();
        print("validate 1.0.0.0: " + wrapper.validate("1.0.0.0") + ", module " + wrapper.getName());
        wrapper.init(this, module);
        module.init(this, this);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            StringTokenizer tokens = new StringTokenizer(line);
            if (!tokens.hasMoreTokens())
                continue;
            String function = tokens.nextToken();
            Vector callArgs = new Vector();
            while (tokens.hasMoreTokens())
                callArgs.addElement(tokens.nextToken());
            args = callArgs;
            try {
                print("= " + wrapper.executeFunction(Integer.parseInt(function)));
            } catch (RuntimeException e) {
                print("= call refused: " + e);
            }
        }
        module.terminate();
        xlet.destroyXlet(true);
        Thread.sleep(500);
    }

    private static synchronized void print(String text) {
        System.out.println(text);
    }

    public Object getXletProperty(String key) {
        return xletProperties.get(key);
    }

    public XletContext getXletContext() {
        return this;
    }

    public String parserGetStringArg(int position) {
        int k = (position - 8) / 2;
        if (k < 0 || k >= args.size())
            return null;
        String value = (String) args.elementAt(k);
        return value.equals("\"\"") ? "" : value;
    }

    public int parserGetIntArg(int position) {
        String value = parserGetStringArg(position);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public void invokeTelnoLin(String functionName, Object[] callbackArgs) {
        StringBuffer text = new StringBuffer("<- ").append(functionName).append("(");
        for (int i = 0; i < callbackArgs.length; i++)
            text.append(i > 0 ? ", " : "").append(callbackArgs[i]);
        print(text.append(")").toString());
    }
}
