/*
 * Plain mutable record of launch metrics: GC counts and times, CPU, context-switch, scheduling,
 * lock, binder, page-fault and thread-count figures, plus Java thread names. It has no logic
 * beyond building a readable string of all of its fields.
 */
package app.launch.trace;

import java.util.List;

public class LaunchTraceData {
    /**
     * Every numeric field starts at -1, so a value that was never set can be told apart from a
     * measured zero.
     */
    public long gcCount = -1;
    public long gcTime = -1;
    public long blockGcCount = -1;
    public long blockGcTime = -1;
    public double cpuTime = -1;
    public long voluntarySwitches = -1;
    public long involuntarySwitches = -1;
    public double iowaitTime = -1;
    public double runnableTime = -1;
    public double sleepTime = -1;
    public long lockTime = -1;
    public long binderTime = -1;
    public long minorFault = -1;
    public long majorFault = -1;
    public long allThreadCount = -1;
    public List<String> javaThreadNames;

    @Override
    public String toString() {
        // Labels do not all match field names (inVoluntarySwitches, javaThreadNameList), and
        // lockTime and binderTime are printed last. Double fields print as -1.0 when unset, and a
        // null thread list prints as null.
        return new StringBuilder()
                .append("LaunchTraceData{gcCount=")
                .append(gcCount)
                .append(", gcTime=")
                .append(gcTime)
                .append(", blockGcCount=")
                .append(blockGcCount)
                .append(", blockGcTime=")
                .append(blockGcTime)
                .append(", cpuTime=")
                .append(cpuTime)
                .append(", voluntarySwitches=")
                .append(voluntarySwitches)
                .append(", inVoluntarySwitches=")
                .append(involuntarySwitches)
                .append(", iowaitTime=")
                .append(iowaitTime)
                .append(", runnableTime=")
                .append(runnableTime)
                .append(", sleepTime=")
                .append(sleepTime)
                .append(", minorFault=")
                .append(minorFault)
                .append(", majorFault=")
                .append(majorFault)
                .append(", allThreadCount=")
                .append(allThreadCount)
                .append(", javaThreadNameList=")
                .append(javaThreadNames)
                .append(", lockTime=")
                .append(lockTime)
                .append(", binderTime=")
                .append(binderTime)
                .append('}')
                .toString();
    }
}
