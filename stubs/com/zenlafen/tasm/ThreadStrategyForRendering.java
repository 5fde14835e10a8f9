// Stand-in for the rendering thread strategy of the Lynx engine (com.zenlafen.tasm here; not
// served by any registry): which threads a Lynx view lays out and renders on.
package com.zenlafen.tasm;

public enum ThreadStrategyForRendering {
    ALL_ON_UI,
    MOST_ON_TASM,
    PART_ON_LAYOUT,
    MULTI_THREADS
}
