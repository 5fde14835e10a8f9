package effect.gl;

/**
 * Filter 2 of AppUtils.createProvider. It draws its input with the plain textured program of
 * {@link GlDefaultFilter} under its own id, so effect parameters sent for type 2 reach it.
 */
public class FilterType2 extends GlDefaultFilter {
    public FilterType2() {
        super(2);
    }
}
