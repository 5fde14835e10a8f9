package ext.core.host;

import ext.core.ExtensionManager;
import ext.core.context.ExtendableContext;

/**
 * Implemented by types that register with an ExtensionManager and expose their extendable context.
 */
public interface Extendable {

    void register(ExtensionManager context);

    ExtendableContext getExtendableContext();
}
