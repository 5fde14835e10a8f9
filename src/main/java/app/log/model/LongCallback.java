/*
 * A callback that receives a single long timestamp value.
 */
package app.log.model;

/**
 * 长整型回调接口。
 */
public interface LongCallback{
    void onTimestamp(long longTime);
}
