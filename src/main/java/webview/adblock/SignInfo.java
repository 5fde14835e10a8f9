/*
 * Mutable holder for signature metadata: a URL, a so version, a sign date and a target version.
 */
package webview.adblock;

public class SignInfo {

    public String url;
    public String soVersion;
    public String signDate;
    public String targetVersion;

    public SignInfo(String sign_url, String sign_soVersion, String sign_signDate) {
        // targetVersion always starts as "32" whatever the arguments are. It can still be
        // reassigned later.
        this.targetVersion = "32";
        this.url = sign_url;
        this.soVersion = sign_soVersion;
        this.signDate = sign_signDate;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" url = ").append(this.url).append("\n")
                .append("soVersion = ").append(this.soVersion).append("\n")
                .append("SignDate = ").append(this.signDate).append("\n");
        return builder.toString();
    }
}
