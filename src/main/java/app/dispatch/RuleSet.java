/*
 * Named holder for a timestamp list and a RuleEntry list.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

public class RuleSet {
    public String name = "";
    public List<Long> timestamps = new ArrayList<>();
    public List<RuleEntry> entries = new ArrayList<>();
}
