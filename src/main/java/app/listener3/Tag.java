package app.listener3;

/**
 * 物理名称: 空标记接口
 * 逻辑职责: 仅定义空接口；无方法。
 */
public interface Tag {
}
