// Stand-in for the SDK servers behind the app's infrastructure: remote settings, device
// registration, the tracker's log settings, the monitor's settings and collect paths, the push
// token upload, the push queue (a push sent to a user, pulled once by the signed-in device), the
// network dispatch (TNC) config and the cloud control (/cloudpush/...: a device's commands, the
// files they upload and their results), answered from the state at the end of Store; and the HTTP
// DNS (/q), which names this machine for every host.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class SdkApi {

    private SdkApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // all settings with the vid of each value; ctx_infos is the settings version the app sends back
        server.route("/service/settings/v3/", call -> {
            JsonObject data = new JsonObject();
            data.add("settings", store.settings.deepCopy());
            data.add("vid_info", store.settingVids.deepCopy());
            data.addProperty("ctx_infos", String.valueOf(store.settingsTime));
            data.addProperty("settings_time", store.settingsTime);
            return PassportApi.success(data);
        });
        // one device id and install id per device identifier in the register header
        server.route("/service/2/device_register/", call -> {
            JsonObject header = call.json.has("header") && call.json.get("header").isJsonObject()
                    ? call.json.getAsJsonObject("header") : new JsonObject();
            String key = null;
            for (String name : new String[]{"openudid", "clientudid", "serial_number"}) {
                if (key == null && header.has(name) && !header.get(name).getAsString().isEmpty()) {
                    key = name + ":" + header.get(name).getAsString();
                }
            }
            if (key == null) throw new BackendServer.ApiError(Store.BAD_PARAM, "no device identifier");
            Store.Device device = store.devices.get(key);
            boolean created = device == null;
            if (created) {
                device = new Store.Device();
                device.deviceId = store.newId();
                device.installId = store.newId();
                device.token = store.randomText(24);
                store.devices.put(key, device);
            }
            JsonObject o = new JsonObject();
            o.addProperty("device_id", device.deviceId);
            o.addProperty("install_id", device.installId);
            o.addProperty("device_token", device.token);
            o.addProperty("new_user", created ? 1 : 0);
            o.addProperty("server_time", System.currentTimeMillis() / 1000);
            return o;
        });
        // a batch of tracker events: "event" and "event_v3" arrays under the device's header
        server.route("/app_log/", call -> {
            JsonObject header = call.json.has("header") && call.json.get("header").isJsonObject()
                    ? call.json.getAsJsonObject("header") : new JsonObject();
            if (!header.has("device_id") || header.get("device_id").getAsString().isEmpty()) {
                throw new BackendServer.ApiError(Store.BAD_PARAM, "no device_id");
            }
            for (String name : new String[]{"event", "event_v3"}) {
                if (!call.json.has(name) || !call.json.get(name).isJsonArray()) continue;
                for (com.google.gson.JsonElement e : call.json.getAsJsonArray(name)) {
                    if (!e.isJsonObject()) continue;
                    JsonObject event = e.getAsJsonObject().deepCopy();
                    event.addProperty("device_id", header.get("device_id").getAsString());
                    store.appLogEvents.add(event);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("magic_tag", "ss_app_log");
            o.addProperty("message", "success");
            o.addProperty("server_time", System.currentTimeMillis() / 1000);
            return o;
        });
        server.route("/service/2/log_settings/", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("magic_tag", "ss_app_log");
            o.addProperty("message", "success");
            o.addProperty("server_time", System.currentTimeMillis() / 1000);
            o.add("config", store.logConfig.deepCopy());
            return o;
        });
        BackendServer.Handler monitorSettings = call -> {
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            o.add("ret", store.monitorConfig.deepCopy());
            return o;
        };
        server.route("/monitor/appmonitor/v4/settings", monitorSettings);
        server.route("/monitor/appmonitor/v2/settings", monitorSettings);
        // uploads are kept as they came (the JSON body, or the parameters when there is none)
        for (String path : new String[]{"/monitor/collect/", "/monitor/collect/batch/",
                "/monitor/collect/c/exception", "/monitor/collect/c/trace_collect"}) {
            server.route(path, call -> {
                JsonObject received = call.json.size() > 0 ? call.json : BackendServer.GSON.toJsonTree(call.params).getAsJsonObject();
                store.monitorUploads.computeIfAbsent(call.path, k -> new ArrayList<>()).add(received);
                JsonObject o = new JsonObject();
                o.addProperty("message", "success");
                return o;
            });
        }
        // the latest token of each push channel (type), per device
        server.route("/service/1/update_token/", call -> {
            String deviceId = call.param("device_id") != null ? call.param("device_id") : call.param("did");
            String token = call.param("token");
            if (deviceId == null || deviceId.isEmpty() || token == null || token.isEmpty()) {
                throw new BackendServer.ApiError(Store.BAD_PARAM, "device_id and token needed");
            }
            String type = call.param("push_type") != null ? call.param("push_type") : call.param("type");
            store.pushTokens.computeIfAbsent(deviceId, k -> new LinkedHashMap<>()).put(type == null ? "" : type, token);
            JsonObject o = Store.ok();
            o.addProperty("message", "success");
            return o;
        });
        // a push for a user (title, text, open_url), fetched by the signed-in user's device below
        server.route("/service/1/push/send/", call -> {
            long userId = call.longParam("user_id", 0);
            if (!store.users.containsKey(userId)) throw new BackendServer.ApiError(Store.NOT_FOUND, "no such user");
            JsonObject o = Store.ok();
            o.add("data", store.queuePush(userId, call.param("title"), call.param("text"), call.param("open_url")));
            return o;
        });
        // the signed-in user's waiting pushes, each handed out once
        server.route("/service/1/push/pull/", call -> {
            JsonArray messages = new JsonArray();
            synchronized (store) {
                java.util.List<JsonObject> queued = store.pushQueue.remove(call.me().id);
                if (queued != null) queued.forEach(messages::add);
            }
            JsonObject o = Store.ok();
            o.add("messages", messages);
            return o;
        });
        server.route("/get_domains/v5/", call -> PassportApi.success(store.tncConfig.deepCopy()));
        registerCloudControl(server);
    }

    // background: the cloud control (remote log pull): a device's waiting commands, each handed out
    // once; the zip of files a command uploads, kept by entry name; the result the device reports.
    private static void registerCloudControl(BackendServer server) {
        server.route("/cloudpush/get_command/", call -> {
            String deviceId = call.param("device_id");
            if (deviceId == null || deviceId.isEmpty()) throw new BackendServer.ApiError(Store.BAD_PARAM, "no device_id");
            JsonArray commands = new JsonArray();
            java.util.List<JsonObject> queued = server.store.cloudCommands.remove(deviceId);
            if (queued != null) queued.forEach(commands::add);
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            o.add("commands", commands);
            return o;
        });
        server.route("/cloudpush/upload_file/", call -> {
            String id = call.param("command_id");
            if (id == null || id.isEmpty()) throw new BackendServer.ApiError(Store.BAD_PARAM, "no command_id");
            java.util.Map<String, String> files = new LinkedHashMap<>();
            try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(call.body))) {
                for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                    files.put(e.getName(), new String(zip.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                }
            } catch (java.io.IOException e) {
                throw new BackendServer.ApiError(Store.BAD_PARAM, "not a zip: " + e.getMessage());
            }
            server.store.cloudUploads.put(id, files);
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            return o;
        });
        server.route("/cloudpush/command_result/", call -> {
            if (!call.json.has("command_id")) throw new BackendServer.ApiError(Store.BAD_PARAM, "no command_id");
            server.store.cloudResults.put(call.json.get("command_id").getAsString(), call.json);
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            return o;
        });
        // background: the HTTP DNS server: each host asked for (comma-separated) is on this machine,
        // where the stand-in listens; one host is answered alone, several in a "dns" list
        server.route("/q", call -> {
            String hosts = call.param("host");
            if (hosts == null || hosts.isEmpty()) throw new BackendServer.ApiError(Store.BAD_PARAM, "no host");
            JsonArray dns = new JsonArray();
            for (String host : hosts.split(",")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("host", host);
                answer.addProperty("ttl", 300);
                JsonArray ips = new JsonArray();
                ips.add(java.net.InetAddress.getLoopbackAddress().getHostAddress());
                answer.add("ips", ips);
                dns.add(answer);
            }
            if (dns.size() == 1) return dns.get(0).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("dns", dns);
            return o;
        });
    }

    /** The settings each settings class reads, the tracker's and monitor's config and the dispatch config. */
    static void seed(Store store) {
        String[][] settings = {
                {"pi_common_product_settings", "{\"about_page_app_name\":\"Pi\"}"},
                {"pi_common_strategy_settings", "{\"clipboard_permission_default\":true,\"write_media_store_while_upload_image\":false}"},
                {"pi_account_strategy_settings", "{\"dy_friend_list_scope_in_default\":true}"},
                {"pi_im_strategy_settings", "{\"max_preview_visible_count\":100,\"preview_request_message_time\":5000}"},
                {"pi_rtc_strategy_settings", "{\"default_voice_volume\":100,\"default_media_volume\":30,"
                        + "\"default_rostrum_volume\":100,\"interval_volume_refresh_ui\":100,\"green_volume_threshold\":50}"},
                {"pi_room_strategy_settings", "{\"room_guide_strategy\":{\"enlarged_video_screen_guide_max_time\":3,"
                        + "\"enlarged_video_screen_guide_interval\":86400000,\"bystander_guide_max_time\":3,"
                        + "\"bystander_guide_interval\":86400000},\"game_disconnect_dialog_timeout\":15000}"},
                {"pi_domain_list_settings", "{\"token_share_list\":[\"settings.example\"],\"append_common_params_list\":[\"settings.example\"],"
                        + "\"identity_auth_scheme\":\"\"}"},
                {"pi_lynx_strategy_settings", "{\"lynx_offline_settings\":0}"},
                {"common_optimize_settings", "0"},
        };
        for (String[] s : settings) store.putSetting(s[0], JsonParser.parseString(s[1]));

        store.logConfig.addProperty("session_interval", 30);
        store.logConfig.addProperty("batch_event_interval", 60);
        for (String name : new String[]{"real_time_events", "blocklist", "blocklist_v3"}) store.logConfig.add(name, new JsonArray());

        JsonObject exceptions = new JsonObject();
        exceptions.addProperty("oom_callback", 0);
        store.monitorConfig.add("exception_modules", exceptions);
        JsonObject simple = new JsonObject();
        simple.addProperty("enable_all_worker", 0);
        simple.add("enable_api_level", new JsonArray());
        simple.add("enable_device_brand", new JsonArray());
        JsonObject custom = new JsonObject();
        custom.add("npth_simple_setting", simple);
        store.monitorConfig.add("custom_event_settings", custom);

        JsonObject tnc = new JsonObject();
        tnc.addProperty("local_enable", 1);
        tnc.addProperty("probe_enable", 0);
        tnc.add("host_replace_map", new JsonObject());
        tnc.addProperty("update_interval", 10800);
        tnc.addProperty("dispatch_enable", 1);
        tnc.add("dispatch_actions", new JsonArray());
        store.tncConfig.add("tnc_config", tnc);
    }
}
