// Stand-in for the app's business server: the room, rostrum (/pi/api/im/*) and game paths,
// answered from the rooms, members and applies kept in Store.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.Store.Room;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class RoomApi {

    /** "identity" as the app reads it: owner 4, manager 3, member 2, invited 1, none 0. */
    static final int OWNER = 4, MANAGER = 3, MEMBER = 2, INVITED = 1;
    /** Room categories: one-to-one, private group, public group. Join setting 1 is open, 2 by approval. */
    static final int SINGLE = 1, PRIVATE = 2, PUBLIC = 3;
    static final int ALREADY_MEMBER = 10110, BIND_CONFLICT = 10112;
    static final int CONTENT_ACTIVITY = 2126, CONTENT_RTC = 2151;

    private RoomApi() {
    }

    static void register(BackendServer server) {
        Store s = server.store;
        String r = "/pi/api/room/", im = "/pi/api/im/", game = "/pi/api/game/";

        server.route(r + "create_room", c -> {
            User me = c.me();
            String name = c.param("name");
            if (name == null || name.trim().isEmpty()) throw new ApiError(Store.BAD_PARAM, "no room name");
            int category = (int) c.longParam("category", PUBLIC);
            Room room = newRoom(s, me.id, name.trim(), category == PRIVATE ? PRIVATE : PUBLIC);
            room.templateId = c.longParam("template_id", 0);
            room.avatarUrl = c.params.getOrDefault("avatar_url", "");
            invite(s, room, me, BackendServer.ids(c, "invite_user_ids"));
            JsonObject o = Store.ok();
            o.addProperty("room_id", room.id);
            o.addProperty("im_room_id", room.imId);
            o.addProperty("game_room_id", room.gameId);
            return o;
        });
        server.route(r + "modify_room", c -> {
            Room room = room(s, c);
            Map<String, String> p = c.params;
            if (p.containsKey("play_order") || p.containsKey("progress")) {
                member(room, c);
                room.playOrder = (int) c.longParam("play_order", room.playOrder);
                room.progress = c.longParam("progress", room.progress);
            }
            if (p.containsKey("name") || p.containsKey("avatar_url") || p.containsKey("announce")
                    || p.containsKey("apply_room_setting")) {
                manager(room, c);
                if (p.containsKey("name") && p.get("name").trim().isEmpty()) throw new ApiError(10105, "empty name");
                room.name = p.getOrDefault("name", room.name).trim();
                room.avatarUrl = p.getOrDefault("avatar_url", room.avatarUrl);
                room.announce = p.getOrDefault("announce", room.announce);
                room.joinPerm = (int) c.longParam("apply_room_setting", room.joinPerm);
            }
            return Store.ok();
        });
        server.route(r + "do_action", c -> {
            Room room = room(s, c);
            User me = member(room, c);
            String content = c.params.getOrDefault("content", "").trim();
            switch ((int) c.longParam("action_type", 0)) {
                case 1: // a broadcast over the room
                    manager(room, c);
                    if (content.isEmpty()) throw new ApiError(Store.BAD_PARAM, "empty broadcast");
                    room.broadcast = content;
                    room.broadcastBy = me.id;
                    room.broadcastTime = System.currentTimeMillis() / 1000;
                    break;
                case 2: // the caller's introduction in this room
                    room.intros.put(me.id, content);
                    break;
                default:
                    throw new ApiError(Store.BAD_PARAM, "unknown action");
            }
            return Store.ok();
        });

        server.route(r + "mget_room_info", c -> {
            boolean byIm = c.param("room_ids") == null && c.param("im_room_ids") != null;
            JsonObject infos = new JsonObject();
            for (long id : BackendServer.ids(c, byIm ? "im_room_ids" : "room_ids")) {
                for (Room room : s.rooms.values()) {
                    if ((byIm ? room.imId : room.id) == id && canSee(room, c.user)) {
                        infos.add(String.valueOf(id), roomView(s, room, c.user));
                    }
                }
            }
            JsonObject o = Store.ok();
            o.add("room_infos", infos);
            return o;
        });
        server.route(r + "mget_private_room_info", c -> {
            User me = c.me();
            JsonObject data = new JsonObject();
            for (long id : BackendServer.ids(c, "to_user_ids")) {
                Room room = s.rooms.get(id);
                if (room == null) room = single(s, me.id, id, false);
                if (room != null && canSee(room, me)) data.add(String.valueOf(id), roomView(s, room, me));
            }
            JsonObject o = Store.ok();
            o.add("data", data);
            return o;
        });
        server.route(r + "get_room_list_by_user_id", c -> {
            User me = c.me();
            long uid = c.longParam("uid", me.id);
            List<Long> categories = BackendServer.ids(c, "categories"), identities = BackendServer.ids(c, "identities");
            List<Room> list = new ArrayList<>();
            for (Room room : s.rooms.values()) {
                if (categories.contains((long) room.category) && identities.contains((long) identity(room, uid))
                        && canSee(room, me)) list.add(room);
            }
            JsonObject o = Store.ok();
            JsonArray rooms = new JsonArray();
            for (Room room : page(c, list, o, "has_more", "next_cursor")) rooms.add(roomView(s, room, me));
            o.add("room_infos", rooms);
            return o;
        });
        server.route(r + "mget_room_user_count", c -> {
            JsonObject counts = new JsonObject();
            for (long id : BackendServer.ids(c, "room_ids")) {
                Room room = s.rooms.get(id);
                if (room != null && canSee(room, c.user)) counts.add(String.valueOf(id), counts(room));
            }
            JsonObject o = Store.ok();
            o.add("room_user_counts", counts);
            return o;
        });
        server.route(r + "mget_room_user_info", c -> {
            Room room = room(s, c);
            if (!canSee(room, c.user)) throw new ApiError(Store.FORBIDDEN, "private room");
            JsonObject infos = new JsonObject();
            for (long uid : BackendServer.ids(c, "user_ids")) {
                if (!s.users.containsKey(uid)) continue;
                JsonObject info = roomUser(s, room, uid, c.user);
                if (c.longParam("need_introduce", 0) == 1) {
                    JsonObject intro = new JsonObject();
                    intro.addProperty("content", room.intros.getOrDefault(uid, ""));
                    info.add("introduction", intro);
                }
                infos.add(String.valueOf(uid), info);
            }
            JsonObject o = Store.ok();
            o.add("room_user_infos", infos);
            return o;
        });
        server.route(r + "get_room_member_list", c -> {
            Room room = room(s, c);
            if (!canSee(room, c.user)) throw new ApiError(Store.FORBIDDEN, "private room");
            List<Long> list = new ArrayList<>(room.members);
            list.sort((a, b) -> identity(room, b) - identity(room, a));
            JsonObject o = Store.ok();
            o.add("room_user_infos", roomUsers(s, room, page(c, list, o, "has_more", "next_cursor"), c.user));
            return o;
        });
        server.route(r + "get_room_online_friend_list", c -> {
            Room room = room(s, c);
            User me = c.me();
            List<Long> list = new ArrayList<>();
            for (long uid : room.online) if (s.areFriends(me.id, uid)) list.add(uid);
            JsonObject o = Store.ok();
            o.add("room_user_infos", roomUsers(s, room, page(c, list, o, "has_more", "next_cursor"), me));
            return o;
        });

        server.route(r + "entry_by_room_id", c -> {
            Room room = room(s, c);
            User me = c.me();
            if (!canSee(room, me)) throw new ApiError(Store.FORBIDDEN, "private room");
            return enter(s, room, me);
        });
        server.route(r + "entry_by_user_id", c -> {
            User me = c.me();
            User to = target(s, c);
            if (to.id == me.id || s.blockType(me.id, to.id) != 0) throw new ApiError(Store.FORBIDDEN, "cannot enter");
            if (!Boolean.parseBoolean(c.param("is_one_one"))) {
                // follow the user into a room of theirs that the caller may see
                for (Room room : s.rooms.values()) {
                    if (room.category != SINGLE && room.online.contains(to.id) && canSee(room, me)) return enter(s, room, me);
                }
            }
            return enter(s, single(s, me.id, to.id, true), me);
        });
        server.route(r + "leave_by_room_id", c -> {
            Room room = room(s, c);
            leave(room, c.me().id);
            return Store.ok();
        });
        server.route(r + "quit_by_room_id", c -> {
            Room room = room(s, c);
            User me = member(room, c);
            if (room.ownerId == me.id) throw new ApiError(Store.FORBIDDEN, "transfer the ownership first");
            drop(room, me.id);
            return Store.ok();
        });

        server.route(r + "apply_room", c -> {
            Room room = room(s, c);
            User me = c.me();
            if (room.category == SINGLE || identity(room, me.id) >= MEMBER) throw new ApiError(ALREADY_MEMBER, "already a member");
            if (room.joinPerm == 1 || room.invites.contains(me.id)) {
                join(room, me.id);
                throw new ApiError(ALREADY_MEMBER, "joined");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("message", c.params.getOrDefault("message", ""));
            apply.addProperty("create_time", System.currentTimeMillis());
            room.applies.put(me.id, apply);
            for (long uid : room.members) {
                if (identity(room, uid) >= MANAGER) s.notify(uid, 2, me.screenName + " asked to join " + room.name, me.id);
            }
            return Store.ok();
        });
        server.route(r + "get_applying_room_list", c -> {
            Room room = room(s, c);
            User me = manager(room, c);
            JsonObject o = Store.ok();
            JsonArray list = new JsonArray();
            for (long uid : page(c, new ArrayList<>(room.applies.keySet()), o, "has_more", "next_cursor")) {
                JsonObject item = room.applies.get(uid).deepCopy();
                item.add("base_user_info", s.userView(s.users.get(uid), me));
                item.addProperty("identity", 1);
                list.add(item);
            }
            o.add("room_user_infos", list);
            return o;
        });
        server.route(r + "approve_room", c -> {
            Room room = room(s, c);
            User me = manager(room, c);
            User to = target(s, c);
            if (room.applies.remove(to.id) == null) throw new ApiError(Store.NOT_FOUND, "no such apply");
            join(room, to.id);
            s.notify(to.id, 3, me.screenName + " let you into " + room.name, me.id);
            return Store.ok();
        });
        server.route(r + "reject_room", c -> {
            Room room = room(s, c);
            manager(room, c);
            if (room.applies.remove(target(s, c).id) == null) throw new ApiError(Store.NOT_FOUND, "no such apply");
            return Store.ok();
        });
        server.route(r + "invite_room", c -> {
            User me = c.me();
            String token = c.param("user_room_str");
            if (token != null) {
                // a shared room code lets the caller in
                String code = URLDecoder.decode(token, StandardCharsets.UTF_8);
                for (Room room : s.rooms.values()) {
                    if (code.equals(room.strId) && room.category != SINGLE) {
                        join(room, me.id);
                        return Store.ok();
                    }
                }
                throw new ApiError(Store.NOT_FOUND, "no such room code");
            }
            Room room = room(s, c);
            member(room, c);
            if (room.category == SINGLE) throw new ApiError(Store.FORBIDDEN, "one-to-one room");
            invite(s, room, me, BackendServer.ids(c, "to_user_ids"));
            return Store.ok();
        });
        server.route(r + "add_manager", c -> {
            Room room = room(s, c);
            owner(room, c);
            User to = target(s, c);
            if (identity(room, to.id) != MEMBER) throw new ApiError(Store.BAD_PARAM, "not a plain member");
            room.managers.add(to.id);
            return Store.ok();
        });
        server.route(r + "cancel_manager", c -> {
            Room room = room(s, c);
            owner(room, c);
            if (!room.managers.remove(target(s, c).id)) throw new ApiError(Store.BAD_PARAM, "not a manager");
            return Store.ok();
        });
        server.route(r + "delete_member", c -> {
            Room room = room(s, c);
            User me = manager(room, c);
            User to = target(s, c);
            int level = identity(room, to.id);
            if (level < MEMBER) throw new ApiError(Store.BAD_PARAM, "not a member");
            if (level >= identity(room, me.id)) throw new ApiError(Store.FORBIDDEN, "not below you");
            drop(room, to.id);
            return Store.ok();
        });
        server.route(r + "transfer_owner", c -> {
            Room room = room(s, c);
            User me = owner(room, c);
            User to = target(s, c);
            if (to.id == me.id || identity(room, to.id) < MEMBER) throw new ApiError(Store.BAD_PARAM, "not a member");
            room.ownerId = to.id;
            room.managers.remove(to.id);
            return Store.ok();
        });

        server.route(r + "bind_content", c -> {
            Room room = room(s, c);
            manager(room, c);
            int type = (int) c.longParam("content_type", 0);
            long id = c.longParam("content_id", -1);
            if (type == CONTENT_RTC && id > 0) {
                room.rtcId = id;
                return Store.ok();
            }
            if (type != CONTENT_ACTIVITY) throw new ApiError(Store.BAD_PARAM, "unknown content");
            JsonObject activity = s.activityView.apply(id);
            if (activity == null) throw new ApiError(Store.NOT_FOUND, "no such activity");
            JsonArray conflicts = conflicts(s, room, id, time(activity, "start_time"), time(activity, "end_time"));
            if (conflicts.size() > 0 && !Boolean.parseBoolean(c.param("is_force"))) {
                JsonObject o = Store.refusal(BIND_CONFLICT, "the time overlaps a bound party");
                o.add("conflict_activity_infos", conflicts);
                return o;
            }
            room.activities.remove(id);
            room.activities.add(id);
            room.activityId = id;
            room.episode = 1;
            room.progress = 0;
            JsonObject o = Store.ok();
            o.add("conflict_activity_infos", new JsonArray());
            return o;
        });
        server.route(r + "cancel_bind_content", c -> {
            Room room = room(s, c);
            manager(room, c);
            long id = c.longParam("content_id", -1);
            if (c.longParam("content_type", 0) != CONTENT_ACTIVITY || !room.activities.remove(id)) {
                throw new ApiError(Store.NOT_FOUND, "not bound");
            }
            if (room.activityId == id) room.activityId = room.activities.isEmpty() ? 0 : room.activities.get(room.activities.size() - 1);
            return Store.ok();
        });
        server.route(r + "check_bind_activity", c -> {
            Room room = room(s, c);
            c.me();
            JsonArray conflicts = conflicts(s, room, -1, c.longParam("start_time", 0), c.longParam("end_time", 0));
            JsonObject o = conflicts.size() == 0 ? Store.ok() : Store.refusal(BIND_CONFLICT, "the time overlaps a bound party");
            o.add("conflict_activity_infos", conflicts);
            return o;
        });
        server.route(r + "get_activity_list_by_room_id", c -> {
            Room room = room(s, c);
            if (!canSee(room, c.user)) throw new ApiError(Store.FORBIDDEN, "private room");
            List<Long> ids = new ArrayList<>(room.activities);
            java.util.Collections.reverse(ids);
            JsonObject o = Store.ok();
            JsonArray list = new JsonArray();
            for (long id : page(c, ids, o, "has_more", "next_cursor")) {
                JsonObject activity = s.activityView.apply(id);
                if (activity != null) list.add(activity);
            }
            o.add("activity_infos", list);
            return o;
        });
        server.route(r + "play_next_episode", c -> {
            Room room = room(s, c);
            member(room, c);
            long activityId = c.longParam("activity_id", 0);
            if (activityId == 0 || activityId != room.activityId) throw new ApiError(Store.BAD_PARAM, "not the room's party");
            int next = (int) c.longParam("episode_num", room.episode) + 1;
            JsonArray episodes = episodes(s.activityView.apply(activityId));
            if (next > episodes.size()) throw new ApiError(Store.NOT_FOUND, "no next episode");
            room.episode = next;
            room.progress = 0;
            JsonObject o = Store.ok();
            o.addProperty("room_id", room.id);
            o.addProperty("activity_id", activityId);
            o.addProperty("next_episode_num", next);
            o.addProperty("resource_url", episodeUrl(episodes, next));
            return o;
        });
        server.route(r + "msend_im_msg", c -> {
            User me = c.me();
            JsonObject o = Store.ok();
            JsonArray ids = new JsonArray();
            for (long imId : BackendServer.ids(c, "receivers")) {
                Room room = null;
                for (Room each : s.rooms.values()) if (each.imId == imId) room = each;
                if (room == null || !room.members.contains(me.id) && !room.online.contains(me.id)) {
                    throw new ApiError(Store.FORBIDDEN, "not in room " + imId);
                }
                JsonObject msg = new JsonObject();
                long id = s.newId();
                msg.addProperty("message_id", id);
                msg.addProperty("sender", me.id);
                msg.addProperty("msg_type", c.longParam("msg_type", 0));
                msg.addProperty("msg_content", c.param("msg_content"));
                if (c.json.has("ext")) msg.add("ext", c.json.get("ext"));
                msg.addProperty("create_time", System.currentTimeMillis() / 1000);
                room.messages.add(msg);
                ids.add(id);
            }
            o.add("message_ids", ids);
            return o;
        });
        server.route(r + "get_rtc_room_token", c -> {
            User me = c.me();
            long rtcId = c.longParam("rtc_room_id", -1);
            for (Room room : s.rooms.values()) {
                if (room.rtcId == rtcId && room.online.contains(me.id)) {
                    String token = s.newCode() + Long.toHexString(s.newId()) + s.newCode();
                    s.rtcTokens.put(token, rtcId + ":" + me.id);
                    JsonObject o = Store.ok();
                    o.addProperty("token", token);
                    return o;
                }
            }
            throw new ApiError(Store.FORBIDDEN, "not in that RTC room");
        });

        server.route(im + "get_rostrum_perm", c -> {
            Room room = room(s, c);
            long me = c.me().id;
            JsonObject o = Store.ok();
            o.addProperty("rostrum_perm", mayRise(room, me) ? 2 : room.rostrumApplies.contains(me) ? 1 : 0);
            return o;
        });
        server.route(im + "apply_rostrum", c -> {
            Room room = room(s, c);
            User me = c.me();
            if (!room.online.contains(me.id)) throw new ApiError(Store.FORBIDDEN, "not in the room");
            if (!mayRise(room, me.id)) room.rostrumApplies.add(me.id);
            return Store.ok();
        });
        server.route(im + "get_applying_rostrum_list", c -> {
            Room room = room(s, c);
            User me = manager(room, c);
            JsonObject o = Store.ok();
            JsonArray list = new JsonArray();
            for (long uid : page(c, new ArrayList<>(room.rostrumApplies), o, "hasMore", "nextCursor")) {
                list.add(user(s, uid, me));
            }
            o.add("room_user_infos", list);
            return o;
        });
        server.route(im + "approve_rostrum", c -> {
            Room room = room(s, c);
            manager(room, c);
            long to = target(s, c).id;
            if (!room.rostrumApplies.remove(to)) throw new ApiError(Store.NOT_FOUND, "no such apply");
            room.rostrumPerm.add(to);
            return Store.ok();
        });
        server.route(im + "reject_rostrum", c -> {
            Room room = room(s, c);
            manager(room, c);
            if (!room.rostrumApplies.remove(target(s, c).id)) throw new ApiError(Store.NOT_FOUND, "no such apply");
            return Store.ok();
        });
        server.route(im + "join_rostrum", c -> {
            Room room = room(s, c);
            User me = c.me();
            if (!room.online.contains(me.id) || !mayRise(room, me.id)) throw new ApiError(Store.FORBIDDEN, "no rostrum permission");
            room.seats.add(me.id);
            return Store.ok();
        });
        server.route(im + "kick_out_from_rostrum", c -> {
            Room room = room(s, c);
            // mic: a user naming themself leaves the rostrum (the app's leave of the dais is this call)
            if (target(s, c).id == c.me().id && room.seats.remove(c.me().id)) return Store.ok();
            User me = manager(room, c);
            long to = target(s, c).id;
            if (identity(room, to) >= identity(room, me.id)) throw new ApiError(Store.FORBIDDEN, "not below you");
            if (!room.seats.remove(to)) throw new ApiError(Store.NOT_FOUND, "not on the rostrum");
            room.rostrumPerm.remove(to);
            return Store.ok();
        });

        server.route(game + "get_scenes", c -> {
            JsonObject o = Store.ok();
            o.add("scenes", s.scenes.deepCopy());
            return o;
        });
        server.route(game + "get_avatar_materials", c -> {
            JsonObject o = Store.ok();
            for (Map.Entry<String, JsonElement> e : s.avatarMaterials.entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
            return o;
        });
        server.route(game + "mget_avatar", c -> {
            JsonObject avatars = new JsonObject();
            for (long uid : BackendServer.ids(c, "user_ids")) {
                if (s.avatars.containsKey(uid)) avatars.add(String.valueOf(uid), s.avatars.get(uid).deepCopy());
            }
            JsonObject o = Store.ok();
            o.add("avatars", avatars);
            return o;
        });
        server.route(game + "set_avatar", c -> {
            User me = c.me();
            JsonElement avatar = c.json.get("avatar");
            if (avatar == null || !avatar.isJsonObject()) throw new ApiError(Store.BAD_PARAM, "no avatar");
            for (Map.Entry<String, JsonElement> e : avatar.getAsJsonObject().entrySet()) {
                String id = e.getValue().getAsString();
                if (!id.isEmpty() && !offered(s, e.getKey(), id)) throw new ApiError(Store.BAD_PARAM, "unknown " + e.getKey());
            }
            s.avatars.put(me.id, avatar.getAsJsonObject().deepCopy());
            return Store.ok();
        });
    }

    // ---- rooms and people ----

    static Room newRoom(Store s, long owner, String name, int category) {
        Room room = new Room();
        room.id = s.newId();
        room.imId = s.newId();
        room.gameId = s.newId();
        room.rtcId = s.newId();
        room.strId = Long.toString(room.id, 36) + s.newCode();
        room.name = name;
        room.category = category;
        room.ownerId = owner;
        room.members.add(owner);
        s.rooms.put(room.id, room);
        return room;
    }

    /** The room that room_id (or its game room id) or im_room_id names. */
    static Room room(Store s, Call c) throws ApiError {
        long id = c.longParam("room_id", -1), imId = c.longParam("im_room_id", -1);
        for (Room room : s.rooms.values()) {
            if (id != -1 ? room.id == id || room.gameId == id : room.imId == imId) return room;
        }
        throw new ApiError(Store.NOT_FOUND, "no such room");
    }

    /** The one-to-one room of two users, made when asked to and missing. */
    static Room single(Store s, long a, long b, boolean make) {
        for (Room room : s.rooms.values()) {
            if (room.category == SINGLE && room.members.contains(a) && room.members.contains(b)) return room;
        }
        if (!make || !s.users.containsKey(b)) return null;
        Room room = newRoom(s, a, "", SINGLE);
        room.members.add(b);
        return room;
    }

    static int identity(Room room, long uid) {
        return room.ownerId == uid ? OWNER : room.managers.contains(uid) ? MANAGER
                : room.members.contains(uid) ? MEMBER : room.invites.contains(uid) ? INVITED : 0;
    }

    static boolean canSee(Room room, User viewer) {
        return room.category == PUBLIC || viewer != null && identity(room, viewer.id) > 0;
    }

    static User member(Room room, Call c) throws ApiError {
        return atLeast(room, c, MEMBER, "not a member of the room");
    }

    static User manager(Room room, Call c) throws ApiError {
        return atLeast(room, c, MANAGER, "not a manager of the room");
    }

    static User owner(Room room, Call c) throws ApiError {
        return atLeast(room, c, OWNER, "not the owner of the room");
    }

    private static User atLeast(Room room, Call c, int level, String refusal) throws ApiError {
        User me = c.me();
        if (identity(room, me.id) < level) throw new ApiError(Store.FORBIDDEN, refusal);
        return me;
    }

    static User target(Store s, Call c) throws ApiError {
        User user = s.users.get(c.longParam("to_user_id", -1));
        if (user == null) throw new ApiError(Store.NOT_FOUND, "no such user");
        return user;
    }

    static void join(Room room, long uid) {
        room.members.add(uid);
        room.invites.remove(uid);
        room.applies.remove(uid);
    }

    /** Invites users: a private group takes them in at once, a public one lets them join without approval. */
    static void invite(Store s, Room room, User by, Collection<Long> uids) {
        for (long uid : uids) {
            if (!s.users.containsKey(uid) || identity(room, uid) >= MEMBER) continue;
            if (room.category == PRIVATE) join(room, uid);
            else room.invites.add(uid);
            s.notify(uid, 4, by.screenName + " invited you to " + room.name, by.id);
        }
    }

    static void leave(Room room, long uid) {
        room.online.remove(uid);
        room.seats.remove(uid);
        room.rostrumApplies.remove(uid);
    }

    static void drop(Room room, long uid) {
        leave(room, uid);
        room.members.remove(uid);
        room.managers.remove(uid);
        room.rostrumPerm.remove(uid);
    }

    static JsonObject enter(Store s, Room room, User me) {
        room.online.add(me.id);
        JsonObject o = Store.ok();
        o.add("room_info", roomView(s, room, me));
        // without an avatar of its own the user watches the game scene from the audience
        o.addProperty("avatar_status", s.avatars.containsKey(me.id) ? 0 : 1);
        return o;
    }

    /** Owners, managers and approved users may take a seat. */
    static boolean mayRise(Room room, long uid) {
        return identity(room, uid) >= MANAGER || room.rostrumPerm.contains(uid);
    }

    // ---- views ----

    static JsonObject user(Store s, long uid, User viewer) {
        JsonObject o = s.userView(s.users.get(uid), viewer);
        boolean online = false;
        for (Room room : s.rooms.values()) online |= room.online.contains(uid);
        o.addProperty("online_status", online ? 1 : 0);
        return o;
    }

    /** A user in a room: base_user_info with the level, the friendship to the viewer and the seat. */
    static JsonObject roomUser(Store s, Room room, long uid, User viewer) {
        JsonObject o = new JsonObject();
        o.add("base_user_info", user(s, uid, viewer));
        o.addProperty("identity", identity(room, uid));
        o.addProperty("relation", viewer != null && s.areFriends(viewer.id, uid) ? 1 : 0);
        o.addProperty("can_off_mike", room.seats.contains(uid) ? 1 : 0);
        return o;
    }

    static JsonArray roomUsers(Store s, Room room, Collection<Long> uids, User viewer) {
        JsonArray array = new JsonArray();
        for (long uid : uids) array.add(roomUser(s, room, uid, viewer));
        return array;
    }

    static JsonObject counts(Room room) {
        int lookers = 0;
        for (long uid : room.online) if (!room.members.contains(uid)) lookers++;
        JsonObject o = new JsonObject();
        o.addProperty("member", room.members.size());
        o.addProperty("on_line_user", room.online.size());
        o.addProperty("str_on_line_user", String.valueOf(room.online.size()));
        o.addProperty("on_lookers", lookers);
        return o;
    }

    /** A room as the viewer sees it (the app's RoomInfo). */
    static JsonObject roomView(Store s, Room room, User viewer) {
        long me = viewer == null ? 0 : viewer.id;
        JsonObject activity = room.activityId == 0 ? null : s.activityView.apply(room.activityId);
        JsonObject meta = new JsonObject();
        meta.addProperty("room_id", room.id);
        meta.addProperty("room_str_id", room.strId);
        meta.addProperty("name", room.name);
        meta.addProperty("category", room.category);
        // roomicon: a room icon set to an uploaded image's uri (modify_room, create_room) is served as that image's url
        meta.addProperty("avatar_url", s.images.containsKey(room.avatarUrl) ? s.imageUrl(room.avatarUrl) : room.avatarUrl);
        meta.addProperty("announce", room.announce);
        meta.addProperty("template_id", room.templateId);
        meta.addProperty("apply_room_setting", room.joinPerm);
        meta.add("onwer_user_id", user(s, room.ownerId, viewer));
        meta.addProperty("activity_id", room.activityId);
        JsonElement status = get(activity, "activity_meta", "status");
        meta.addProperty("activity_status", status == null ? 0 : status.getAsInt());
        meta.addProperty("episode", room.episode);
        meta.addProperty("resource_url", episodeUrl(episodes(activity), room.episode));
        JsonElement title = get(activity, "activity_meta", "name");
        if (title != null) meta.add("pi_resource_name", title);
        JsonObject play = new JsonObject();
        play.addProperty("play_order", room.playOrder);
        play.addProperty("progress", room.progress);
        meta.add("play_info", play);
        if (!room.broadcast.isEmpty()) {
            JsonObject cast = new JsonObject();
            cast.addProperty("msg", room.broadcast);
            cast.addProperty("creator", room.broadcastBy);
            cast.addProperty("time", room.broadcastTime);
            meta.add("broad_cast_info", cast);
        }
        JsonObject o = new JsonObject();
        o.add("room_meta", meta);
        o.addProperty("game_room_id", room.gameId);
        o.addProperty("im_room_id", room.imId);
        o.addProperty("rtc_room_id", room.rtcId);
        o.addProperty("identity", identity(room, me));
        o.add("room_user_count", counts(room));
        o.add("room_user_infos", roomUsers(s, room, room.online, viewer));
        o.addProperty("apply_room_status", room.members.contains(me) ? 2 : room.applies.containsKey(me) ? 1 : 0);
        JsonObject con = new JsonObject();
        con.addProperty("con_short_id", room.imId);
        con.addProperty("inbox_type", 0);
        con.addProperty("con_type", room.category == SINGLE ? 1 : 2);
        List<Long> pair = new ArrayList<>(room.members);
        con.addProperty("con_id", room.category == SINGLE && pair.size() == 2
                ? "0:1:" + pair.get(0) + ":" + pair.get(1) : String.valueOf(room.imId));
        o.add("con_info", con);
        boolean others = false;
        for (long uid : room.online) others |= uid != me;
        o.addProperty("is_online", others ? 1 : 0);
        if (room.category == SINGLE) {
            for (long uid : room.members) if (uid != me) o.add("other_user_info", roomUser(s, room, uid, viewer));
        }
        return o;
    }

    // ---- helpers ----

    /** One page of a list, from the offset in "cursor", at most "limit" long; the paging fields go into out. */
    static <T> List<T> page(Call c, List<T> all, JsonObject out, String more, String next) {
        int from = (int) Math.min(all.size(), Math.max(0, c.longParam("cursor", 0)));
        int to = (int) Math.min(all.size(), from + Math.max(1, c.longParam("limit", 20)));
        out.addProperty(more, to < all.size());
        out.addProperty(next, to);
        return all.subList(from, to);
    }

    static JsonElement get(JsonObject o, String... path) {
        JsonElement e = o;
        for (String key : path) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(key);
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    static long time(JsonObject activity, String key) {
        JsonElement e = get(activity, "activity_meta", key);
        return e == null ? 0 : e.getAsLong();
    }

    /** The bound parties other than one whose time overlaps [start, end]. */
    static JsonArray conflicts(Store s, Room room, long except, long start, long end) {
        JsonArray array = new JsonArray();
        for (long id : room.activities) {
            JsonObject other = id == except ? null : s.activityView.apply(id);
            if (other != null && time(other, "start_time") < end && start < time(other, "end_time")) array.add(other);
        }
        return array;
    }

    /** A party's episodes: its resource's play list. */
    static JsonArray episodes(JsonObject activity) {
        JsonElement list = get(activity, "activity_meta", "resource_info", "play_info_list");
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    static String episodeUrl(JsonArray episodes, int n) {
        JsonElement url = n < 1 || n > episodes.size() ? null : get(episodes.get(n - 1).getAsJsonObject(), "h5_play_url");
        return url == null ? "" : url.getAsString();
    }

    static boolean offered(Store s, String part, String id) {
        JsonElement options = s.avatarMaterials.get(part);
        if (options == null || !options.isJsonArray()) return false;
        for (JsonElement option : options.getAsJsonArray()) {
            if (id.equals(option.getAsJsonObject().get("id").getAsString())) return true;
        }
        return false;
    }

    static JsonObject option(String id, String color, int gender) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("color", color);
        o.addProperty("icon", "");
        o.addProperty("gender", gender);
        return o;
    }

    /** Three templates, the avatar parts, and two rooms: Ann's public lounge (Bob manages, Cleo asked in) and Bob's private band. */
    static void seed(Store store) {
        String[] scenes = {"Cinema", "Campfire", "Classroom"};
        for (int i = 0; i < scenes.length; i++) {
            JsonObject scene = new JsonObject();
            scene.addProperty("id", i + 1);
            scene.addProperty("name", scenes[i]);
            scene.addProperty("icon", "");
            store.scenes.add(scene);
        }
        String[] parts = {"skin_color", "hair_style", "hair_color", "eyebrows", "eyes", "mouth", "coat", "pants", "shoes"};
        String[] colors = {"#F2D3B1", "#C68642", "#8D5524"};
        for (String part : parts) {
            JsonArray options = new JsonArray();
            for (int i = 0; i < colors.length; i++) options.add(option(part + "_" + (i + 1), colors[i], i % 2 + 1));
            store.avatarMaterials.add(part, options);
        }
        for (int g = 1; g <= 2; g++) {
            JsonObject suit = new JsonObject();
            for (String part : parts) suit.addProperty(part, part + "_" + g);
            JsonArray suits = new JsonArray();
            suits.add(suit);
            store.avatarMaterials.add(g == 1 ? "boys_suits" : "girls_suits", suits);
        }
        User ann = store.userByMobile("13800138000"), bob = store.userByMobile("13900139000"),
                cleo = store.userByMobile("13700137000");
        Room lounge = newRoom(store, ann.id, "Ann's lounge", PUBLIC);
        lounge.templateId = 1;
        lounge.announce = "Movie night on Fridays";
        join(lounge, bob.id);
        lounge.managers.add(bob.id);
        JsonObject apply = new JsonObject();
        apply.addProperty("message", "Hi, I'm Cleo");
        apply.addProperty("create_time", System.currentTimeMillis());
        lounge.applies.put(cleo.id, apply);
        lounge.online.add(bob.id);
        Room band = newRoom(store, bob.id, "Bob's band", PRIVATE);
        band.templateId = 2;
        join(band, ann.id);
    }
}
