package login.flow;

/**
 * 数据载体的标记接口
 */
public interface DataCarrier<D> {
}
