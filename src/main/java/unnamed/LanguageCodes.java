package unnamed;

import org.bluray.system.RegisterAccess;

import telnolin.BDLiveLauncher.DiscInfo;

/**
 * Language codes kept in GPRs as three characters in the low three bytes.
 */
public class LanguageCodes {
    public static int fromRegister(int gpr) {
        return RegisterAccess.getInstance().getGPR(gpr);
    }

    public static String toLanguageCode(int value) {
        return DiscInfo.intToString(value);
    }
}
