package app.auth.carrier;

/**
 * 标记接口，上报事件时转为具体的上报实现使用
 */
public interface NetworkCallback {
}
