package app.settings.convert;

import app.settings.impl.StringConverter;

/**
 * Settings converter of Integer values.
 */
public class RoomEvents implements StringConverter<Integer> {

    @Override
    public String convert(Integer value) {
        return value == null ? null : value.toString();
    }

    @Override
    public Integer parseJson(String json) {
        if (json == null) {
            return null;
        }
        return Integer.valueOf(json);
    }
}
