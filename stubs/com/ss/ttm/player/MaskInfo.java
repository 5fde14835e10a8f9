// Stand-in for the maker's TTM video engine (com.ss.ttm.player, not served by any registry):
// the mask (barrage-avoiding outline) data handed to the engine; callers only pass it through.
package com.ss.ttm.player;

public class MaskInfo {
}
