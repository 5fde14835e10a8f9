package app.log;

/**
 * Three level-named helpers share one body that runs String.format only when at least one argument
 * is passed. The tag is never read.
 */
public class LogFormatter {
    public static void logDebug(String tag, String template, Object... args) {
        // With no arguments the template is not parsed, so a stray percent sign cannot throw.
        if (args.length != 0) {String.format(template, args);}
    }
    public static void logWarn(String tag, String template, Object... args) {
        if (args.length != 0) {String.format(template, args);}
    }
    public static void logError(String tag, String template, Object... args) {
        if (args.length != 0) {String.format(template, args);}
    }
}
