package app.settings.impl;

/**
 * Turns a settings value to the string that the settings storage keeps, and back.
 *
 * <p>Implementations name the way back {@code parse}, {@code fromJson} or {@code parseJson}; each
 * overrides one of them. The others reach it through the chain parse -> fromJson -> parseJson.
 */
public interface StringConverter<T> {

    /** The string kept in the settings storage for {@code value}. */
    String convert(T value);

    /** The value that the stored string {@code value} stands for. */
    default T parse(String value) {
        return fromJson(value);
    }

    default T fromJson(String json) {
        return parseJson(json);
    }

    default T parseJson(String json) {
        throw new UnsupportedOperationException(getClass().getName() + " does not parse stored strings");
    }
}
