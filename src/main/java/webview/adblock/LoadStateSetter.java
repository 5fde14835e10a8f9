/*
 * Receives a reported engine name, so version and md5 and copies them into the shared static
 * holders on DownloadConfig.
 */
package webview.adblock;

public class LoadStateSetter implements DownloadConfig.SoVersionListener {

    public LoadStateSetter(DownloadConfig loader) {
    }

    @Override
    public void onSoVersionResult(String loadEngine, String loadSoVersion, String md5) {
        DownloadConfig.loadEngine.set(loadEngine);
        DownloadConfig.loadMd5.set(md5);
        DownloadConfig.loadSoVersion.set(loadSoVersion);
    }

}
