/*
 * Empty marker interface with no methods; InputStreamSource implements it.
 */
package app.io.source;

public interface ByteSource {
}
