// Stand-in for the app's business server: the user, user_relation and user_auth paths, answered
// from the users, relations and friend requests kept in Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UserApi {

    /** The settings a user sets (ProfileService's switches). */
    static final List<String> SETTINGS = List.of("push_notify", "message_notify", "activity_begin_notify",
            "disable_show_activity", "authorize_douyin_friendship");

    private UserApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("/pi/api/user/get_home_page_data", call -> {
            Store.User me = call.me();
            Store.User user = other(store, call.longParam("to_user_id", me.id));
            JsonObject o = Store.ok();
            o.add("user_info", store.userView(user, me));
            o.addProperty("friend_count", Store.of(store.friends, user.id).size());
            // rooms: the group rooms (not one-to-one) the user is a member of
            o.addProperty("group_count", store.rooms.values().stream().filter(r -> r.category != 1 && r.members.contains(user.id)).count());
            o.add("activity_cards", new JsonArray());
            o.addProperty("has_more_activity", false);
            return o;
        });
        server.route("/pi/api/user/set_user_info", call -> {
            Store.User me = call.me();
            String map = call.param("attr_val_map");
            if (map == null) throw new BackendServer.ApiError(Store.BAD_PARAM, "attr_val_map missing");
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(map).getAsJsonObject().entrySet()) {
                String value = e.getValue().getAsString();
                switch (e.getKey()) {
                    case "name": me.screenName = value; break;
                    case "avatar_url": me.avatarUrl = value; break;
                    case "bg_url": me.bgUrl = value; break;
                    case "birthday": me.birthday = value; break;
                    case "description": me.description = value; break;
                    case "gender": me.gender = Integer.parseInt(value); break;
                    // profile: the head icon page sends the uris of the images it uploaded
                    case "avatar_uri": me.avatarUrl = store.imageUrl(value); break;
                    case "app_background_uri": me.bgUrl = store.imageUrl(value); break;
                    default:
                        // the switches of the app's settings page; real-name and host status are the server's
                        if (!SETTINGS.contains(e.getKey())) throw new BackendServer.ApiError(Store.BAD_PARAM, "can't set " + e.getKey());
                        me.settings.put(e.getKey(), Integer.parseInt(value));
                }
            }
            return Store.ok();
        });
        server.route("/pi/api/user/get_setting_info", call -> {
            Store.User me = call.me();
            JsonObject settings = new JsonObject();
            for (String key : SETTINGS) {
                settings.addProperty(key, me.settings.getOrDefault(key, 0));
            }
            JsonObject o = Store.ok();
            o.add("setting_info", settings);
            return o;
        });
        server.route("/pi/api/user/recommend_friend_list", call -> {
            Store.User me = call.me();
            JsonArray list = new JsonArray();
            for (Store.User user : store.users.values()) {
                if (user.id == me.id || store.areFriends(me.id, user.id) || store.blockType(me.id, user.id) != 0
                        || Store.of(store.dislikes, me.id).contains(user.id)) {
                    continue;
                }
                JsonObject u = new JsonObject();
                u.addProperty("user_id", user.id);
                u.addProperty("pi_user_name", user.screenName);
                u.addProperty("pi_avatar_url", user.avatarUrl);
                u.addProperty("relation_type", Store.of(store.applies, me.id).contains(user.id) ? 1 : 0);
                list.add(u);
            }
            JsonObject o = Store.ok();
            o.add("friend_list", list);
            return o;
        });
        server.route("/pi/api/user/dislike_user", call -> {
            Store.of(store.dislikes, call.me().id).add(other(store, call.longParam("dislike_user_id", 0)).id);
            return Store.ok();
        });
        server.route("/pi/api/user_relation/apply_friend", call -> {
            Store.User me = call.me();
            Store.User to = other(store, call.longParam("to_user_id", 0));
            if (to.id == me.id || store.blockType(me.id, to.id) != 0) {
                throw new BackendServer.ApiError(Store.FORBIDDEN, "can't ask this user");
            }
            if (Store.of(store.applies, to.id).remove(me.id)) {
                // both asked: they are friends now
                befriend(store, me.id, to.id);
            } else if (!store.areFriends(me.id, to.id)) {
                Store.of(store.applies, me.id).add(to.id);
                store.notify(to.id, 1, me.screenName + ": " + String.valueOf(call.param("message")), me.id);
            }
            return Store.ok();
        });
        server.route("/pi/api/user_relation/approve_friend", call -> {
            Store.User me = call.me();
            Store.User from = other(store, call.longParam("to_user_id", 0));
            if (!Store.of(store.applies, from.id).remove(me.id)) {
                throw new BackendServer.ApiError(Store.NOT_FOUND, "no such request");
            }
            befriend(store, me.id, from.id);
            store.notify(from.id, 2, me.screenName + " accepted your request", me.id);
            return Store.ok();
        });
        server.route("/pi/api/user_relation/delete_friend", call -> {
            Store.User me = call.me();
            long id = other(store, call.longParam("to_user_id", 0)).id;
            Store.of(store.friends, me.id).remove(id);
            Store.of(store.friends, id).remove(me.id);
            return Store.ok();
        });
        server.route("/pi/api/user_relation/get_friend_list", call -> {
            Store.User me = call.me();
            List<Long> all = new ArrayList<>(Store.of(store.friends, me.id));
            int cursor = (int) call.longParam("cursor", 0);
            int limit = (int) call.longParam("limit", 15);
            int end = Math.min(all.size(), cursor + limit);
            JsonObject o = Store.ok();
            o.add("user_infos", store.userList(all.subList(Math.min(cursor, end), end), me));
            o.addProperty("next_cursor", end);
            o.addProperty("has_more", end < all.size());
            return o;
        });
        server.route("/pi/api/user_relation/mcheck_block", call -> {
            Store.User me = call.me();
            JsonObject data = new JsonObject();
            for (long id : BackendServer.ids(call, "to_user_ids")) {
                data.addProperty(String.valueOf(id), store.blockType(me.id, id));
            }
            JsonObject o = Store.ok();
            o.add("data", data);
            return o;
        });
        server.route("/pi/api/user_relation/block/", call -> {
            Store.User me = call.me();
            long id = other(store, call.longParam("to_user_id", 0)).id;
            Store.of(store.blocks, me.id).add(id);
            Store.of(store.friends, me.id).remove(id);
            Store.of(store.friends, id).remove(me.id);
            return Store.ok();
        });
        server.route("/pi/api/user_relation/cancel_block/", call -> {
            Store.of(store.blocks, call.me().id).remove(call.longParam("to_user_id", 0));
            return Store.ok();
        });
        server.route("/pi/api/user_relation/get_blocking_list/", call -> {
            Store.User me = call.me();
            List<Long> all = new ArrayList<>(Store.of(store.blocks, me.id));
            int cursor = (int) Math.max(0, call.longParam("cursor", 0));
            int end = Math.min(all.size(), cursor + (int) call.longParam("limit", 20));
            List<Long> page = all.subList(Math.min(cursor, end), end);
            JsonObject o = Store.ok();
            if ("true".equals(call.param("need_user_info"))) {
                o.add("user_infos", store.userList(page, me));
            } else {
                JsonArray ids = new JsonArray();
                page.forEach(ids::add);
                o.add("user_ids", ids);
            }
            o.addProperty("next_cursor", end);
            o.addProperty("has_more", end < all.size());
            return o;
        });
        server.route("/pi/api/user_relation/set_remark_name", call -> {
            Store.User me = call.me();
            long id = other(store, call.longParam("to_user_id", 0)).id;
            store.remarks.computeIfAbsent(me.id, k -> new java.util.HashMap<>()).put(id, String.valueOf(call.param("remark_name")));
            return Store.ok();
        });
        server.route("/pi/api/user_auth/get_self_real_name_info", call -> {
            Store.User me = call.me();
            JsonObject o = Store.ok();
            // rtc2: the answer as the app's SelfRealNameInfoResponse reads it
            JsonObject info = new JsonObject();
            info.addProperty("user_id", me.id);
            info.addProperty("is_auth", me.settings.getOrDefault("real_name", 0) == 1);
            o.add("info", info);
            return o;
        });
        server.route("/pi/api/user_auth/mget_party_mc_info", call -> {
            call.me();
            JsonObject infos = new JsonObject();
            for (long id : BackendServer.ids(call, "user_ids")) {
                Store.User user = store.users.get(id);
                if (user == null) continue;
                // rtc2: each user's PartyMCInfo, as the app's PartyMCInfoList reads it
                JsonObject info = new JsonObject();
                info.addProperty("user_id", id);
                info.addProperty("status", user.settings.getOrDefault("party_mc", 0));
                infos.add(String.valueOf(id), info);
            }
            JsonObject o = Store.ok();
            o.add("party_mc_info_map", infos);
            return o;
        });
    }

    private static void befriend(Store store, long a, long b) {
        Store.of(store.friends, a).add(b);
        Store.of(store.friends, b).add(a);
        Store.of(store.applies, a).remove(b);
        Store.of(store.applies, b).remove(a);
    }

    private static Store.User other(Store store, long id) throws BackendServer.ApiError {
        Store.User user = store.users.get(id);
        if (user == null) throw new BackendServer.ApiError(Store.NOT_FOUND, "no such user");
        return user;
    }
}
