package download.flow;

/**
 * 下载流程结果枚举。
 * <ul>
 *   <li>{@link #CONTINUE}：继续后续处理链路</li>
 *   <li>{@link #RETURN}：直接返回结果，不再执行后续流程</li>
 * </ul>
 */
public enum FlowAction {
    /**
     * 处理中断，提前返回结果。
     */
    RETURN,

    /**
     * 继续执行后续处理链路。
     */
    CONTINUE

}
