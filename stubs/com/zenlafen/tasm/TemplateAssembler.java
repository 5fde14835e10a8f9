// Stand-in for the template assembler of the Lynx engine (com.zenlafen.tasm here; not served by any
// registry): the engine's bridge into the running template, which elements send their events
// through. The engine implements it; members named as the app calls them.
package com.zenlafen.tasm;

import lynx.model.CellIndex;
import lynx.model.DetailMessage;

public interface TemplateAssembler {
    /** Sends an element's custom event to the template. */
    void OooOo0o(DetailMessage event);

    /** Tells the template that the element cell was updated. */
    void OooOoO0(CellIndex cell);
}
