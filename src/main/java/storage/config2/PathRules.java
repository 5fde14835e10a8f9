/*
 * Holds a public, mutable list of path strings that starts empty.
 */
package storage.config2;

import java.util.ArrayList;
import java.util.List;

public class PathRules {
    public List<String> paths = new ArrayList<>();
}
