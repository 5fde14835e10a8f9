// Stand-in for the app's business server: the party (activity), resource, Lynx card, bubble, feed,
// search, notification and client_logic paths, answered from the state kept in Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class PartyApi {

    private static final int TODO = 10, DOING = 20, DONE = 30, CANCEL = 40;
    private static final String RECOMMEND = "pi_activity_recommend";
    private static final String[] CARDS = {"activity_card", "hot_activity_card", "im_activity_card", "im_room_card",
            "notification_activity_card", "search_hot_words_card", "search_movie_card", "share_panel_activity_card",
            "search_common_resource_card"};
    /** Notification groups: {type, name, box}; a group named as its box holds the whole box. */
    private static final String[][] GROUPS = {{"0", "social", "social"}, {"1", "friend_request", "social"},
            {"2", "group_request", "social"}, {"4", "system", "system"}, {"3", "activity", "system"}, {"-1", "official", "system"}};

    private PartyApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // ---- parties ----
        server.route("/pi/api/activity/details", call -> {
            Store.Party p = party(store, call);
            JsonObject details = new JsonObject();
            details.add("activity_meta", meta(store, p, call.user));
            details.add("im_group_list", new JsonArray());
            details.add("play_info_list", plays(store.resources.get(p.resourceId)));
            details.addProperty("is_booked", call.user != null && p.bookings.contains(call.user.id));
            details.addProperty("participant_count", participants(p).size());
            details.add("participant_list", store.userList(participants(p), call.user));
            JsonObject o = Store.ok();
            o.add("activity_details", details);
            return o;
        });
        server.route("/pi/api/activity/book", call -> {
            Store.User me = call.me();
            Store.Party p = party(store, call);
            if (status(p) == CANCEL || status(p) == DONE) throw new BackendServer.ApiError(Store.FORBIDDEN, "party is over");
            if (p.bookings.add(me.id) && p.owner != me.id) {
                notifyParty(store, p.owner, me.screenName + " booked your party " + p.name, me.id, p);
            }
            return Store.ok();
        });
        server.route("/pi/api/activity/unbook", call -> {
            Store.User me = call.me();
            Store.Party p = party(store, call);
            if (p.owner == me.id) throw new BackendServer.ApiError(Store.FORBIDDEN, "the owner can't unbook");
            p.bookings.remove(me.id);
            return Store.ok();
        });
        server.route("/pi/api/activity/cancel", call -> {
            Store.User me = call.me();
            Store.Party p = party(store, call);
            if (p.owner != me.id) throw new BackendServer.ApiError(Store.FORBIDDEN, "not your party");
            if (!p.cancelled) {
                p.cancelled = true;
                for (long booker : p.bookings) notifyParty(store, booker, p.name + " was cancelled", me.id, p);
            }
            return Store.ok();
        });
        server.route("/pi/api/activity/publish", call -> {
            Store.User me = call.me();
            long id = call.longParam("id", 0);
            Store.Party p = id > 0 ? store.parties.get(id) : new Store.Party();
            if (p == null) throw new BackendServer.ApiError(Store.NOT_FOUND, "no such party");
            if (id > 0 && p.owner != me.id) throw new BackendServer.ApiError(Store.FORBIDDEN, "not your party");
            String name = String.valueOf(call.param("name") == null ? "" : call.param("name")).trim();
            long start = call.longParam("start_time", 0), end = call.longParam("end_time", 0);
            if (name.isEmpty() || start <= 0 || end <= start) throw new BackendServer.ApiError(Store.BAD_PARAM, "bad name or time");
            if (id == 0) {
                p.id = store.newId();
                p.owner = me.id;
                p.createTime = now();
                p.bookings.add(me.id);
                store.parties.put(p.id, p);
            }
            p.name = name;
            p.startTime = start;
            p.endTime = end;
            p.description = text(call, "description");
            p.coverUri = text(call, "cover_uri");
            p.customUrl = text(call, "custom_play_url");
            p.resourceId = call.longParam("resource_id", 0);
            p.roomId = call.longParam("group_id", 0);
            p.pStatus = (int) call.longParam("p_status", 0);
            p.episode = (int) call.longParam("episode", 0);
            p.coverWidth = (int) call.longParam("cover_image_width", 0);
            p.coverHeight = (int) call.longParam("cover_image_height", 0);
            p.wholeDay = Boolean.parseBoolean(call.param("is_whole_day_activity"));
            Store.Resource r = store.resources.get(p.resourceId);
            p.category = r == null ? 5 : r.type;
            JsonObject o = Store.ok();
            o.addProperty("id", p.id);
            return o;
        });
        server.route("/pi/api/activity/hot_list", call -> {
            List<Store.Party> hot = filter(store.parties.values(), p -> status(p) == TODO || status(p) == DOING);
            hot.sort(Comparator.comparingInt((Store.Party p) -> -p.bookings.size()).thenComparingLong(p -> p.startTime));
            JsonObject o = Store.ok();
            o.add("activity_list", partyList(store, hot.subList(0, Math.min(10, hot.size())), call.user));
            return o;
        });
        server.route("/pi/api/activity/participate_list", call -> {
            long uid = call.longParam("to_user_id", 0);
            if (uid == 0 && call.user == null) { // a visitor (basic features only): the parties to come
                List<Store.Party> open = filter(store.parties.values(), p -> status(p) == TODO || status(p) == DOING);
                open.sort(Comparator.comparingLong((Store.Party p) -> p.startTime));
                return page(call, open, "activity_list", p -> partyView(store, p, null));
            }
            Store.User target = uid == 0 ? call.me() : store.users.get(uid);
            if (target == null) throw new BackendServer.ApiError(Store.NOT_FOUND, "no such user");
            boolean hidden = target != call.user && target.settings.getOrDefault("disable_show_activity", 0) == 1;
            List<Store.Party> mine = filter(store.parties.values(), p -> !hidden && p.bookings.contains(target.id));
            mine.sort(Comparator.comparingLong((Store.Party p) -> -p.startTime));
            return page(call, mine, "activity_list", p -> partyView(store, p, call.user));
        });
        BackendServer.Handler calendar = call -> {
            Store.User me = call.me();
            long begin = call.longParam("begin_timestamp", System.currentTimeMillis());
            boolean asc = call.longParam("direction", 1) == 1;
            int count = (int) call.longParam("count", 10);
            List<Store.Party> mine = filter(store.parties.values(), p -> p.bookings.contains(me.id)
                    && (asc ? p.startTime * 1000 >= begin : p.startTime * 1000 < begin));
            mine.sort(Comparator.comparingLong((Store.Party p) -> asc ? p.startTime : -p.startTime));
            List<JsonObject> days = new ArrayList<>();
            List<Long> dayKeys = new ArrayList<>();
            int used = 0;
            for (Store.Party p : mine) {
                long day = Instant.ofEpochSecond(p.startTime).atZone(ZoneId.systemDefault()).toLocalDate()
                        .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                if (!dayKeys.contains(day)) {
                    if (dayKeys.size() == count) break;
                    dayKeys.add(day);
                    JsonObject group = new JsonObject();
                    group.addProperty("group_timestamp", day);
                    group.add("attend_activities", new JsonArray());
                    days.add(group);
                }
                days.get(dayKeys.indexOf(day)).getAsJsonArray("attend_activities").add(partyView(store, p, me));
                used++;
            }
            if (!asc) {
                java.util.Collections.reverse(days);
                for (JsonObject day : days) {
                    JsonArray list = day.getAsJsonArray("attend_activities"), reversed = new JsonArray();
                    for (int i = list.size() - 1; i >= 0; i--) reversed.add(list.get(i));
                    day.add("attend_activities", reversed);
                }
            }
            JsonObject o = Store.ok();
            JsonArray list = new JsonArray();
            days.forEach(list::add);
            o.add("calendar_list", list);
            o.addProperty("cursor", used == 0 ? begin : mine.get(used - 1).startTime * 1000);
            o.addProperty("has_more", used < mine.size());
            return o;
        };
        server.route("/pi/api/activity/calendar", calendar);
        server.route("/api/activity/calendar", calendar);
        server.route("/pi/api/activity/category_list", call -> {
            JsonObject o = Store.ok();
            o.add("category_list", categories(store, null));
            return o;
        });
        server.route("/pi/api/activity/recommend_tab_list", call -> {
            JsonObject o = Store.ok();
            o.add("recommend_tab_list", categories(store, !Boolean.parseBoolean(call.param("need_change_name"))));
            return o;
        });
        server.route("/pi/api/activity/recommended_word_list", call -> {
            List<Store.Party> liked = new ArrayList<>(store.parties.values());
            liked.sort(Comparator.comparingInt((Store.Party p) -> -p.bookings.size()));
            Set<String> words = new LinkedHashSet<>();
            for (Store.Party p : liked) if (words.size() < 6) words.add(p.name);
            JsonObject o = Store.ok();
            o.add("recommended_word_list", BackendServer.GSON.toJsonTree(words));
            return o;
        });
        // ---- resources, feed and cards ----
        server.route("/pi/api/resource/tab_list", call -> {
            JsonArray tabs = new JsonArray();
            for (String[] t : store.resourceTabs) {
                JsonObject tab = new JsonObject();
                tab.addProperty("channel_id", 100 + Integer.parseInt(t[0]));
                tab.addProperty("channel_name_en", t[1]);
                tab.addProperty("resource_type", Integer.parseInt(t[0]));
                tab.addProperty("tab_name", t[2]);
                tabs.add(tab);
            }
            JsonObject o = Store.ok();
            o.add("tab_list", tabs);
            return o;
        });
        server.route("/pi/api/resource/chat_list", call -> {
            // the resources most parties to come are about, as themes to chat on
            List<Store.Resource> themes = new ArrayList<>(store.resources.values());
            themes.sort(Comparator.comparingLong(r -> -filter(store.parties.values(),
                    p -> p.resourceId == r.id && status(p) != CANCEL && status(p) != DONE).size()));
            JsonArray list = new JsonArray();
            themes.forEach(r -> list.add(resource(r)));
            JsonObject o = Store.ok();
            o.add("resource_list", list);
            return o;
        });
        server.route("/pi/api/lynx/card_list", call -> {
            JsonObject o = Store.ok();
            o.add("lynx_card_info", cards());
            return o;
        });
        server.route("/api/news/feed/v88/", call -> {
            String category = String.valueOf(call.param("category"));
            long min = call.longParam("min_behot_time", 0), max = call.longParam("max_behot_time", 0);
            int count = (int) call.longParam("count", 10);
            List<JsonObject> items = new ArrayList<>();
            String[] tab = null;
            for (String[] t : store.resourceTabs) if (t[1].equals(category)) tab = t;
            if (tab != null) {
                for (Store.Resource r : store.resources.values()) {
                    if (r.type == Integer.parseInt(tab[0])) items.add(feedItem(r.id, r.behotTime, resource(r), 0, category));
                }
            } else {
                String[] cat = null;
                for (String[] c : store.categories) if (c[1].equals(category)) cat = c;
                for (Store.Party p : store.parties.values()) {
                    if ((cat == null || p.category == Integer.parseInt(cat[0])) && (status(p) == TODO || status(p) == DOING)) {
                        items.add(feedItem(p.id, p.createTime, partyView(store, p, call.user), p.owner, category));
                    }
                }
            }
            items.sort(Comparator.comparingLong(i -> -i.get("behot_time").getAsLong()));
            items.removeIf(i -> min > 0 && i.get("behot_time").getAsLong() <= min || max > 0 && i.get("behot_time").getAsLong() >= max);
            JsonArray data = new JsonArray();
            for (JsonObject item : items.subList(0, Math.min(count, items.size()))) {
                JsonObject cell = new JsonObject();
                cell.addProperty("code", "");
                cell.addProperty("content", item.toString());
                data.add(cell);
            }
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            o.add("data", data);
            o.addProperty("has_more", items.size() > count);
            o.addProperty("total_number", data.size());
            o.addProperty("login_status", call.user == null ? 0 : 1);
            JsonObject tips = new JsonObject();
            tips.addProperty("display_info", data.size() + " new");
            tips.addProperty("display_template", "%s new");
            o.add("tips", tips);
            return o;
        });
        // ---- search ----
        server.route("/pi/api/search/hot_words", call -> {
            List<String> words = new ArrayList<>(store.searchCounts.keySet());
            words.sort(Comparator.comparingInt(w -> -store.searchCounts.get(w)));
            List<Store.Party> hot = new ArrayList<>(store.parties.values());
            hot.sort(Comparator.comparingInt((Store.Party p) -> -p.bookings.size()));
            for (Store.Party p : hot) if (!words.contains(p.name)) words.add(p.name);
            JsonObject o = Store.ok();
            o.add("hot_words", BackendServer.GSON.toJsonTree(words.subList(0, Math.min(8, words.size()))));
            return o;
        });
        server.route("/pi/api/search/composite", call -> {
            String keyword = keyword(call);
            store.searchCounts.merge(keyword, 1, Integer::sum);
            JsonArray results = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                List<JsonObject> hits = search(store, type, keyword, call.user);
                // imstore: each of the three verticals is answered, an empty one too (the app's composite list reads all three)
                JsonObject result = new JsonObject();
                result.addProperty("vertical_type", type);
                result.addProperty("has_more", hits.size() > 3);
                JsonArray list = new JsonArray();
                hits.subList(0, Math.min(3, hits.size())).forEach(list::add);
                result.add(type == 1 ? "activity_card_list" : type == 2 ? "resource_card_list" : "chat_object_info_list", list);
                results.add(result);
            }
            JsonObject o = Store.ok();
            o.add("cut_keywords", BackendServer.GSON.toJsonTree(keyword.split("\\s+")));
            o.add("result_list", results);
            o.addProperty("is_hit_anti_dirt", false);
            return o;
        });
        server.route("/pi/api/search/vertical", call -> {
            String keyword = keyword(call);
            int type = (int) call.longParam("vertical_type", 1);
            String key = type == 1 ? "activity_card" : type == 2 ? "resource_card" : "chat_object_info";
            JsonObject o = page(call, search(store, type, keyword, call.user), "result_list", hit -> {
                JsonObject result = new JsonObject();
                result.add(key, hit);
                result.addProperty("vertical_type", type);
                return result;
            });
            o.add("cut_keywords", BackendServer.GSON.toJsonTree(keyword.split("\\s+")));
            o.addProperty("is_hit_anti_dirt", false);
            return o;
        });
        // ---- notifications and bubbles ----
        server.route("/pi/api/notification/get_box_list", call -> {
            Store.User me = call.me();
            JsonArray boxes = new JsonArray();
            for (String box : new String[]{"system", "social"}) {
                List<JsonObject> notes = notes(store, me, box);
                JsonObject o = new JsonObject();
                o.addProperty("title", box.equals("system") ? "Notifications" : "Friends and groups");
                o.addProperty("subtitle", notes.isEmpty() ? "" : notes.get(0).get("content").getAsString());
                o.addProperty("icon", "");
                o.addProperty("unread_count", filter(notes, n -> !n.has("read")).size());
                o.addProperty("update_time", notes.isEmpty() ? 0 : notes.get(0).get("create_time").getAsLong());
                // imsearch: the app's own box pages (GroupRoutes)
                o.addProperty("schema", (box.equals("system") ? "pilocal://system_message_box?title=" : "pilocal://friend_message_box?title=")
                        + o.get("title").getAsString().replace(" ", "%20"));
                o.addProperty("log_pb", "{\"box_type\":\"" + box + "\"}");
                boxes.add(o);
            }
            JsonObject o = Store.ok();
            o.add("list", boxes);
            return o;
        });
        server.route("/pi/api/notification/get_group_list", call -> {
            Store.User me = call.me();
            String box = call.param("box_type");
            JsonArray groups = new JsonArray();
            for (String[] g : GROUPS) {
                if (box != null && !box.equals(g[2])) continue;
                JsonObject o = new JsonObject();
                o.addProperty("type", g[1]);
                o.addProperty("name", g[1].substring(0, 1).toUpperCase() + g[1].substring(1).replace('_', ' '));
                o.addProperty("unread_cell_count", filter(notes(store, me, g[1]), n -> !n.has("read")).size());
                groups.add(o);
            }
            JsonObject o = Store.ok();
            o.add("list", groups);
            return o;
        });
        server.route("/pi/api/notification/get_notification_list", call -> {
            Store.User me = call.me();
            String group = call.param("group_type");
            return page(call, notes(store, me, group), "list", n -> {
                JsonObject item = noteItem(store, n, me);
                n.addProperty("read", true);
                return item;
            });
        });
        server.route("/pi/api/notification/delete_notification", call -> {
            Store.User me = call.me();
            long id = call.longParam("id", 0);
            if (!store.notifications.removeIf(n -> n.get("notification_id").getAsLong() == id && n.get("to_user_id").getAsLong() == me.id)) {
                throw new BackendServer.ApiError(Store.NOT_FOUND, "no such notification");
            }
            return Store.ok();
        });
        server.route("/api/bubble/v1/get_bubble", call -> {
            Store.User me = call.me();
            JsonObject o = Store.ok();
            for (Store.Party p : store.parties.values()) {
                if (p.bookings.contains(me.id) && p.owner != me.id && status(p) == DOING && !store.reportedBubbles.contains("activity_" + p.id)) {
                    // a party bound to a room asks the user to go there (a dialog), any other is a banner
                    o.add("bubble", bubble("activity_" + p.id, p.roomId > 0 ? "activity_start_dialog" : "activity_start_bubble", p.name + " has started",
                            p.name, cover(store, p), details(p), store.users.get(p.owner), p.roomId));
                    return o;
                }
            }
            for (JsonObject n : notes(store, me, null)) {
                int type = n.get("type").getAsInt();
                String id = n.get("notification_id").getAsString();
                if (type > Store.NOTE_GROUP_APPLY || store.reportedBubbles.contains(id)) continue;
                Store.User from = store.users.get(n.get("from_user_id").getAsLong());
                o.add("bubble", bubble(id, type == Store.NOTE_FRIEND_APPLY ? "friend_apply_bubble" : "group_apply_bubble",
                        n.get("content").getAsString(), from == null ? "" : from.screenName, from == null ? "" : from.avatarUrl,
                        profile(from), from, n.has("room_id") ? n.get("room_id").getAsLong() : -1));
                return o;
            }
            return o;
        });
        server.route("/api/bubble/v1/report_bubble", call -> {
            call.me();
            String id = call.param("bubble_id");
            if (id == null || id.isEmpty()) throw new BackendServer.ApiError(Store.BAD_PARAM, "no bubble_id");
            store.reportedBubbles.add(id);
            store.bubbleReports.add(id + ":" + call.param("report_type"));
            return Store.ok();
        });
        // ---- client_logic ----
        server.route("/pi/api/client_logic/get_client_config", call -> {
            JsonObject config = new JsonObject();
            config.addProperty("match_location", store.matchLocation);
            JsonObject o = Store.ok();
            o.add("config", config);
            return o;
        });
        server.route("/pi/api/client_logic/register_limit", call -> {
            JsonObject o = Store.ok();
            o.addProperty("reach_dau_limit", store.users.size() >= store.registerLimit);
            o.addProperty("register_forbidden", store.registerForbidden);
            o.addProperty("forbidden_tips", store.registerForbidden ? "Sign-up is closed for now" : "");
            return o;
        });
        server.route("/pi/api/client_logic/login/get_login_config", call -> {
            Store.User me = call.me();
            boolean needCode = store.inviteRequired && !store.inviteExempt.contains(me.id) && !store.usedInviteCodes.containsKey(me.id);
            JsonObject toast = new JsonObject();
            toast.addProperty("need_toast", false);
            JsonObject o = Store.ok();
            o.addProperty("login_status", needCode ? 2 : 0);
            o.add("login_toast_info", toast);
            return o;
        });
        server.route("/pi/api/client_logic/invite/check_invite_code_v2", call -> {
            inviter(store, call);
            return Store.ok();
        });
        server.route("/pi/api/client_logic/invite/use_invite_code_v2", call -> {
            Store.User inviter = inviter(store, call);
            Store.User me = call.me();
            if (store.usedInviteCodes.containsKey(me.id)) throw new BackendServer.ApiError(Store.INVALID_INVITE, "an invite code was used already");
            store.usedInviteCodes.put(me.id, call.param("invite_code").trim());
            store.notify(inviter.id, Store.NOTE_SYSTEM, me.screenName + " joined with your invite code", me.id);
            return Store.ok();
        });
        server.route("/pi/api/client_logic/login/get_login_remind_info", call -> {
            Store.User me = call.me();
            JsonObject info = new JsonObject();
            String code = store.usedInviteCodes.get(me.id);
            Store.User inviter = code == null ? null : store.users.get(store.inviteCodes.get(code));
            if (inviter != null && store.reminded.add(me.id)) {
                Store.Party next = null;
                for (Store.Party p : store.parties.values()) {
                    if (p.owner == inviter.id && status(p) == TODO && !p.bookings.contains(me.id)) next = p;
                }
                boolean friends = store.areFriends(me.id, inviter.id);
                info.addProperty("login_remind_type", !friends ? 1 : next != null ? 2 : 0);
                info.addProperty("content", !friends ? inviter.screenName + " invited you: add them as a friend?"
                        : next != null ? inviter.screenName + " invited you to " + next.name + ": book it?" : "");
                info.addProperty("id", String.valueOf(!friends ? inviter.id : next != null ? next.id : 0));
            }
            JsonObject o = Store.ok();
            o.add("login_remind_info", info);
            return o;
        });
        server.route("/pi/api/client_logic/get_short_url", call -> {
            JsonArray list = new JsonArray();
            for (String url : String.valueOf(call.param("origin_urls")).split(",")) {
                if (url.isEmpty() || url.equals("null")) continue;
                String code = null;
                for (Map.Entry<String, String> e : store.shortLinks.entrySet()) if (e.getValue().equals(url)) code = e.getKey();
                if (code == null) {
                    code = store.randomText(7);
                    store.shortLinks.put(code, url);
                }
                JsonObject item = new JsonObject();
                item.addProperty("origin_url", url);
                item.addProperty("short_url", "https://s.service.example/" + code);
                list.add(item);
            }
            JsonObject o = Store.ok();
            o.add("short_url_list", list);
            return o;
        });
        server.route("/pi/api/client_logic/share/encrypt", call -> {
            JsonObject shared = new JsonObject();
            shared.addProperty("page", call.longParam("page", -1));
            shared.addProperty("uid", call.user == null ? 0 : call.user.id);
            shared.addProperty("did", String.valueOf(call.param("device_id") == null ? "" : call.param("device_id")));
            if (call.param("share_uid") != null) shared.addProperty("share_uid", call.longParam("share_uid", 0));
            String token = "#" + store.randomText(10) + "#";
            store.shareTokens.put(token, shared);
            JsonObject o = Store.ok();
            o.addProperty("text", token);
            return o;
        });
        server.route("/pi/api/client_logic/share/decrypt", call -> {
            String text = String.valueOf(call.param("text"));
            // the app may send the token URL-encoded once or twice
            for (int i = 0; i < 2 && !store.shareTokens.containsKey(text); i++) text = URLDecoder.decode(text, StandardCharsets.UTF_8);
            JsonObject shared = store.shareTokens.get(text);
            if (shared == null) throw new BackendServer.ApiError(Store.NOT_FOUND, "unknown share token");
            JsonObject o = Store.ok();
            shared.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });
        server.route("/pi/api/client_logic/image/token", call -> {
            Store.User me = call.me();
            long now = now();
            JsonObject token = new JsonObject();
            token.addProperty("access_key_id", "AK" + store.randomText(16));
            token.addProperty("secret_access_key", store.randomText(32));
            String session = store.randomText(24);
            store.imageTokens.put(session, me.id);
            token.addProperty("session_token", session);
            token.addProperty("current_time", Instant.ofEpochSecond(now).toString());
            token.addProperty("expired_time", Instant.ofEpochSecond(now + 3600).toString());
            token.addProperty("service_name", String.valueOf(call.param("service_name")));
            token.addProperty("service_id", "pi-image-" + call.param("service_name"));
            JsonObject o = Store.ok();
            o.add("token", token);
            return o;
        });
        // the uploader sends each image's bytes with the session token the route above issued
        server.route("/imagex/upload", call -> {
            if (!store.imageTokens.containsKey(String.valueOf(call.param("session_token")))) {
                throw new BackendServer.ApiError(Store.FORBIDDEN, "unknown upload session");
            }
            if (call.body.length == 0) throw new BackendServer.ApiError(Store.BAD_PARAM, "no image bytes");
            String uri = store.addImage(call.body);
            JsonObject o = Store.ok();
            o.addProperty("uri", uri);
            o.addProperty("url", store.imageUrl(uri));
            o.addProperty("size", call.body.length);
            return o;
        });
        server.route("/imagex/image", call -> {
            byte[] image = store.images.get(String.valueOf(call.param("uri")));
            if (image == null) throw new BackendServer.ApiError(Store.NOT_FOUND, "no such image");
            call.rawAnswer = image;
            call.rawType = "image/png";
            return null;
        });
    }

    /** A few resources, parties and invite codes for the seeded users. */
    static void seed(Store store) {
        store.activityView = id -> {
            Store.Party party = store.parties.get(id);
            return party == null ? null : partyView(store, party, null);
        };
        String[][] categories = {{"1", "pi_activity_movie", "Films"}, {"2", "pi_activity_tv", "Series"},
                {"3", "pi_activity_music", "Music"}, {"4", "pi_activity_live", "Live"}, {"5", "pi_activity_other", "Other"}};
        for (String[] c : categories) {
            store.categories.add(c);
            if (!c[0].equals("5")) store.resourceTabs.add(new String[]{c[0], c[1].replace("activity", "resource"), c[2]});
        }
        String[][] resources = {{"1", "The Long Voyage", "A ship, a storm and a crew"}, {"1", "City of Lights", "A night in the city"},
                {"2", "Harbour Street", "Ten episodes by the sea"}, {"3", "Summer Songs", "A playlist for warm nights"},
                {"4", "Mountain Live", "A concert on a hilltop"}};
        long now = now();
        for (String[] r : resources) {
            Store.Resource res = new Store.Resource();
            res.id = store.newId();
            res.type = Integer.parseInt(r[0]);
            res.name = r[1];
            res.description = r[2];
            res.coverUrl = "https://img.service.example/resource/" + res.id + ".jpg";
            res.playUrl = "https://play.service.example/" + res.id;
            res.behotTime = now - 3600 * store.resources.size();
            store.resources.put(res.id, res);
        }
        List<Long> users = new ArrayList<>(store.users.keySet());
        List<Long> res = new ArrayList<>(store.resources.keySet());
        long ann = users.get(0), bob = users.get(1), cleo = users.get(2);
        Store.Party film = addParty(store, ann, "Film night: The Long Voyage", res.get(0), now + 86400, 7200, bob);
        addParty(store, bob, "Summer Songs together", res.get(3), now - 1800, 7200, ann, cleo);
        addParty(store, cleo, "Harbour Street marathon", res.get(2), now - 3 * 86400, 7200, ann);
        addParty(store, ann, "Mountain Live watch", res.get(4), now + 7 * 86400, 10800);
        notifyParty(store, ann, "Bob booked your party " + film.name, bob, film);
        for (long id : users) {
            store.inviteExempt.add(id);
            store.inviteCodes.put(String.format("PI%04d", id % 10000), id); // six characters, as the app takes them
        }
        store.inviteRequired = true;
    }

    private static Store.Party addParty(Store store, long owner, String name, long resourceId, long start, long length, long... bookers) {
        Store.Party p = new Store.Party();
        p.id = store.newId();
        p.owner = owner;
        p.name = name;
        p.description = "Come along: " + store.resources.get(resourceId).name;
        p.resourceId = resourceId;
        p.category = store.resources.get(resourceId).type;
        p.createTime = now() - 86400 + store.parties.size() * 600;
        p.startTime = start;
        p.endTime = start + length;
        p.bookings.add(owner);
        for (long b : bookers) p.bookings.add(b);
        store.parties.put(p.id, p);
        return p;
    }

    // ---- shared helpers: the party view and its parts ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int status(Store.Party p) {
        long now = now();
        return p.cancelled ? CANCEL : now < p.startTime ? TODO : now < p.endTime ? DOING : DONE;
    }

    static Store.Party party(Store store, BackendServer.Call call) throws BackendServer.ApiError {
        Store.Party p = store.parties.get(call.longParam("activity_id", 0));
        if (p == null) throw new BackendServer.ApiError(Store.NOT_FOUND, "no such party");
        return p;
    }

    /** The owner first, then everyone who booked. */
    static List<Long> participants(Store.Party p) {
        List<Long> ids = new ArrayList<>();
        ids.add(p.owner);
        for (long id : p.bookings) if (id != p.owner) ids.add(id);
        return ids;
    }

    static String details(Store.Party p) {
        return "pilocal://webview?url=" + URLEncoder.encode("https://h5.service.example/activity/detail?activity_id=" + p.id, StandardCharsets.UTF_8);
    }

    static String profile(Store.User u) {
        return u == null ? "" : "pilocal://profile?uid=" + u.id;
    }

    static String cover(Store store, Store.Party p) {
        Store.Resource r = store.resources.get(p.resourceId);
        if (!p.coverUri.isEmpty()) return p.coverUri.startsWith("http") ? p.coverUri : "https://img.service.example/" + p.coverUri;
        return r == null ? "" : r.coverUrl;
    }

    static JsonObject image(String url, String uri, int width, int height) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"url", "default_url", "backup_url", "large_image", "medium_image", "small_image"}) o.addProperty(key, url);
        o.addProperty("uri", uri);
        o.addProperty("width", width);
        o.addProperty("height", height);
        o.addProperty("is_default", url.isEmpty());
        return o;
    }

    static JsonArray plays(Store.Resource r) {
        JsonArray plays = new JsonArray();
        if (r == null) return plays;
        JsonObject play = new JsonObject();
        play.addProperty("album_id", r.id);
        play.addProperty("h5_play_url", r.playUrl);
        play.addProperty("media_platform", 1);
        play.addProperty("platform_icon_url", "");
        plays.add(play);
        // roomav: one play per further episode of a series
        for (String url : r.moreEpisodes) {
            JsonObject episode = play.deepCopy();
            episode.addProperty("h5_play_url", url);
            plays.add(episode);
        }
        return plays;
    }

    static JsonObject resource(Store.Resource r) {
        JsonObject o = new JsonObject();
        if (r == null) return o;
        o.addProperty("resource_id", r.id);
        o.addProperty("name", r.name);
        o.addProperty("description", r.description);
        o.addProperty("cover_url", r.coverUrl);
        o.addProperty("resource_type", r.type);
        o.addProperty("resource_source", 1);
        o.addProperty("resource_status", 1);
        o.addProperty("play_tips", "");
        JsonObject compass = new JsonObject();
        compass.add("play_info_list", plays(r));
        compass.addProperty("seqs_count", 1 + r.moreEpisodes.size());
        o.add("compass_media_info", compass);
        o.add("play_info_list", plays(r));
        JsonObject cover = new JsonObject();
        cover.addProperty("uri", "resource/" + r.id);
        cover.addProperty("url", r.coverUrl);
        cover.addProperty("width", "720");
        cover.addProperty("height", "1080");
        o.add("cover_info", cover);
        return o;
    }

    static JsonObject person(Store store, Store.User u, Store.User viewer) {
        JsonObject o = store.userView(u, viewer);
        o.addProperty("home_page_schema", profile(u));
        o.addProperty("online_status", 0);
        return o;
    }

    static JsonObject meta(Store store, Store.Party p, Store.User viewer) {
        JsonObject o = new JsonObject();
        String cover = cover(store, p);
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("id_str", String.valueOf(p.id));
        o.addProperty("name", p.name);
        o.addProperty("description", p.description);
        o.addProperty("category", p.category);
        o.addProperty("cover_url", cover);
        o.addProperty("create_time", p.createTime);
        o.addProperty("start_time", p.startTime);
        o.addProperty("end_time", p.endTime);
        o.add("creator", person(store, store.users.get(p.owner), viewer));
        o.addProperty("custom_url", p.customUrl);
        o.addProperty("p_status", p.pStatus);
        o.add("resource_info", resource(store.resources.get(p.resourceId)));
        o.addProperty("status", status(p));
        o.addProperty("v_status", 5);
        o.addProperty("is_whole_day_activity", p.wholeDay);
        JsonObject image = image(cover, p.coverUri, p.coverWidth, p.coverHeight);
        o.add("cover_image_info", image);
        o.add("origin_cover_image_info", image);
        o.addProperty("audit_status", 0);
        o.addProperty("auditing_name", "");
        o.add("auditing_cover_image_info", image);
        o.addProperty("auditing_description", "");
        return o;
    }

    /** A party as a viewer sees it (the PartyBean of the app). */
    static JsonObject partyView(Store store, Store.Party p, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.add("activity_meta", meta(store, p, viewer));
        o.addProperty("details_schema", details(p));
        if (p.roomId > 0) o.addProperty("room_schema", "pilocal://room?room_id=" + p.roomId + "&activity_id=" + p.id);
        o.addProperty("is_booked", viewer != null && p.bookings.contains(viewer.id));
        o.add("lynx_card_info", cards().get("activity_card")); // the card that shows this party
        List<Long> ids = participants(p);
        o.addProperty("participant_count", ids.size());
        JsonArray list = new JsonArray();
        for (long id : ids) list.add(person(store, store.users.get(id), viewer));
        o.add("participant_list", list);
        o.addProperty("online_count", 0);
        o.addProperty("str_online_count", "0");
        o.add("online_user_info", new JsonArray());
        o.add("extra", new JsonObject());
        return o;
    }

    static JsonArray partyList(Store store, List<Store.Party> parties, Store.User viewer) {
        JsonArray list = new JsonArray();
        for (Store.Party p : parties) list.add(partyView(store, p, viewer));
        return list;
    }

    /** The Lynx card templates the app renders cards with (LynxCardInfo). */
    static JsonObject cards() {
        JsonObject o = new JsonObject();
        for (String name : CARDS) {
            JsonObject card = new JsonObject();
            card.addProperty("key", name);
            card.addProperty("type", "lynx");
            card.addProperty("url", "https://lynx.service.example/cards/" + name + "/template.js");
            card.addProperty("schema", "pilocal://lynx_page?url=https%3A%2F%2Flynx.service.example%2Fcards%2F" + name + "%2Ftemplate.js");
            o.add(name, card);
        }
        return o;
    }

    /** Categories with their party counts; with a recommend tab first (named "Latest" when false). */
    static JsonArray categories(Store store, Boolean recommend) {
        JsonArray list = new JsonArray();
        List<String[]> all = new ArrayList<>(store.categories);
        if (recommend != null) all.add(0, new String[]{"0", RECOMMEND, recommend ? "Recommended" : "Latest"});
        for (String[] c : all) {
            int category = Integer.parseInt(c[0]);
            JsonObject o = new JsonObject();
            o.addProperty("category", category);
            o.addProperty("activity_count", filter(store.parties.values(), p -> (category == 0 || p.category == category)
                    && (status(p) == TODO || status(p) == DOING)).size());
            o.addProperty("channel_id", 200 + category);
            o.addProperty("e_name", c[1]);
            o.addProperty("image_url", "https://img.service.example/category/" + c[1] + ".png");
            o.addProperty("name", c[2]);
            list.add(o);
        }
        return list;
    }

    static JsonObject feedItem(long id, long behot, JsonObject raw, long author, String category) {
        JsonObject logPb = new JsonObject();
        logPb.addProperty("impr_id", Long.toHexString(System.nanoTime()));
        logPb.addProperty("channel_id", category);
        logPb.addProperty("author_id", String.valueOf(author));
        logPb.addProperty("is_following", "0");
        logPb.addProperty("logpb_group_id", String.valueOf(id));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("behot_time", behot);
        o.addProperty("cursor", behot);
        o.addProperty("cell_type", 0);
        o.addProperty("data_type", 0);
        o.addProperty("article_type", 0);
        o.addProperty("article_url", "");
        o.addProperty("hot", 0);
        o.addProperty("read_count", 0);
        o.add("raw_data", raw);
        o.add("log_pb", logPb);
        return o;
    }

    static String keyword(BackendServer.Call call) throws BackendServer.ApiError {
        String keyword = call.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) throw new BackendServer.ApiError(Store.BAD_PARAM, "no keyword");
        return keyword.trim();
    }

    /** Hits of one vertical: 1 parties, 2 resources, 3 users. */
    static List<JsonObject> search(Store store, int type, String keyword, Store.User viewer) {
        String k = keyword.toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        if (type == 1) {
            for (Store.Party p : store.parties.values()) {
                if (status(p) != CANCEL && (p.name + " " + p.description).toLowerCase().contains(k)) hits.add(partyView(store, p, viewer));
            }
        } else if (type == 2) {
            for (Store.Resource r : store.resources.values()) {
                if (r.name.toLowerCase().contains(k)) {
                    JsonObject card = new JsonObject();
                    card.add("lynx_card_info", cards());
                    card.add("resource_info", resource(r));
                    hits.add(card);
                }
            }
        } else {
            for (Store.User u : store.users.values()) {
                if (u.screenName != null && u.screenName.toLowerCase().contains(k)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", u.id);
                    o.addProperty("name", u.screenName);
                    o.addProperty("head_url", u.avatarUrl);
                    o.addProperty("description", u.description);
                    o.addProperty("object_type", 1);
                    hits.add(o);
                }
            }
        }
        return hits;
    }

    /** One page of a list, by cursor (an offset) and limit, with has_more and next_cursor. */
    static <T> JsonObject page(BackendServer.Call call, List<T> all, String key, Function<T, JsonObject> view) {
        int cursor = (int) Math.max(0, call.longParam("cursor", 0));
        int limit = (int) Math.max(1, call.longParam("limit", 15));
        JsonArray list = new JsonArray();
        for (int i = cursor; i < Math.min(all.size(), cursor + limit); i++) list.add(view.apply(all.get(i)));
        JsonObject o = Store.ok();
        o.add(key, list);
        o.addProperty("has_more", cursor + limit < all.size());
        o.addProperty("next_cursor", Math.min(all.size(), cursor + limit));
        return o;
    }

    static <T> List<T> filter(Iterable<T> items, java.util.function.Predicate<T> test) {
        List<T> result = new ArrayList<>();
        for (T item : items) if (test.test(item)) result.add(item);
        return result;
    }

    static String text(BackendServer.Call call, String name) {
        String value = call.param(name);
        return value == null ? "" : value;
    }

    /** The inviter behind the call's invite_code, or the refusal for a wrong or own code. */
    static Store.User inviter(Store store, BackendServer.Call call) throws BackendServer.ApiError {
        Store.User me = call.me();
        String code = call.param("invite_code");
        Long owner = code == null ? null : store.inviteCodes.get(code.trim());
        if (owner == null || owner == me.id) throw new BackendServer.ApiError(Store.INVALID_INVITE, "invalid invite code");
        return store.users.get(owner);
    }

    // ---- notifications ----

    static void notifyParty(Store store, long to, String text, long from, Store.Party p) {
        store.notify(to, Store.NOTE_PARTY, text, from);
        store.notifications.get(store.notifications.size() - 1).addProperty("activity_id", p.id);
    }

    static String[] group(JsonObject n) {
        String type = n.get("type").getAsString();
        for (String[] g : GROUPS) if (g[0].equals(type)) return g;
        return GROUPS[3];
    }

    /** The user's notifications, newest first, of one group or box (all when null). */
    static List<JsonObject> notes(Store store, Store.User me, String group) {
        List<JsonObject> notes = filter(store.notifications, n -> n.get("to_user_id").getAsLong() == me.id
                && (group == null || group.equals(group(n)[1]) || group.equals(group(n)[2])));
        notes.sort(Comparator.comparingLong(n -> -n.get("create_time").getAsLong()));
        return notes;
    }

    static JsonObject noteItem(Store store, JsonObject n, Store.User me) {
        int type = n.get("type").getAsInt();
        Store.User from = store.users.get(n.get("from_user_id").getAsLong());
        Store.Party p = n.has("activity_id") ? store.parties.get(n.get("activity_id").getAsLong()) : null;
        String text = n.get("content").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("timestamp", n.get("create_time").getAsLong());
        data.addProperty("unread", !n.has("read"));
        String style;
        if (type == Store.NOTE_FRIEND_APPLY && from != null) {
            style = "friend_apply";
            data.addProperty("user_id", from.id);
            data.addProperty("avatar_url", from.avatarUrl);
            data.addProperty("user_name", from.screenName);
            data.addProperty("apply_msg", text);
            data.addProperty("apply_status", store.areFriends(me.id, from.id) ? 0 : Store.of(store.applies, from.id).contains(me.id) ? 1 : 2);
        } else if (type == Store.NOTE_GROUP_APPLY && from != null) {
            style = "group_apply";
            data.addProperty("icon_url", from.avatarUrl);
            data.addProperty("title", from.screenName);
            data.addProperty("subtitle", text);
            data.addProperty("schema", n.has("room_id") ? "pilocal://room?room_id=" + n.get("room_id").getAsLong() : profile(from));
        } else if (type == Store.NOTE_PARTY && p != null) {
            style = "lynx_card_info";
            data.addProperty("title", text);
            data.addProperty("subtitle", p.name);
            data.addProperty("icon_url", cover(store, p));
            data.addProperty("schema", details(p));
            data.addProperty("activity_status", status(p));
        } else {
            style = "system_notification";
            data.addProperty("icon_url", from == null ? "" : from.avatarUrl);
            data.addProperty("title", from == null ? "Notice" : from.screenName);
            JsonObject content = new JsonObject();
            content.addProperty("text", text);
            JsonArray links = new JsonArray();
            if (from != null && text.startsWith(from.screenName)) {
                JsonObject link = new JsonObject();
                link.addProperty("start", 0);
                link.addProperty("length", from.screenName.length());
                link.addProperty("schema", profile(from));
                links.add(link);
            }
            content.add("links", links);
            data.add("content", content);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", n.get("notification_id").getAsLong());
        item.addProperty("style", style);
        item.addProperty("data", data.toString());
        item.addProperty("log_pb", "{\"notification_type\":" + type + "}");
        if (style.equals("lynx_card_info")) item.add("lynx_card_info", cards().get("notification_activity_card"));
        return item;
    }

    static JsonObject bubble(String id, String style, String title, String subtitle, String image, String schema, Store.User from, long roomId) {
        JsonObject content = new JsonObject();
        content.addProperty("title", title);
        content.addProperty("subtitle", subtitle);
        content.addProperty("image", image);
        content.addProperty("schema", schema);
        content.addProperty("to_user_id", from == null ? "" : String.valueOf(from.id));
        content.addProperty("group_id", roomId > 0 ? String.valueOf(roomId) : "");
        content.addProperty("to_room_id", roomId > 0 ? roomId : -1);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("style", style);
        o.addProperty("content", content.toString());
        o.addProperty("log_pb", "{\"bubble_id\":\"" + id + "\"}");
        return o;
    }
}
