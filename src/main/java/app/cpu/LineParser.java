/*
 * A one-method contract for handling a single text line, returning a boolean to whoever feeds it
 * the lines.
 */
package app.cpu;

public interface LineParser {
    boolean parseLine(String s);
}
