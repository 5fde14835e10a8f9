package app.log.format;

/**
 * 参数格式化接口。
 * <p>
 *     支持 Intent 等特殊参数格式化处理。
 * </p>
 */
public interface Formatter2<T> {
    /**
     * 将参数格式化为字符串。
     * @param o 要格式化的对象
     * @return 格式化后的字符串
     */
    String format(T o);
}
