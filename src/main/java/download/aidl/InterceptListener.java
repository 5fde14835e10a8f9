package download.aidl;

/**
 * Marks a download listener that wants to hear of downloads intercepted before they start
 * (status -7 of the listener dispatch in AppUtils.dispatchDownloadEvent).
 */
public interface InterceptListener {
}
