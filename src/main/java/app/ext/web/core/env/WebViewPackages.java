package app.ext.web.core.env;

import webview.adblock.SettingsManager;
import webview.adblock.SignInfo;

/**
 * So-version helpers of the web kernel. soVersion is the version of the kernel loaded in this
 * process; WebViewLoadContext sets it while the kernel loads.
 */
public class WebViewPackages {

    public static String soVersion;

    /**
     * A SignInfo registered for the tag wins. Otherwise the static soVersion is used, and if that
     * is null a RuntimeException is thrown.
     */
    public static String getSoVersion(String tag) {
        SignInfo signInfo = SettingsManager.getInstance().signInfos.get(tag);
        if (signInfo != null) {
            return signInfo.soVersion;
        } else {
            if (soVersion == null) {
                throw new RuntimeException("load soVersion error!");
            } else {
                return soVersion;
            }
        }
    }

    /**
     * Compares the first three characters of the so version, read as a number, with 75. Example:
     * "0751" gives 75 and passes, while "0742" gives 74 and fails. A version shorter than three
     * characters, one that is not digits, or a missing version all throw.
     */
    public static boolean isSoVersionSupported(String tag) {
        return Integer.parseInt(getSoVersion(tag).substring(0, 3)) >= Integer.parseInt("075");
    }

    /**
     * True only for a 10-character version ending in "0010001", for example "1230010001". A null
     * version throws.
     */
    public static boolean isSpecialUid(String version) {
        return version.length() == 10 && version.endsWith("0010001");
    }
}
