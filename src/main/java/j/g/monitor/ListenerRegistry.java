/*
 * Keeps one shared, initially empty list of monitor event listeners with starting capacity two.
 */
package j.g.monitor;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    public static List<MonitorListener> listeners = new ArrayList<MonitorListener>(2);
}
