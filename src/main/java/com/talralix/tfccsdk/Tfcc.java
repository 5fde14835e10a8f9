/*
 * Loads the cjtfcc native library once, when the class loads, and gives each Tfcc object an
 * integer id that its private native methods take as their first argument. When the object is
 * collected, finalize passes that id to tfccDestory to release the native state tied to it.
 */
package com.talralix.tfccsdk;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.knot.base.Context;

import config.holder.FactoryHolder;

public class Tfcc {

    static {
        FactoryHolder.Factory factory = FactoryHolder.defaultFactory;
        try {
            Context.createInstance(null, factory, "com/talralix/tfccsdk/a$a", "a", "");
            try {
                System.loadLibrary("cjtfcc");
            } catch (UnsatisfiedLinkError e) {
                // A failed first load is passed, with its error, to StaticHelper for another
                // attempt rather than failing class initialization at once.
                StaticHelper.retryLoadLibrary("cjtfcc", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static int instanceCounter;

    public int instanceId;

    public Tfcc() {
        // The class lock stops two constructors from taking the same counter value; the int wraps
        // to negative ids after Integer.MAX_VALUE objects.
        synchronized (Tfcc.class) {
            this.instanceId = instanceCounter;
            instanceCounter += 1;
        }
    }

    @Override
    public void finalize() throws Throwable {
        tfccDestory(instanceId);
        super.finalize();
    }

    private native String tfccEncrypt(int instanceId, int mode, String message, String key);

    private native String tfccDecrypt(int instanceId, int mode, String encryptStr, String key);

    private native String tfccEncryptSymmetric(int instanceId, String message, String key, int keyLength, int mode, String iv);

    private native String tfccDecryptSymmetric(int instanceId, String encryptStr, String key, int keyLength, int mode, String iv);

    private native void tfccDestory(int instanceId);

}
