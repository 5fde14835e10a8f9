package app.perf.core.battery.sampler.entry;

/**
 * One held span of a sampled resource. An endMillis of zero or less means it is still open.
 */
public class SampleEntry {
    public long startMillis;
    public long endMillis;
}
