package app.sdk.gecko.task.single.patch;

import app.sdk.gecko.task.MergeStage;

/**
 * Rebuilds the file from the patch and the active version (see MergeStage).
 */
public class FilePatchMergeInterceptor extends MergeStage {
}
