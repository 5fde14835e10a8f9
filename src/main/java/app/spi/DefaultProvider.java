package app.spi;

/**
 * 物理名称: Provider 默认实现
 * 逻辑职责: 仅持有一个整型字段，不承载其他逻辑。
 */
public class DefaultProvider implements Provider {
    /**
     * This is public and mutable with no synchronization, and shared through Provider.instance.
     */
    public int count;

}
