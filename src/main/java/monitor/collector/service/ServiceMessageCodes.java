/*
 * Holds the message codes that ServiceMessageHandler turns into ServiceFollowBean records. Other
 * codes pass through unrecorded, and fromMessage has a case for each listed code.
 */
package monitor.collector.service;

import java.util.HashSet;
import java.util.Set;

public class ServiceMessageCodes {
    // message.what values of service messages that are followed
    public static Set<Integer> serviceMessageWhats = new HashSet<>();

    static {
        serviceMessageWhats.add(114);
        serviceMessageWhats.add(115);
        serviceMessageWhats.add(116);

        serviceMessageWhats.add(121);
        serviceMessageWhats.add(122);
        serviceMessageWhats.add(123);
    }
}
