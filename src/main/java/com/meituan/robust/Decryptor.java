package com.meituan.robust;

public class Decryptor {
    private int mKeysIndex;
    private static int[] KEYS = new int[8];

    public Decryptor() {
        initKeys();
    }

    private void initKeys() {
        int key = 137;
        for (int i = 0; i < 8; i++, key++) {
            KEYS[i] = key;
        }
    }

    // XORs the data in place with a rotating key that continues across calls
    public void decrypt(byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            data[i] ^= KEYS[mKeysIndex++%8];
        }
    }
}
