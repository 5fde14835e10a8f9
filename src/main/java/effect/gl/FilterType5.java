package effect.gl;

/**
 * Filter 5 of AppUtils.createProvider. It draws its input with the plain textured program of
 * {@link GlDefaultFilter} under its own id, so effect parameters sent for type 5 reach it.
 */
public class FilterType5 extends GlDefaultFilter {
    public FilterType5() {
        super(5);
    }
}
