/*
 * Provides a lazily created shared prober that sends each probe to one of two native calls based
 * on the method number.
 */
package com.ss.videoarch.strategy.inferenceEngine.networkStrategy;

import com.ss.videoarch.strategy.NativeObject;

public class NetworkProber extends NativeObject {

    /**
     * Volatile, with double-checked locking in getInstance, so only one instance is built even
     * under concurrent first calls.
     */
    public static volatile NetworkProber instance;

    public static NetworkProber getInstance() {
        if (instance == null) {
            synchronized (NetworkProber.class) {
                if (instance == null) {
                    instance = new NetworkProber();
                }
            }
        }
        return instance;
    }

    /**
     * "0" -> TCP, "1" or "2" -> UDP, otherwise -1
     * @param method : protocol
     * @param ip : IP for testing
     * @param port : PORT for testing
     * @param msg : MSG for testing
     * */
    public long probe(int method, String ip, int port, String msg) {
        long ret = -1;
        // Methods 1 and 2 pass the method number itself to the native call as its command. Method
        // 0 widens the TCP probe's int result to long. Every other method returns the initial -1.
        switch (method) {
            case 1:
            case 2:
                ret = nativeUdpActionByCommand(method, ip, port, msg);
                break;
            case 0:
                ret = nativeNetworkReachableProbe(ip, "tcp", port);
        }
        return ret;
    }

    private native int nativeNetworkReachableProbe(String proxy, String proto, int port);

    private native long nativeUdpActionByCommand(int cmd, String hostname, int port, String msg);
}
