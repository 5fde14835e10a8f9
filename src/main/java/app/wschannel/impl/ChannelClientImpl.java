package app.wschannel.impl;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import app.ws.channel.core.ChannelRegistry;
import app.ws.ChannelSettings;
import app.ws.channel.core.client.socket.impl.sender.MessageSender;
import app.ws.channel.core.client.socket.impl.storage.ChannelStorage;
import app.ws.strategy.ChannelStrategy;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.wschannel.WsChannelMultiProcessSharedProvider;
import com.bytedance.common.wschannel.channel.IWsChannelClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okio.ByteString;

import org.json.JSONObject;

/**
 * WebSocket 通道客户端实现类。
 * <p>
 * 实现 {@link IWsChannelClient} 接口，内部由 {@link ChannelManager} 管理连接，
 * 由 {@link ChannelClientBinder} 负责向上层回调。
 * 各项操作受多进程共享开关 key_ok_impl_enable 控制。
 * </p>
 *
 * @see IWsChannelClient
 * @see ChannelManager
 * @see ChannelClientBinder
 */
public class ChannelClientImpl implements IWsChannelClient, WeakHandler.IHandler {

    /** 客户端 ID */
    public final int clientId;

    /** 通道管理器，负责连接生命周期管理 */
    public ChannelManager manager;

    /** 消息处理 Handler */
    public Handler handler;

    /** 频道 ID 列表 */
    public List<String> channelList;

    /** 是否已初始化 */
    public boolean initialized;

    /** 连接参数 */
    public Map<String, Object> params = new HashMap<>();

    /** 上下文 */
    public Context context;

    /** 设置变化监听器 */
    public ContentObserver settingsObserver;

    /**
     * 检查是否启用实现。
     * <p>
     * 读取多进程共享设置 key_ok_impl_enable，默认启用。
     * </p>
     *
     * @param context 上下文环境
     * @return true 表示启用，false 表示禁用
     */
    public boolean isImplEnabled(Context context) {
        // Reads the shared switch with a default of true, so a client with no stored value counts
        // as enabled.
        return ChannelSettings.getInstance(context).store
                .getBoolean("key_ok_impl_enable", true);
    }

