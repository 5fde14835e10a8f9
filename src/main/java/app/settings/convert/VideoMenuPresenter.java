package app.settings.convert;

import app.settings.impl.StringConverter;

/**
 * Settings converter of Double values.
 */
public class VideoMenuPresenter implements StringConverter<Double> {

    @Override
    public String convert(Double value) {
        return value == null ? null : value.toString();
    }

    @Override
    public Double parseJson(String json) {
        if (json == null) {
            return null;
        }
        return Double.valueOf(json);
    }
}
