// Stand-in for the maker's network library's Cronet app provider (not served by any registry):
// what the host tells the Cronet engine about itself. Nothing here asks it anything yet.
package com.bytedance.frameworks.baselib.network.http.cronet;

public interface ICronetAppProvider {
}
