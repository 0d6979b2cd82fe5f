/*
 * XletContext for tests that answers the organisation and application id properties. On class load
 * it sets system properties for the disc id, the applications and their states, and the binding
 * unit root, and creates the binding unit folder for this organisation and disc.
 */
package com.taldenia.client;

import java.io.File;
import java.util.Hashtable;

import javax.tv.xlet.XletContext;

/**
 * The player's part for tests: the xlet's context and the player settings.
 */
public class TestPlayer implements XletContext {
    public static final String ORG = "1a2b3c4d";
    public static final String DISC = "0123456789abcdef0123456789abcdef";
    private final Hashtable properties = new Hashtable();

    static {
        System.setProperty("bluray.disc.id", DISC);
        // Comma-separated entries ending in an application number and an optional started flag;
        // app 3 has none, so it begins not started while apps 1, 2 and 4 are started.
        System.setProperty("bluray.apps", "7:1:started,7:2:started,7:3,7:4:started");
        System.setProperty("bluray.bindingunit.root", new File("target/bindingunit").getAbsolutePath());
        new File(System.getProperty("bluray.bindingunit.root"), ORG + File.separator + DISC).mkdirs();
    }

    public TestPlayer() {
        properties.put("dvb.org.id", ORG);
        properties.put("dvb.app.id", "1");
    }

    public Object getXletProperty(String key) {
        return properties.get(key);
    }

    public static int code(String lang) {
        // Packs three characters into the low three bytes, first character highest: "deu" gives
        // 0x646575.
        return (lang.charAt(0) << 16) | (lang.charAt(1) << 8) | lang.charAt(2);
    }
}
