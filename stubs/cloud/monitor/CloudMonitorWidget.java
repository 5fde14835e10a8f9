// Stand-in for the maker's cloud-message SDK's APM widget (remote commands for the monitor; not
// served by any registry): the widget the APM start adds, running in the main process only.
package cloud.monitor;

import com.bytedance.services.apm.api.IWidget;

public class CloudMonitorWidget implements IWidget {
    @Override
    public boolean isOnlyMainProcess() {
        return true;
    }
}
