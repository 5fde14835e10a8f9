/*
 * Accepts a name only if it is "policy" followed by exactly one digit: policy0 matches, but
 * policy10 does not.
 */
package app.cpu;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class PolicyDirFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return Pattern.matches("policy[0-9]", name);
    }
}
