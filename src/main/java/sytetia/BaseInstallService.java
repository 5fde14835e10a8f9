package sytetia;

import android.content.Context;

import sytetia.service.InstallService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What both process kinds share: the install info is read from the "install_info" entry of the
 * "ug_install_op_pref" preferences (where the registration stores it), and handed-over values are
 * kept for the next registration request.
 */
abstract class BaseInstallService implements InstallService {

    public final Map<String, Object> values = new ConcurrentHashMap<>();

    public abstract Context getContext();

    @Override
    public DeviceInfo getInstallInfo() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        try {
            return DeviceInfo.fromJson(context.getSharedPreferences("ug_install_op_pref",
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getString("install_info", null));
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    @Override
    public void getValues(Context context, Map<String, Object> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (entry.getValue() == null) {
                this.values.remove(entry.getKey());
            } else {
                this.values.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
