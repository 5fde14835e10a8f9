/*
 * Assigns consecutive stage numbers from one shared static counter during class initialization, in
 * declaration order, then reads several MsgTraceMetrics values without keeping them.
 */
package app.im.model;

import com.bytedance.im.core.proto.MsgTraceMetrics;

public class MsgTraceStages {

    /**
     * Starts at -1000; initializers and static blocks run top to bottom, so each constant depends
     * on this start.
     */
    public static int stageCounter = 1000 - 2000;

    static {
        // Skip the first five values.
        stageCounter++;
        stageCounter++;
        stageCounter++;
        stageCounter++;
        stageCounter++;
    }

    /**
     * After five skips the counter is -995, giving -995 here, then -994 and -993.
     */
    public static final int gatewayStage = stageCounter++;
    public static final int beforeCallbackStage = stageCounter++;
    public static final int afterCallbackStage = stageCounter++;

    public static final int beforeConversationKafkaStage = stageCounter++;
    public static final int afterConversationKafkaStage = stageCounter++;
    /**
     * Gets -990, leaving the counter at -989.
     */
    public static final int beforeUserKafkaStage = stageCounter++;

    static {
        MsgTraceMetrics.GATEWAY.getValue();
        MsgTraceMetrics.BEFORE_CALLBACK.getValue();
        MsgTraceMetrics.AFTER_CALLBACK.getValue();
        MsgTraceMetrics.BEFORE_CONVERSATION_KAFKA.getValue();
        MsgTraceMetrics.AFTER_CONVERSATION_KAFKA.getValue();
        MsgTraceMetrics.BEFORE_USER_KAFKA.getValue();
        MsgTraceMetrics.AFTER_USER_KAFKA.getValue();
        MsgTraceMetrics.PUSH.getValue();
    }

}
