package app.im.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.event.listener.Listener;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ConversationCoreWriter.ConversationColumn;
import app.msg.index.ImDatabaseDao;
import app.msg.index.db.DbCursor;
import app.msg.index.helper.CursorUtils;
import im.link.LinkLog;
import im.task.ExecutorProvider;
import imsdk.storage.wcdb.CursorWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The in-memory copy of the IM conversations, keyed by conversation id. The request handlers write
 * the database first and then hand the stored conversation here; readers on any thread get the
 * cached instance. It also knows which conversations are on screen: their new messages are read at
 * once and do not count as unread. Observers hear of every change on the main thread.
 */
public class ConversationManager {

    private static final ConversationManager INSTANCE = new ConversationManager();

    /** Conversations by conversation id. */
    public final Map<String, Conversation> conversationMap = new ConcurrentHashMap<>();

    /** Told about every change of the cache, lower count first. */
    public final List<ConversationMapListener> observers = new CopyOnWriteArrayList<>();

    /** Ids of the conversations whose chat screen is showing. */
    private final Set<String> visibleConversationIds = new CopyOnWriteArraySet<>();

    /** True while the stored conversations are being read into the cache. */
    private volatile boolean syncing;

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public static ConversationManager inst() {
        return INSTANCE;
    }

    /**
     * Adds an observer once, in count order.
     */
    public void addListener(ConversationMapListener listener) {
        if (listener == null || observers.contains(listener)) {
            return;
        }
        int position = 0;
        for (ConversationMapListener observer : observers) {
            if (observer.getCount() > listener.getCount()) {
                break;
            }
            position++;
        }
        observers.add(position, listener);
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**
     * A snapshot of the cached conversations, most recently updated first.
     */
    public List<Conversation> getAllConversationSync() {
        List<Conversation> conversations = new ArrayList<>(conversationMap.values());
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getUpdatedTime(), a.getUpdatedTime());
            }
        });
        return conversations;
    }

    /**
     * Reads every stored conversation on a worker and puts it into the cache; observers then get
     * the whole map. With replace the cache becomes exactly what is stored; otherwise conversations
     * already cached are kept as they are. Does nothing while a load runs.
     */
    public void asyncLoadConversations(final boolean replace) {
        if (syncing) {
            return;
        }
        syncing = true;
        ExecutorProvider.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, Conversation> loaded = loadStoredConversations();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (replace) {
                            conversationMap.keySet().retainAll(loaded.keySet());
                            conversationMap.putAll(loaded);
                        } else {
                            for (Map.Entry<String, Conversation> entry : loaded.entrySet()) {
                                if (!conversationMap.containsKey(entry.getKey())) {
                                    conversationMap.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        syncing = false;
                        LinkLog.logDebug("ConversationManager asyncLoadConversations, count:" + conversationMap.size());
                        for (ConversationMapListener observer : observers) {
                            observer.onConversationsLoaded(conversationMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * An init round of an inbox stored its conversations: once no page is left the cache is read
     * again from the database.
     */
    public void onInitDone(boolean hasMore) {
        if (!hasMore) {
            asyncLoadConversations(true);
        }
    }

    public static Map<String, Conversation> loadStoredConversations() {
        Map<String, Conversation> loaded = new HashMap<>();
        List<String> ids = new ArrayList<>();
        DbCursor cursor = null;
        try {
            cursor = ImDatabaseDao.rawQuery("select " + ConversationColumn.COLUMN_ID.key + " from conversation_list", null);
            if (cursor != null) {
                CursorWrapper c = (CursorWrapper) cursor;
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "ConversationManager loadStoredConversations ", e);
            ImDatabaseDao.reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        for (String id : ids) {
            Conversation conversation = ConversationCoreWriter.loadConversation(id);
            if (conversation != null) {
                loaded.put(id, conversation);
            }
        }
        return loaded;
    }

    /**
     * The cached conversation, or null for an empty id or one that is not loaded.
     */
    public Conversation getConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        return conversationMap.get(conversationId);
    }

    /**
     * Hands the conversation to listener on the main thread: the cached one at once, else the
     * stored one read on a worker (null when there is none), which is cached then and handed to
     * the observers as added (a room's chat bar binds to it).
     */
    public void getConversationAsync(final String conversationId, final Listener<Conversation> listener) {
        Conversation cached = getConversation(conversationId);
        if (cached != null) {
            listener.onEvent(cached);
            return;
        }
        ExecutorProvider.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Conversation stored = ConversationCoreWriter.loadConversation(conversationId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (stored != null && !conversationMap.containsKey(conversationId)) {
                            updateConversation(stored, 6);
                        }
                        listener.onEvent(stored);
                    }
                });
            }
        });
    }

    /**
     * Marks the conversation read up to its last message: the read state is stored and sent to the
     * server (MarkReadTask, ReadSyncContext), then callback hears the stored conversation (null when
     * nothing moved).
     */
    public void markRead(String conversationId, im.task.Callback2 callback) {
        Conversation conversation = getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        im.task.TaskExecutor.execute(new app.conversation.sync.MarkReadTask(new app.conversation.sync.ReadSyncContext(),
                conversationId, conversation.getLastMessageIndex()), callback);
    }

    /**
     * The cached conversation with this short id, or null.
     */
    public Conversation getConversationByShortId(long shortId) {
        for (Conversation conversation : conversationMap.values()) {
            if (conversation.getConversationShortId() == shortId) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * The chat screen of a conversation marks it visible while it shows and clears the mark when it
     * goes away.
     */
    public void setConversationVisible(String conversationId, boolean visible) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        if (visible) {
            visibleConversationIds.add(conversationId);
        } else {
            visibleConversationIds.remove(conversationId);
        }
    }

    public boolean isConversationVisible(String conversationId) {
        return !TextUtils.isEmpty(conversationId) && visibleConversationIds.contains(conversationId);
    }

    /**
     * Messages of a conversation on screen are read as they arrive, so they never count as unread.
     */
    public boolean shouldSkipUnread(String conversationId) {
        return isConversationVisible(conversationId);
    }

    /**
     * A conversation the user muted: its new messages raise no notice.
     */
    public boolean isIgnored(String conversationId) {
        Conversation conversation = getConversation(conversationId);
        return conversation != null && conversation.isMute();
    }

    /**
     * Replaces the cached copy without telling anyone; the caller publishes the change later
     * (saveConversation) once the message that changed it is stored.
     */
    public void updateConversation(Conversation conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return;
        }
        conversationMap.put(conversation.getConversationId(), conversation);
    }

    /**
     * Puts the stored conversation into the cache. reason says what changed it (2 new message,
     * 3 read state, 5 info or settings from the server, 6 built locally, 7 members).
     */
    public void updateConversation(Conversation conversation, int reason) {
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return;
        }
        final Conversation old = conversationMap.put(conversation.getConversationId(), conversation);
        LinkLog.logDebug("ConversationManager updateConversation, cid:" + conversation.getConversationId()
                + ", reason:" + reason + ", added:" + (old == null));
        final Conversation updated = conversation;
        final int type = reason;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ConversationMapListener observer : observers) {
                    if (old == null) {
                        observer.onItemAdded(updated);
                    } else {
                        observer.onItemUpdated(updated, type);
                    }
                }
                if (old != null) {
                    im.link.ConfigHolder.getInstance().notifyConversationUpdated(updated, type);
                }
            }
        });
    }

    /**
     * Same as updateConversation(conversation, reason); a null conversation (one not loaded yet)
     * is skipped.
     */
    public void saveConversation(Conversation conversation, int reason) {
        updateConversation(conversation, reason);
    }

    /**
     * Caches a batch. With overwrite false (placeholders built locally) a conversation already in
     * the cache is kept and only missing ones are added.
     */
    public void saveConversations(boolean overwrite, int reason, Conversation... conversations) {
        if (conversations == null) {
            return;
        }
        for (Conversation conversation : conversations) {
            if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
                continue;
            }
            if (!overwrite && conversationMap.containsKey(conversation.getConversationId())) {
                continue;
            }
            updateConversation(conversation, reason);
        }
    }

    /**
     * Takes a conversation's stored member list into its cached copy: member ids and count. A null
     * list or a conversation that is not loaded changes nothing.
     */
    public void saveMembers(String conversationId, List<ConversationMember> members) {
        Conversation conversation = getConversation(conversationId);
        if (conversation == null || members == null) {
            return;
        }
        List<Long> memberIds = new ArrayList<>(members.size());
        for (ConversationMember member : members) {
            if (member != null) {
                memberIds.add(member.getUid());
            }
        }
        conversation.setMemberIds(memberIds);
        conversation.setMemberCount(memberIds.size());
        final String cid = conversationId;
        final List<ConversationMember> loaded = members;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ConversationMapListener observer : observers) {
                    observer.onListLoaded(cid, loaded);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
