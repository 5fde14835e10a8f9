/*
 * Each public static method passes its arguments unchanged to a private native method and returns
 * that result. _getSignature is declared native but has no public wrapper here.
 */
package com.ss.ttm.ttvideodecode;

public class Native {
    public static String decodeString(byte[] bytes, byte[] bytes1) {
        return _getDecodedStr(bytes, bytes1);
    }

    public static String getEncryptionKey(byte[] bytes) {
        return _getEncryptionKey(bytes);
    }

    public static int getSupportedMethod() {
        return  _getSupportedMethod();
    }

    private static native String _getDecodedStr(byte[] bytes, byte[] bytes1);

    private static native String _getEncryptionKey(byte[] bytes);

    private static native int _getSupportedMethod();

    private static native byte[] _getSignature(String str);
}
