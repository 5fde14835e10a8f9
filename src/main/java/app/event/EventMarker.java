package app.event;

/**
 * 标记接口，没有方法
 */
public interface EventMarker { }
