/*
 * Parses a space-separated line of integers and appends each one to the given list. It returns
 * true for every line, including empty ones, which add nothing.
 */
package app.cpu;

import java.util.List;

public final class IntListLineParser implements LineParser {
    public final List list;

    public IntListLineParser(List list) {
        this.list = list;
    }

    @Override
    public boolean parseLine(String line) {
        if (!line.isEmpty()) {
            // The line is split on single spaces, so "0 1 2" adds 0, 1 and 2. Doubled spaces give
            // an empty token, and parseInt then throws.
            String[] nums = line.split(" ");

            for (String num : nums) {
                this.list.add(Integer.parseInt(num));
            }
        }

        return true;
    }
}
