package sytetia;

import android.content.Context;

import sytetia.service.InstallService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What both process kinds share: the install info is read from the "install_info" entry of the
 * "ug_install_op_pref" preferences (where the registration stores it), and handed-over values are
 * kept for the next registration request.
 */
abstract class BaseInstallService implements InstallService {

    public final Map<String, Object> values = new ConcurrentHashMap<>();

    public volatile InstallConfig config;
    public volatile ConfigProvider encryptor;
    public volatile boolean started;
    public volatile DeviceInfo installInfo;

    public abstract Context getContext();

    @Override
    public void init(InstallConfig config, ConfigProvider encryptor) {
        this.config = config;
        this.encryptor = encryptor;
    }

    @Override
    public void start() {
        started = true;
        refreshInstallInfo();
    }

    @Override
    public void refreshInstallInfo() {
        installInfo = readInstallInfo();
    }

    @Override
    public boolean loadHeader(JSONObject out) {
        if (out == null) {
            return false;
        }
        DeviceInfo info = getInstallInfo();
        boolean loaded = false;
        try {
            if (info != null) {
                if (info.deviceId != null) {
                    out.put("device_id", info.deviceId);
                    loaded = true;
                }
                if (info.installId != null) {
                    out.put("install_id", info.installId);
                    loaded = true;
                }
            }
            Object custom = values.get("custom");
            if (custom != null) {
                out.put("custom", custom);
                loaded = true;
            }
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return loaded;
    }

    @Override
    public DeviceInfo getInstallInfo() {
        DeviceInfo info = installInfo;
        return info != null ? info : readInstallInfo();
    }

    private DeviceInfo readInstallInfo() {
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
