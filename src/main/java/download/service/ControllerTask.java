/*
 * Runnable that pauses the given controller's task handler, catching any Throwable so a failed
 * pause never escapes the thread.
 */
package download.service;

public class ControllerTask implements Runnable {
    public final DownloadController controller;

    public ControllerTask(DownloadController mcontroller) {
        controller = mcontroller;
    }

    @Override
    public void run() {
        try {
            DownloadTaskHandler handler = controller.taskHandler;
            handler.pause();
        }catch (Throwable ignore){

        }
    }
}
