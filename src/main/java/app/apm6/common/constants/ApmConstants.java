package app.apm6.common.constants;

import java.util.Collections;
import java.util.List;

/**
 * Constants shared by the APM code.
 */
public final class ApmConstants {
    /**
     * The log tags the APM code writes under.
     */
    public static final List<String> TAGS = Collections.unmodifiableList(
            java.util.Arrays.asList("APM-Slardar", "APM-CPU", "APM-Memory"));

    private ApmConstants() {
    }
}
