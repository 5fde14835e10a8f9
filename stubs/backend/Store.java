// Stand-in for the app's business server: its in-memory state (users and sessions, relations and
// friend requests, notifications, rooms, members, rostrum, parties and bookings, settings), which
// the requests change. Store.seeded() starts it with a few users.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

    public static final int OK = 0;
    public static final int NOT_LOGGED_IN = 8;
    public static final int BAD_PARAM = 10001;
    public static final int NOT_FOUND = 10002;
    public static final int FORBIDDEN = 10003;
    public static final int WRONG_CODE = 1202;

    public static final class User {
        public long id;
        public String mobile;
        public String screenName;
        public String avatarUrl = "";
        public String bgUrl = "";
        public String birthday = "";
        public String description = "";
        public int gender;
        /** The Douyin account bound to this user, or null. */
        public String douyinOpenId;
        public final Map<String, Integer> settings = new LinkedHashMap<>();

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", id);
            o.addProperty("short_uid", String.valueOf(id));
            o.addProperty("screen_name", screenName);
            o.addProperty("avatar_url", avatarUrl);
            o.addProperty("bg_url", bgUrl);
            o.addProperty("birthday", birthday);
            o.addProperty("description", description);
            o.addProperty("gender", gender);
            return o;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private long nextId = 10001;

    public final Map<Long, User> users = new LinkedHashMap<>();
    /** Template files served at their path on any host (the Lynx templates' CDN). */
    public final Map<String, byte[]> templates = new HashMap<>();
    public final Map<String, Long> sessions = new HashMap<>();
    /** account: the scene of each user's last token beat (boot, polling). */
    public final Map<Long, String> tokenBeats = new HashMap<>();
    /** The verify code last sent to each mobile; it is shown in the server's log. */
    public final Map<String, String> sentCodes = new HashMap<>();
    /** Tickets a checked verify code gave: ticket -> the user who proved the old mobile. */
    public final Map<String, Long> tickets = new HashMap<>();
    public final Map<Long, Set<Long>> friends = new HashMap<>();
    /** Friend requests: applicant -> the users it asked. */
    public final Map<Long, Set<Long>> applies = new HashMap<>();
    public final Map<Long, Set<Long>> blocks = new HashMap<>();
    public final Map<Long, Set<Long>> dislikes = new HashMap<>();
    public final Map<Long, Map<Long, String>> remarks = new HashMap<>();
    public final List<JsonObject> notifications = new ArrayList<>();

    public long newId() {
        return nextId++;
    }

    public User addUser(String mobile, String name) {
        User user = new User();
        user.id = newId();
        user.mobile = mobile;
        user.screenName = name;
        users.put(user.id, user);
        return user;
    }

    public User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile != null && mobile.equals(user.mobile)) return user;
        }
        return null;
    }

    public User userForToken(String token) {
        if (token == null) return null;
        Long id = sessions.get(token);
        return id == null ? null : users.get(id);
    }

    /** A new session for the user; its token is what the app sends back as X-Tt-Token. */
    public String newSession(User user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, user.id);
        return token;
    }

    public String newCode() {
        return String.format("%04d", random.nextInt(10000));
    }

    public static Set<Long> of(Map<Long, Set<Long>> relation, long id) {
        return relation.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    public boolean areFriends(long a, long b) {
        return of(friends, a).contains(b);
    }

    /** 1 when a has blocked b, 2 when b has blocked a, 3 both ways, 0 neither. */
    public int blockType(long a, long b) {
        return (of(blocks, a).contains(b) ? 1 : 0) | (of(blocks, b).contains(a) ? 2 : 0);
    }

    /** A user as another user sees it: with the relation between them. */
    public JsonObject userView(User user, User viewer) {
        JsonObject o = user.toJson();
        o.addProperty("friend_count", of(friends, user.id).size());
        if (viewer != null) {
            // 2: friends, 1: the viewer asked to be friends, 0: neither
            o.addProperty("friend_type", viewer.id == user.id ? -1 : areFriends(viewer.id, user.id) ? 2
                    : of(applies, viewer.id).contains(user.id) ? 1 : 0);
            o.addProperty("block_type", blockType(viewer.id, user.id));
            String remark = remarks.computeIfAbsent(viewer.id, k -> new HashMap<>()).get(user.id);
            o.addProperty("remark_name", remark == null ? "" : remark);
        }
        return o;
    }

    public JsonArray userList(Iterable<Long> ids, User viewer) {
        JsonArray array = new JsonArray();
        for (Long id : ids) {
            User user = users.get(id);
            if (user != null) array.add(userView(user, viewer));
        }
        return array;
    }

    public void notify(long to, int type, String text, long fromUser) {
        JsonObject n = new JsonObject();
        n.addProperty("notification_id", newId());
        n.addProperty("to_user_id", to);
        n.addProperty("type", type);
        n.addProperty("content", text);
        n.addProperty("from_user_id", fromUser);
        n.addProperty("create_time", System.currentTimeMillis());
        notifications.add(n);
    }

    /** The success envelope: base_resp with status 0, and status_code at the top too. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", OK);
        o.addProperty("status_message", "success");
        JsonObject base = new JsonObject();
        base.addProperty("status_code", OK);
        base.addProperty("status_message", "success");
        o.add("base_resp", base);
        return o;
    }

    public static JsonObject refusal(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("status_message", message);
        JsonObject base = new JsonObject();
        base.addProperty("status_code", code);
        base.addProperty("status_message", message);
        o.add("base_resp", base);
        return o;
    }

    /** A few users to start with: Ann (bound to Douyin) and her friend Bob; Cleo asked Ann to be friends. */
    public static Store seeded() {
        Store store = new Store();
        User ann = store.addUser("13800138000", "Ann");
        ann.douyinOpenId = "douyin-ann";
        ann.gender = 11;
        User bob = store.addUser("13900139000", "Bob");
        bob.gender = 10;
        User cleo = store.addUser("13700137000", "Cleo");
        for (User user : new User[]{ann, bob, cleo}) user.avatarUrl = store.imageUrl(store.addImage(TINY_PNG));
        of(store.friends, ann.id).add(bob.id);
        of(store.friends, bob.id).add(ann.id);
        of(store.applies, cleo.id).add(ann.id);
        store.notify(ann.id, 1, "Cleo asked to be your friend", cleo.id);
        RoomApi.seed(store);
        PartyApi.seed(store);
        SdkApi.seed(store);
        // jsbauth: the app's pages on other.example may call every protected bridge method
        store.addJsbRule("com.bytedance.android.pi", "other.example", "https?://other\\.example/", "protected");
        return store;
    }

    // ---- Rooms, rostrum and avatars (RoomApi) ----

    /** A room: its ids, settings, people (members include the owner and managers) and bound content. */
    public static final class Room {
        public long id, imId, gameId, rtcId, ownerId, templateId, activityId, progress;
        public String strId, name, avatarUrl = "", announce = "", broadcast = "";
        public long broadcastBy, broadcastTime;
        public int category = 3, joinPerm = 2, playOrder, episode;
        public final Set<Long> managers = new LinkedHashSet<>(), members = new LinkedHashSet<>(),
                online = new LinkedHashSet<>(), invites = new LinkedHashSet<>();
        /** Rostrum: users on a seat, users allowed up, and pending applies (in order). */
        public final Set<Long> seats = new LinkedHashSet<>(), rostrumPerm = new LinkedHashSet<>(),
                rostrumApplies = new LinkedHashSet<>();
        /** Applies to join: applicant -> {message, create_time}. */
        public final Map<Long, JsonObject> applies = new LinkedHashMap<>();
        public final Map<Long, String> intros = new HashMap<>();
        /** Bound activities (parties), the latest last. */
        public final List<Long> activities = new ArrayList<>();
        public final List<JsonObject> messages = new ArrayList<>();
    }

    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** imsync: the user each device id last called the server as. */
    public final Map<String, Long> deviceUsers = new HashMap<>();
    /** Room templates (game scenes) as {id, name, icon}. */
    public final JsonArray scenes = new JsonArray();
    /** The avatar parts on offer: part name -> [{id, color, icon, gender}], and girls_suits/boys_suits. */
    public final JsonObject avatarMaterials = new JsonObject();
    public final Map<Long, JsonObject> avatars = new HashMap<>();
    /** RTC token -> "rtcRoomId:userId" it admits. */
    public final Map<String, String> rtcTokens = new HashMap<>();
    /** An activity (party) as the app's PartyBean JSON, or null when unknown; the party state sets it. */
    public java.util.function.LongFunction<JsonObject> activityView = id -> null;
    // ---- Parties, resources, search, invite codes, short links, share tokens and bubbles (PartyApi) ----

    public static final int INVALID_INVITE = 10004;
    /** Notification types: they pick the notification's group, its box and its style. */
    public static final int NOTE_FRIEND_APPLY = 1, NOTE_GROUP_APPLY = 2, NOTE_PARTY = 3, NOTE_SYSTEM = 4;

    /** A party: its owner, time (epoch seconds), category, resource, the room it is bound to and who booked it. */
    public static final class Party {
        public long id, owner, resourceId, roomId, createTime, startTime, endTime;
        public String name = "", description = "", coverUri = "", customUrl = "";
        public int category, pStatus, episode, coverWidth, coverHeight;
        public boolean wholeDay, cancelled;
        public final Set<Long> bookings = new LinkedHashSet<>();
    }

    /** Something a party watches or plays: a film, a series, a song, a live stream. */
    public static final class Resource {
        public long id, behotTime;
        public int type;
        public String name, description = "", coverUrl = "", playUrl = "";
        // roomav: a series' episodes after the first (playUrl), in order
        public final List<String> moreEpisodes = new ArrayList<>();
    }

    public final Map<Long, Party> parties = new LinkedHashMap<>();
    public final Map<Long, Resource> resources = new LinkedHashMap<>();
    /** Party categories: {category, e_name, name}; the category of a party is its resource's type. */
    public final List<String[]> categories = new ArrayList<>();
    /** Resource tabs of the launch page: {resource_type, channel_name_en, tab_name}. */
    public final List<String[]> resourceTabs = new ArrayList<>();
    /** How often each keyword was searched: the hot words. */
    public final Map<String, Integer> searchCounts = new HashMap<>();
    /** Invite codes and their owners, and the code each user used. */
    public final Map<String, Long> inviteCodes = new LinkedHashMap<>();
    public final Map<Long, String> usedInviteCodes = new HashMap<>();
    /** Whether a new user needs an invite code; users in inviteExempt never do. */
    public boolean inviteRequired;
    public final Set<Long> inviteExempt = new LinkedHashSet<>();
    /** Users who were already shown the reminder about their inviter. */
    public final Set<Long> reminded = new LinkedHashSet<>();
    public boolean registerForbidden;
    public int registerLimit = 100000;
    public boolean matchLocation;
    /** Short link code -> original url. */
    public final Map<String, String> shortLinks = new LinkedHashMap<>();
    /** Share token -> what it was made from (page, uid, did, share_uid). */
    public final Map<String, JsonObject> shareTokens = new HashMap<>();
    /** shell: the share server's strategy for a panel channel ("wechat" -> "component"); others share normally. */
    public final Map<String, String> shareStrategies = new LinkedHashMap<>();
    /** Upload session token -> user it was issued to. */
    public final Map<String, Long> imageTokens = new HashMap<>();
    /** Uploaded images: uri -> bytes, served at imageUrl(uri). */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    /** A 1x1 PNG, the seeded users' avatar. */
    static final byte[] TINY_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4P9MYAARmAczNu+uHAAAAAElFTkSuQmCC");

    /** Keeps the bytes of an image and gives its uri. */
    public String addImage(byte[] bytes) {
        String uri = "pi-image/" + randomText(16);
        images.put(uri, bytes);
        return uri;
    }

    /** Where the stand-in serves the image of that uri (plain http: it is reached as a proxy). */
    public String imageUrl(String uri) {
        return "http://p.pi-image.example/imagex/image?uri=" + uri;
    }
    /** Bubbles (by id) that were shown, clicked or dropped. */
    public final Set<String> reportedBubbles = new LinkedHashSet<>();
    /** Each bubble report as "bubble_id:report_type" (1 shown, 2 clicked, 6 dropped), in order. */
    public final java.util.List<String> bubbleReports = new java.util.ArrayList<>();

    public String randomText(int length) {
        String letters = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(letters.charAt(random.nextInt(letters.length())));
        return text.toString();
    }

    // ---- Devices, remote settings, tracker, monitor and dispatch config, uploads, push tokens (SdkApi) ----

    /** A registered device: the ids and token handed out to it. */
    public static final class Device {
        public long deviceId, installId;
        public String token;
    }

    /** Devices by the identifier their register request carried ("openudid:...", "clientudid:..."). */
    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** Remote settings by key, the vid of each key's current value, and when they last changed (epoch seconds). */
    public final JsonObject settings = new JsonObject(), settingVids = new JsonObject();
    public long settingsTime;
    /** The tracker's log settings, the monitor's config and the network dispatch (TNC) config. */
    public final JsonObject logConfig = new JsonObject(), monitorConfig = new JsonObject(), tncConfig = new JsonObject();
    /**
     * background: the cloud control's commands waiting for each device id, the files uploaded for
     * each command (zip entry name -> text) and each command's reported result.
     */
    public final Map<String, List<JsonObject>> cloudCommands = new HashMap<>();
    public final Map<String, Map<String, String>> cloudUploads = new LinkedHashMap<>();
    public final Map<String, JsonObject> cloudResults = new LinkedHashMap<>();

    /** background: a command of type for the device (e.g. "alog" with the time range of its log files). */
    public synchronized JsonObject queueCommand(String deviceId, String type, long start, long end) {
        JsonObject command = new JsonObject();
        command.addProperty("command_id", String.valueOf(newId()));
        command.addProperty("type", type);
        command.addProperty("start", start);
        command.addProperty("end", end);
        cloudCommands.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(command);
        return command;
    }

    /** background: the host each path was last asked on. */
    public final Map<String, String> hostsByPath = new java.util.concurrent.ConcurrentHashMap<>();
    /** What the monitor's collect paths received, by path. */
    public final Map<String, List<JsonObject>> monitorUploads = new LinkedHashMap<>();
    /** The tracker's events as uploaded, each with the device id of its batch's header. */
    public final List<JsonObject> appLogEvents = new ArrayList<>();
    /** Push tokens: device id -> push type -> its latest token. */
    public final Map<String, Map<String, String>> pushTokens = new HashMap<>();

    /** Pushes waiting for their user's device to fetch them: user id -> messages, oldest first. */
    public final Map<Long, List<JsonObject>> pushQueue = new HashMap<>();

    /** Queues a push for the user: the push JSON the app's push body reads, with a new message id. */
    public synchronized JsonObject queuePush(long userId, String title, String text, String openUrl) {
        JsonObject push = new JsonObject();
        push.addProperty("id", newId());
        push.addProperty("title", title);
        push.addProperty("text", text);
        push.addProperty("open_url", openUrl);
        pushQueue.computeIfAbsent(userId, k -> new ArrayList<>()).add(push);
        return push;
    }

    /** Sets a remote setting: it gets a new vid and the settings time moves on. */
    public void putSetting(String key, com.google.gson.JsonElement value) {
        settings.add(key, value);
        settingVids.addProperty(key, newId());
        settingsTime = System.currentTimeMillis() / 1000;
    }

    // ---- jsbauth: the JSB auth server's access rules for the pages' bridge calls ----

    /** One rule: the page urls it covers (a regex found at the url's start), the privilege group it grants, methods added and taken away. */
    public static final class JsbRule {
        public String pattern, group;
        public final List<String> included = new ArrayList<>(), excluded = new ArrayList<>();
    }

    /** The rules by app key (the request's deployment key), then by page host. */
    public final Map<String, Map<String, List<JsbRule>>> jsbRules = new LinkedHashMap<>();

    public JsbRule addJsbRule(String appKey, String host, String pattern, String group) {
        JsbRule rule = new JsbRule();
        rule.pattern = pattern;
        rule.group = group;
        jsbRules.computeIfAbsent(appKey, k -> new LinkedHashMap<>()).computeIfAbsent(host, k -> new ArrayList<>()).add(rule);
        return rule;
    }
}
