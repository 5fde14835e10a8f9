package effect.gl;

/**
 * Filter 9 of AppUtils.createProvider. It draws its input with the plain textured program of
 * {@link GlDefaultFilter} under its own id, so effect parameters sent for type 9 reach it.
 */
public class FilterType9 extends GlDefaultFilter {
    public FilterType9() {
        super(9);
    }
}
