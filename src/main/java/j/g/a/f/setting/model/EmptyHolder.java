package j.g.a.f.setting.model;

/**
 * 空配置
 */
public class EmptyHolder {
}
