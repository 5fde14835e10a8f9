/*
 * Runnable that shows a short toast announcing the kernel download, using the holder's context.
 */
package webview.adblock;

import android.widget.Toast;

public class KernelDownloadToast implements Runnable {
    public final DebugPageHolder host;

    public KernelDownloadToast(DebugPageHolder holder) {
        host = holder;
    }

    @Override
    public void run() {
        Toast.makeText(host.context, "开始下载内核。", Toast.LENGTH_SHORT).show();
    }
}
