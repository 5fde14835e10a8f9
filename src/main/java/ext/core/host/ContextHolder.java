/*
 * Mutable holder for one public ExtendableContext field, initially null.
 */
package ext.core.host;

import ext.core.context.ExtendableContext;

public class ContextHolder {

    public ExtendableContext context;

}
