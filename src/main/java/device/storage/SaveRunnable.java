/*
 * Delayed step posted by FileKeyValueStore.put; it hands a new FileWriteTask for its store to
 * Tasks.runOnWorker.
 */
package device.storage;

import sytetia.Tasks;

public class SaveRunnable implements Runnable {
    public final FileKeyValueStore store;

    public SaveRunnable(FileKeyValueStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        Tasks.runOnWorker(store.new FileWriteTask());
    }
}
