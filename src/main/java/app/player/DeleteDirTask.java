package app.player;

import app.player.util.UrlUtils;

import java.io.File;

/**
 * Deletes a directory with everything in it, off the caller's thread (the player's old temp
 * directory once it has been moved aside).
 */
public final class DeleteDirTask implements Runnable {
    public final File dir;

    public DeleteDirTask(File dir) {
        this.dir = dir;
    }

    @Override
    public void run() {
        UrlUtils.deleteFile(this.dir);
    }
}
