// Stand-in for the maker's BPEA privacy-certificate SDK (not served by any registry): the
// certificate a caller hands to a guarded API to say which approved use it makes of it.
package com.bytedance.bpea.basics;

public interface Cert {
}
