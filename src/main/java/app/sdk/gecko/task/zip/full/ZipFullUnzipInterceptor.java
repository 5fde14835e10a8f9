package app.sdk.gecko.task.zip.full;

import app.sdk.gecko.task.UnzipStage;

/**
 * Unpacks the verified full archive into the update directory.
 */
public class ZipFullUnzipInterceptor extends UnzipStage {
}
