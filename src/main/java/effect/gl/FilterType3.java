package effect.gl;

/**
 * Filter 3 of AppUtils.createProvider. It draws its input with the plain textured program of
 * {@link GlDefaultFilter} under its own id, so effect parameters sent for type 3 reach it.
 */
public class FilterType3 extends GlDefaultFilter {
    public FilterType3() {
        super(3);
    }
}
