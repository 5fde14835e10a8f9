/*
 * Empty marker interface that declares no methods or constants.
 */
package app.push.util;

public interface Marker {}