    /**
     * 创建通道客户端实现实例。
     *
     * @param clientId 客户端 ID，用于从注册表中取得对应策略
     * @param handler Handler，用于设置变化监听器的回调
     */
    public ChannelClientImpl(int clientId, Handler handler) {
        this.clientId = clientId;
        this.handler = handler;

        // 初始化设置变化监听器
        settingsObserver = new ContentObserver(this.handler) {
            // The observer is registered only in init, after context is set, so context is
            // non-null when this runs.
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // 开关变化时按开关状态打开或停止连接
                if (isImplEnabled(context)) {
                    // Re-enabling reopens with the params and channel list saved by the last
                    // openConnection or onParameterChange call.
                    if (channelList != null) {
                        openConnection(params, channelList);
                    }
                } else {
                    // Disabling stops the connection the same way as stopConnection.
                    manager.handler.post(new ConnectTask(manager));
                }
            }
        };
    }

    /**
     * 销毁客户端实例。
     * <p>
     * 移除待处理的 Handler 消息，投递断开任务，并注销 ContentObserver。
     * </p>
     */
    @Override
    public void destroy() {
        // 移除待处理的 Handler 消息（what = 2、1、3、5）
        this.manager.handler.removeMessages(2);
        // Queued messages of these kinds are dropped first so none of them acts after teardown.
        this.manager.handler.removeMessages(1);
        this.manager.handler.removeMessages(3);
        this.manager.handler.removeMessages(5);

        // 投递断开任务
        this.manager.handler.post(new DisconnectTask(this.manager));

        // 注销 ContentObserver
        try {
            // context stays null when init never ran, so there is nothing to unregister.
            if (this.context != null) {
                this.context.getContentResolver().unregisterContentObserver(settingsObserver);
            }
        } catch (Throwable t) {
            // 忽略注销异常
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // 空实现
    }

    /**
     * 初始化客户端。
     * <p>
     * 创建存储组件和管理器实例，设置 Binder 回调，
     * 并注册设置变化监听器。
     * </p>
     *
     * @param context 上下文环境
     * @param listener 回调监听器
     */
    @Override
    public void init(Context context, IWsChannelClient listener) {
        // 防止重复初始化
        if (initialized) {
            // A second init is ignored entirely, including its listener.
            return;
        }

        initialized = true;
        // The application context is kept because this client and its observer outlive any single
        // screen.
        this.context = context.getApplicationContext();

        // 创建存储组件
        ChannelStorage storage = new ChannelStorage(context);

        // 获取该客户端 ID 对应的策略（可能为 null）
        ChannelStrategy strategy = ChannelRegistry.strategies.get(clientId);

        // 创建 ChannelManager 并设置 Binder 回调
        manager = new ChannelManager(new ChannelManager.Config(context, null, null, storage, strategy), null);
        manager.binder = new ChannelClientBinder(this.context, manager, listener);

        // If registration fails, switch changes are not observed, but the client still works with
        // the value read at each call.
        try {
            // 注册设置变化监听器
            context.getContentResolver().registerContentObserver(
                    WsChannelMultiProcessSharedProvider.buildContentUri(
                            context, "key_ok_impl_enable", "boolean"),
                    true, settingsObserver);
        } catch (Throwable t) {
            // 忽略 ContentObserver 注册异常
        }
    }

    /**
     * 检查是否已连接。
     *
     * @return true 表示已连接
     */
    @Override
    public boolean isConnected() {
        return manager.isConnected();
    }

    /**
     * 处理接收到的消息。
     *
     * @param data 消息数据（字节数组）
     */
    @Override
    public void onMessage(byte[] data) {
        // 空实现
    }

    /**
     * 处理连接状态变化。
     *
     * @param json 连接状态信息
     */
    @Override
    public void onConnection(JSONObject json) {
        // 空实现
    }

    /**
     * 应用状态变化通知。
     * <p>
     * 开关启用时，向 ChannelManager 发送 what = 5 的消息，
     * 参数为状态是否等于 1。
     * </p>
     *
     * @param state 应用状态
     * @see #onNetworkStateChanged(int)
     */
    @Override
    public void onAppStateChanged(int state) {
        if (!isImplEnabled(context)) {
            return;
        }
        // obj is Boolean true only for state 1; every other state sends false.
        manager.handler.obtainMessage(5, state == 1).sendToTarget();
    }

    /**
     * 网络状态变化通知。
     * <p>
     * 开关启用时，向 ChannelManager 发送 what = 3 的消息，参数为网络状态。
     * </p>
     *
     * @param state 网络状态
     */
    @Override
    public void onNetworkStateChanged(int state) {
        if (!isImplEnabled(context)) {
            return;
        }
        // The state is boxed as an Integer in obj.
        manager.handler.obtainMessage(3, state).sendToTarget();
    }

    /**
     * 参数变化通知。
     * <p>
     * 保存参数和频道列表；开关启用且频道列表非空时，
     * 投递参数变化任务到处理线程。
     * </p>
     *
     * @param params 连接参数
     * @param channelList 频道 ID 列表
     * @see #openConnection(Map, List)
     */
    @Override
    public void onParameterChange(Map<String, Object> params, List<String> channelList) {
        // Params are merged into the stored map, never replaced; null keeps the previous values.
        if (params != null) {
            this.params.putAll(params);
        }
        // The list is saved even when the switch is off, so the settings observer can use it
        // later.
        this.channelList = channelList;

        if (!isImplEnabled(context)) {
            return;
        }
        // An empty list posts nothing.
        if (!channelList.isEmpty()) {
            // The caller's own map is handed to the task, which removes channel_id from it.
            manager.handler.post(new ParameterChangeTask(manager, params, channelList));
        }
    }

    /**
     * 打开 WebSocket 连接。
     * <p>
     * 保存参数和频道列表；开关启用且频道列表非空时，
     * 投递打开连接任务到处理线程。
     * </p>
     *
     * @param params 连接参数
     * @param channelList 频道 ID 列表
     */
    @Override
    public void openConnection(Map<String, Object> params, List<String> channelList) {
        if (params != null) {
            this.params.putAll(params);
        }
        this.channelList = channelList;

        if (!isImplEnabled(context)) {
            return;
        }
        if (!channelList.isEmpty()) {
            // The caller's map goes to the task, not the merged copy; channel_id is removed from
            // it there.
            manager.handler.post(new OpenConnectionTask(manager, params, channelList));
        }
    }

    /**
     * 发送消息到服务端。
     * <p>
     * 消息包装为 ByteString，仅在发送器存在且已连接时发送：
     * <ul>
     *     <li>String 类型：以文本消息发送</li>
     *     <li>ByteString 类型：以二进制消息发送</li>
     * </ul>
     * </p>
     *
     * @param msg 待发送的消息数据
     * @return true 表示消息已交给发送器，false 表示发送失败
     */
    @Override
    public boolean sendMessage(byte[] msg) {
        boolean sent = false;
        if (!isImplEnabled(context)) {
            return false;
        }
        Object payload = ByteString.of(msg);
        // With no sender or no live connection nothing is queued and false is returned.
        if (manager.sender != null && manager.isConnected()) {
            // 第二个参数为帧类型：1 文本，2 二进制
            if (payload instanceof String) {
                MessageSender sender = manager.sender;
                String text = (String) payload;
                Objects.requireNonNull(text, "text == null");
                sent = sender.send(ByteString.encodeUtf8(text), 1);
            } else if (payload instanceof ByteString) {
                MessageSender sender = manager.sender;
                ByteString bytes = (ByteString) payload;
                Objects.requireNonNull(bytes, "bytes == null");
                // A byte array is always wrapped as a ByteString here, so it goes out as a binary
                // frame.
                sent = sender.send(bytes, 2);
            }
        }
        return sent;
    }

    /**
     * 关闭 WebSocket 连接。
     * <p>
     * 投递 {@link ConnectTask} 到处理线程，由其设置停止标志并断开连接。
     * </p>
     */
    @Override
    public void stopConnection() {
        // Unlike the other entry points, stopping is not gated by the switch.
        this.manager.handler.post(new ConnectTask(this.manager));
    }
}
