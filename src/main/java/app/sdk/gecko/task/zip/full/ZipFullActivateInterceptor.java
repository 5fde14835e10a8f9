package app.sdk.gecko.task.zip.full;

import java.io.File;

import app.sdk.gecko.task.ActivateStage;

/**
 * Activates the unpacked full archive: its update directory becomes the version directory.
 */
public class ZipFullActivateInterceptor extends ActivateStage {
    @Override
    protected File updatingDirOf(File dir) {
        return dir;
    }
}
