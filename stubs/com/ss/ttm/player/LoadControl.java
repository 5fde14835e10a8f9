// Stand-in for the maker's TTM video engine (com.ss.ttm.player, not served by any registry):
// the buffering policy handed to the engine; callers only pass it through.
package com.ss.ttm.player;

public interface LoadControl {
}
