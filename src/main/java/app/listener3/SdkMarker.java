package app.listener3;

/**
 * 物理名称: 空标记接口
 * 逻辑职责: 不声明任何方法。
 */
public interface SdkMarker {
}
