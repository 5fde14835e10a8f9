package app.monitor.apm.scene;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The scenes slow-method tracing currently runs in, and whether the launch scene is over.
 */
public final class EvilMethodScenes {
    public static volatile boolean launchFinished;
    public static final Set<String> activeScenes = Collections.synchronizedSet(new HashSet<String>());

    private EvilMethodScenes() {
    }
}
