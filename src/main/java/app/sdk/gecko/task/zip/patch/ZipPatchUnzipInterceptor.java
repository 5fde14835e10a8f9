package app.sdk.gecko.task.zip.patch;

import app.sdk.gecko.task.UnzipStage;

/**
 * Unpacks the archive rebuilt from the patch into the update directory.
 */
public class ZipPatchUnzipInterceptor extends UnzipStage {
}
