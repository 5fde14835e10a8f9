/*
 * Runnable that reports progress to the session observer, passing the session's current progress
 * and the sum baseBytes + chunkBytes as the second argument.
 */
package app.download.progress;

public final class DownloadChunkEvent implements Runnable {
	public final DownloadSession session;
	public final long baseBytes;
	public final long chunkBytes;

	@Override
	public final void run() {
		DownloadSession downloadSession = this.session;
		long baseBytes = this.baseBytes;
		long chunkBytes = this.chunkBytes;
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadSession, "this$0");
		// For example, a baseBytes of 2048 and a chunkBytes of 512 pass 2560 as the second value.
		downloadSession.observer.onProgress(downloadSession.downloadInfo.getProgress(), baseBytes + chunkBytes);
	}

	public DownloadChunkEvent(DownloadSession session, long baseBytes, long chunkBytes) {
		this.session = session;
		this.baseBytes = baseBytes;
		this.chunkBytes = chunkBytes;
	}
}
