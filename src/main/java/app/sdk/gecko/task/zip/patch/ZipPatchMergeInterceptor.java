package app.sdk.gecko.task.zip.patch;

import app.sdk.gecko.task.MergeStage;

/**
 * Rebuilds the full archive from the patch and the active version (see MergeStage).
 */
public class ZipPatchMergeInterceptor extends MergeStage {
}
