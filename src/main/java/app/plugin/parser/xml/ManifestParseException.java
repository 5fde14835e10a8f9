package app.plugin.parser.xml;

/**
 * The AndroidManifest.xml of an archive is missing or does not give what the caller needs.
 */
public class ManifestParseException extends RuntimeException {

    public ManifestParseException(String message) {
        super(message);
    }
}
