// Stand-in for the maker's ABR module SDK (com.bytedance.vcloud.abrmodule, not served by any
// registry): the player-state source the module reads while it decides.
package com.bytedance.vcloud.abrmodule;

public interface IPlayStateSupplier {
}
