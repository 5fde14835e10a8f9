package j.g.f0.manager.hiddenapi;

/**
 * A way to lift the platform's hidden-API restrictions for this process.
 */
public interface HiddenApiExemption {
    void unlockHiddenApi();
}
