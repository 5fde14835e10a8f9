package app.sdk.gecko.task.single.patch;

import app.sdk.gecko.task.ActivateStage;

/**
 * Activates the update directory that holds the rebuilt file.
 */
public class FilePatchActivateInterceptor extends ActivateStage {
}
