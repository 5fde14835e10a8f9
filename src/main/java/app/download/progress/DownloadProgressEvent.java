/*
 * Runnable that reports a fixed downloaded byte count to the session observer, paired with the
 * total read from the session's download info at run time.
 */
package app.download.progress;


public final class DownloadProgressEvent implements Runnable {
	public final DownloadSession session;
	public final long downloaded;

	@Override
	public final void run() {
		DownloadSession downloadSession = this.session;
		long downloaded = this.downloaded;
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadSession, "this$0");
		downloadSession.observer.onProgress(downloaded, downloadSession.downloadInfo.getTotal());
	}

	public DownloadProgressEvent(DownloadSession session, long downloaded) {
		this.session = session;
		this.downloaded = downloaded;
	}
}
