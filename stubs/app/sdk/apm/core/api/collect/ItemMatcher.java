// Stand-in for the item matcher of the maker's APM collect API (app.sdk.apm here, not served by
// any registry): decides whether a collected item matches a target.
package app.sdk.apm.core.api.collect;

public interface ItemMatcher<L, O> {
    boolean matches(L item, O target);
}
