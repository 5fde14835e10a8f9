package app.sdk.gecko.task.single.full;

import app.sdk.gecko.task.ActivateStage;

/**
 * Activates the update directory that holds the verified file.
 */
public class FileFullActivateInterceptor extends ActivateStage {
}
