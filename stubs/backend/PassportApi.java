// Stand-in for the account (passport) server: a plain sign-in that lets the app's login code run.
// A verify code is sent (shown in this server's log) and logs in the phone it was sent to; a
// wrong code is refused. Douyin and carrier one-key sign-in log in the user their token names;
// a signed-in user binds and unbinds a Douyin account.
// A session's token goes back in the X-Tt-Token header; token beat and logout work on it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PassportApi {

    private PassportApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("/passport/mobile/send_code/v1/", call -> {
            String mobile = mixed(call, "mobile");
            if (mobile == null || mobile.trim().length() != 11) {
                return error(1001, "invalid mobile");
            }
            String code = store.newCode();
            store.sentCodes.put(mobile.trim(), code);
            System.out.println("backend stand-in: verify code for " + mobile.trim() + " is " + code);
            JsonObject data = new JsonObject();
            data.addProperty("mobile", mobile.trim());
            data.addProperty("retry_time", 60);
            return success(data);
        });
        server.route("/passport/mobile/sms_login/", call -> {
            String mobile = String.valueOf(call.param("mobile")).trim();
            String code = String.valueOf(call.param("code")).trim();
            String sent = store.sentCodes.get(mobile);
            if (sent == null || !sent.equals(code)) {
                return error(Store.WRONG_CODE, "wrong verify code");
            }
            store.sentCodes.remove(mobile);
            Store.User user = store.userByMobile(mobile);
            if (user == null) {
                user = store.addUser(mobile, "user" + mobile.substring(mobile.length() - 4));
            }
            return login(store, call, user);
        });
        server.route("/passport/mobile/bind/v1/", call -> {
            Store.User me = call.me();
            String mobile = String.valueOf(mixed(call, "mobile")).trim();
            String code = String.valueOf(mixed(call, "code")).trim();
            String sent = store.sentCodes.get(mobile);
            if (sent == null || !sent.equals(code)) {
                return error(Store.WRONG_CODE, "wrong verify code");
            }
            Store.User owner = store.userByMobile(mobile);
            if (owner != null && owner != me) {
                return error(1057, "mobile already bound to another account");
            }
            store.sentCodes.remove(mobile);
            me.mobile = mobile;
            return success(account(me, null));
        });
        server.route("/passport/mobile/validate_code/v1/", call -> {
            Store.User me = call.me();
            String code = String.valueOf(call.param("code")).trim();
            String sent = me.mobile == null ? null : store.sentCodes.get(me.mobile);
            if (sent == null || !sent.equals(code)) {
                return error(Store.WRONG_CODE, "wrong verify code");
            }
            store.sentCodes.remove(me.mobile);
            String ticket = "ticket" + store.newCode() + me.id;
            store.tickets.put(ticket, me.id);
            JsonObject data = new JsonObject();
            data.addProperty("ticket", ticket);
            return success(data);
        });
        server.route("/passport/safe/verify/", call -> {
            Store.User me = call.me();
            if (me.mobile == null || !me.mobile.equals(String.valueOf(call.param("mobile")).trim())) {
                return error(1001, "mobile is not the account's");
            }
            // no device is trusted here: the old mobile is always proven by a verify code
            JsonObject data = new JsonObject();
            data.addProperty("safe", false);
            return success(data);
        });
        server.route("/passport/mobile/change/v1/", call -> {
            Store.User me = call.me();
            Long proven = store.tickets.get(String.valueOf(call.param("ticket")));
            if (proven == null || proven != me.id) {
                return error(1001, "the old mobile is not verified");
            }
            String mobile = String.valueOf(mixed(call, "mobile")).trim();
            String sent = store.sentCodes.get(mobile);
            if (sent == null || !sent.equals(String.valueOf(mixed(call, "code")).trim())) {
                return error(Store.WRONG_CODE, "wrong verify code");
            }
            if (store.userByMobile(mobile) != null) {
                return error(1057, "mobile already bound to another account");
            }
            store.sentCodes.remove(mobile);
            store.tickets.remove(String.valueOf(call.param("ticket")));
            me.mobile = mobile;
            return success(account(me, null));
        });
        server.route("/passport/auth/login/", call -> {
            String openId = call.param("code") != null ? call.param("code") : call.param("access_token");
            if (openId == null || openId.isEmpty()) {
                return error(1001, "no authorization");
            }
            Store.User user = null;
            for (Store.User u : store.users.values()) {
                if (openId.equals(u.douyinOpenId)) user = u;
            }
            if (user == null) {
                user = store.addUser(null, "douyin" + store.users.size());
                user.douyinOpenId = openId;
            }
            return login(store, call, user);
        });
        // account: binding the Douyin account an auth code names to the signed-in user, and unbinding it
        server.route("/passport/auth/bind/", call -> {
            Store.User me = call.me();
            String openId = call.param("code");
            if (openId == null || openId.isEmpty()) {
                return error(1001, "no authorization");
            }
            for (Store.User u : store.users.values()) {
                if (openId.equals(u.douyinOpenId) && u != me) {
                    return error(1041, "this Douyin account is bound to another account");
                }
            }
            me.douyinOpenId = openId;
            return success(account(me, null));
        });
        server.route("/passport/auth/unbind/", call -> {
            Store.User me = call.me();
            if (me.douyinOpenId == null) {
                return error(1001, "no Douyin account is bound");
            }
            me.douyinOpenId = null;
            return success(new JsonObject());
        });
        server.route("/passport/auth/one_login/", call -> {
            // the carrier's token stands for the phone number it was issued to
            String mobile = call.param("access_token");
            if (mobile == null || mobile.trim().length() != 11) {
                return error(1001, "invalid carrier token");
            }
            Store.User user = store.userByMobile(mobile.trim());
            if (user == null) {
                user = store.addUser(mobile.trim(), "user" + mobile.trim().substring(7));
            }
            return login(store, call, user);
        });
        server.route("/passport/token/beat/v2/", call -> {
            if (call.user == null) {
                JsonObject expired = error(Store.NOT_LOGGED_IN, "session expired");
                expired.getAsJsonObject("data").addProperty("error_name", "session_expired");
                return expired;
            }
            store.tokenBeats.put(call.user.id, call.param("scene"));
            return success(new JsonObject());
        });
        server.route("/passport/account/info/", call -> success(account(call.me(), null)));
        server.route("/passport/user/logout/", call -> {
            call.me();
            store.sessions.values().removeIf(id -> id == call.user.id);
            return success(new JsonObject());
        });
    }

    /**
     * A parameter as the user typed it (send_code, bind, change): with mix_mode 1 the app sends it as the hex of its UTF-8
     * bytes each XOR 5 (the passport's request format).
     */
    static String mixed(BackendServer.Call call, String name) {
        String value = call.param(name);
        if (value == null || !"1".equals(call.param("mix_mode")) || value.length() % 2 != 0) return value;
        byte[] bytes = new byte[value.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16) ^ 5);
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static JsonObject login(Store store, BackendServer.Call call, Store.User user) {
        String token = store.newSession(user);
        call.responseHeaders.put("X-Tt-Token", token);
        return success(account(user, token));
    }

    /** The account as the passport answers it: ids, names, the session and the bound platforms. */
    static JsonObject account(Store.User user, String token) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.id);
        data.addProperty("sec_user_id", "sec" + user.id);
        data.addProperty("screen_name", user.screenName);
        data.addProperty("avatar_url", user.avatarUrl);
        data.addProperty("mobile", user.mobile == null ? "" : user.mobile);
        if (token != null) data.addProperty("session_key", token);
        JsonArray connects = new JsonArray();
        if (user.douyinOpenId != null) {
            JsonObject douyin = new JsonObject();
            douyin.addProperty("platform", "aweme_v2");
            douyin.addProperty("platform_uid", user.douyinOpenId);
            connects.add(douyin);
        }
        data.add("connects", connects);
        return data;
    }

    static JsonObject success(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }

    static JsonObject error(int code, String description) {
        JsonObject data = new JsonObject();
        data.addProperty("error_code", code);
        data.addProperty("description", description);
        JsonObject o = new JsonObject();
        o.addProperty("message", "error");
        o.add("data", data);
        return o;
    }
}
