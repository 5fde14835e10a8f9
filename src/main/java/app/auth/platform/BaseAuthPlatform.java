/*
 * Abstract base whose isEnabled returns false unless a subclass overrides it.
 */
package app.auth.platform;

/**
 * 平台基类，实现默认行为
 */
public abstract class BaseAuthPlatform implements AuthPlatform {

    @Override
    public boolean isEnabled() {
        return false;
    }
}
