package app.plugin.parser.xml;

/**
 * A binary XML parser was used in a state it cannot serve, e.g. before it was given a stream.
 */
public class XmlParserException extends Exception {
    public final AxmlParser parser;

    public XmlParserException(String message, AxmlParser parser, Throwable cause) {
        super(message, cause);
        this.parser = parser;
    }
}
