package app.config2.core;

/**
 * Base of the objects that carry the host's Context into the monitor's providers
 * (see app.config2.AppContextHolder).
 */
public abstract class BaseContextHolder {
}
