package effect.gl;

/**
 * Filter 4 of AppUtils.createProvider. It draws its input with the plain textured program of
 * {@link GlDefaultFilter} under its own id, so effect parameters sent for type 4 reach it.
 */
public class FilterType4 extends GlDefaultFilter {
    public FilterType4() {
        super(4);
    }
}
