/*
 * Parallel request manager that changes only its log tag prefix and its queue name.
 */
package app.im.request;

public class ParallelCoreRequestManager extends ParallelRequestManager {
    @Override
    public String getTagPrefix() {
        return "ParallelCoreRequestManager";
    }

    @Override
    public String getName() {
        return "IM-REQUEST-QUEUE-P-Core";
    }
}
