package app.event;

/**
 *  事件分发接口
 */
public interface EventHandler<EVENT> {
    /**
     * 事件分发器
     * @param event 事件
     */
    void dispatch(EVENT event);
}
