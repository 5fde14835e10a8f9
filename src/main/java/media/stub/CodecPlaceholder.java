/*
 * Empty class with no state or behaviour.
 */
package media.stub;

public class CodecPlaceholder {
}
