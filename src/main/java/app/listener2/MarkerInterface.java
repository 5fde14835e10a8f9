package app.listener2;

/**
 * 标志性接口
 */
public interface MarkerInterface {
}
