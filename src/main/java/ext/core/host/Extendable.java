package ext.core.host;

import ext.core.AppContext;
import ext.core.context.ExtendableContext;

/**
 * Implemented by types that register with an AppContext and expose their extendable context.
 */
public interface Extendable {

    void register(AppContext context);

    ExtendableContext getExtendableContext();
}
