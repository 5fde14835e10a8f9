/*
 * Empty interface with no members, used only as a type.
 */
package analytics.sdk;

public  interface Marker {
}
