/*
 * Process-wide state shared by ChannelFilter instances: the one-time load flag and the loaded
 * channel names.
 */
package gecko.debug.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelRegistry {

    public volatile static boolean channelsLoaded = false;
    public static List<String> channels = Collections.synchronizedList(new ArrayList<String>());
}
