package app.mediachooser.common.ui.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background threads for the chooser's file work. */
public class TaskPools {
    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();
}
