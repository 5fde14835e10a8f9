package app.ui.refresh.loadmore;

/**
 * How the list asks for more items. COMMON_MODEL shows the footer when the last item comes into
 * view; ADVANCE_MODEL asks advanceCount items before the end, without a footer; NONE never asks.
 */
public enum LoadMoreModel {
    COMMON_MODEL,
    ADVANCE_MODEL,
    NONE
}
