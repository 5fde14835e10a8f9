/*
 * An empty public class that declares no fields or methods.
 */
package app.net.request;

public class EmptyHolder {
}
