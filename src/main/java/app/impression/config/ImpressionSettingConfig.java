/*
 * Gives a fixed toString that always reports usePostEvent as 0; the class holds no state.
 */
package app.impression.config;

/**
 * 曝光配置
 */
public class ImpressionSettingConfig {

    @Override
    public String toString() {
        return "ImpressionSettingConfig{" +
            "usePostEvent=" + 0 +
            '}';
    }
}
