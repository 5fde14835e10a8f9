/*
 * Holder through which a player can be read and replaced.
 */
package com.bytedance.android.pimeta.unity;

import com.bytedance.android.pimeta.player.PiMetaPlayer;

public interface PiMetaPlayerProxy {
    PiMetaPlayer getPlayer();
    void setPlayer(PiMetaPlayer player);
}
