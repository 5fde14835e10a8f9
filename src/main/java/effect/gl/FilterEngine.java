package effect.gl;

/**
 * The renderer that drives a filter chain; filters report to it through options (e.g. option 19
 * with the filter id once that filter has drawn a frame).
 */
public interface FilterEngine {
    void setOption(int key, int filterId, int value);
}
