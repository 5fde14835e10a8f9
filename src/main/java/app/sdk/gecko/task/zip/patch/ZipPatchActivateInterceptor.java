package app.sdk.gecko.task.zip.patch;

import java.io.File;

import app.sdk.gecko.task.ActivateStage;

/**
 * Activates the unpacked rebuilt archive: its update directory becomes the version directory.
 */
public class ZipPatchActivateInterceptor extends ActivateStage {
    @Override
    protected File updatingDirOf(File dir) {
        return dir;
    }
}
