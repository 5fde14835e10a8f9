/*
 * Parses a space-separated line of longs and appends each one to the given list. It returns true
 * for every line, including empty ones, which add nothing.
 */
package app.cpu;

import java.util.List;

public final class LongListLineParser implements LineParser {
    public final List list;

    public LongListLineParser(List list) {
        this.list = list;
    }

    @Override
    public boolean parseLine(String line) {
        if (!line.isEmpty()) {
            // The line "300000 576000" adds 300000L and 576000L. An empty token from doubled
            // spaces makes parseLong throw.
            String[] nums = line.split(" ");

            for (String num : nums) {
                this.list.add(Long.parseLong(num));
            }
        }

        return true;
    }
}
