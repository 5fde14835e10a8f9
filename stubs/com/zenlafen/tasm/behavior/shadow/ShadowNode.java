// Stand-in for the layout-side node of an element in the Lynx engine (com.zenlafen.tasm here; not
// served by any registry). There is no layout here; a node holds nothing.
package com.zenlafen.tasm.behavior.shadow;

public class ShadowNode {
}
