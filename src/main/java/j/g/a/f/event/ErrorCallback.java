/*
 * Single-method callback that receives a Throwable, leaving its handling to the implementation.
 */
package j.g.a.f.event;

public interface ErrorCallback {
    /**
     * 日志捕获的异常 做内部异常处理
     */
    void onError(Throwable throwable);
}
