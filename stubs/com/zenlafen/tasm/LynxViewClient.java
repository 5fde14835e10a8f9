// Stand-in for the view client of the Lynx engine (com.zenlafen.tasm here; not served by any
// registry): the listener a Lynx view tells about its load and render lifecycle. The app's
// clients override nothing, so this stand-in declares no callbacks.
package com.zenlafen.tasm;

public class LynxViewClient {
}
