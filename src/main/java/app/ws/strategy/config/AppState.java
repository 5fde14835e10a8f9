package app.ws.strategy.config;

/**
 * App当时状态
 */
public enum AppState {
    /**
     * app处于前台运行
     */
    STATE_FOREGROUND,

    /**
     * app处于后台运行
     */
    STATE_BACKGROUND,

    /**
     * 轻度Doze状态
     */
    STATE_LIGHT_DOZE,

    /**
     * 静置状态
     */
    STATE_DOZE
}
