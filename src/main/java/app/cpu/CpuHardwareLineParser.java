/*
 * Scans lines for a Hardware entry and stores the text after the colon in CpuUtils.hardware. It
 * returns false once such a line is seen and true otherwise.
 */
package app.cpu;

public final class CpuHardwareLineParser implements LineParser{

    @Override
    public boolean parseLine(String line) {
        if (line.contains("Hardware")) {
            // For "Hardware : Foo" the second piece " Foo" is trimmed to "Foo".
            String[] pairs = line.split(":");
            // A matching line without a colon still returns false but leaves hardware unchanged.
            if (pairs.length > 1) {
                CpuUtils.hardware = pairs[1].trim();
            }
            return false;
        }
        return true;
    }
}
