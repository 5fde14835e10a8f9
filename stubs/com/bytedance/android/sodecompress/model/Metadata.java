// Stand-in for the so-decompress library's archive metadata (com.bytedance.android.sodecompress.model):
// the offsets in the decompressed output at which each compressed block ends, ascending.
package com.bytedance.android.sodecompress.model;

import java.util.ArrayList;
import java.util.List;

public class Metadata {
    public List<Long> decompressEndPoint = new ArrayList<>();
}
