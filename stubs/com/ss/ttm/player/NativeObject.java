// Stand-in for the maker's TTM video engine (com.ss.ttm.player, not served by any registry):
// the base of Java objects that own a native peer. The stand-in engine creates no peers, so the
// handle stays 0 unless a caller sets one.
package com.ss.ttm.player;

public class NativeObject {
    /** Handle of the native peer; 0 while none is held. */
    protected long mNativeObj;

    public long getNativeObj() {
        return mNativeObj;
    }

    public void setNativeObj(long nativeObj) {
        mNativeObj = nativeObj;
    }
}
