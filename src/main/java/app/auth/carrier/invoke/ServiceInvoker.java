/*
 * Contract for invoking a named method of a named class, given a Context, an argument type and
 * arguments.
 */
package app.auth.carrier.invoke;

import android.content.Context;

public interface ServiceInvoker {
    Object invoke(
            Context context,
            String className,
            String method,
            String argType,
            Object... args);
}
