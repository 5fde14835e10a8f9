/*
 * Estimates a size for a playback time in seconds from a fitted curve whose coefficients, duration
 * and method are read by parseJson. Until parseJson stores coefficients, estimateSize returns 0.
 * Otherwise estimateSize checks the time against duration, then uses either the polynomial in
 * evaluate or the three-coefficient power form.
 */
package app.media.info;

import org.json.JSONArray;
import org.json.JSONObject;

public class DurationFitter {
    /**
     * Stored highest power first; stays null until parseJson finds a non-empty func_params array.
     */
    public float[] coefficients;
    public int headerSize;
    public int duration;

    // 拟合方法，0：多项式，1：幂函数
    public int funcMethod;

    /**
     * Polynomial in seconds with the highest power first, multiplied by seconds*128. With coefficients {2,
     * 0} and seconds = 10: 20*10*128 = 25600. More than 50 coefficients gives 0.
     */
    public final int evaluate(float seconds) {
        float[] fArr = this.coefficients;
        if (fArr.length > 50) {
            return 0;
        }
        double sum = 0.0d;

        for (int i = 0; i < this.coefficients.length; i++) {
            double power = 1.0d;
            // Index i is raised to the power length-1-i, so with 3 coefficients index 0 is
            // multiplied by seconds squared and the last is a constant.
            for (int j = 0; j < (this.coefficients.length - i) - 1; j++) {
                power = power * ((double) seconds);
            }
            sum = sum + (power * ((double) this.coefficients[i]));
        }
        // The double-to-int cast truncates toward zero and clamps results beyond the int range.
        return (int) (sum * seconds * 1024.0d / 8.0d);
    }

    /**
     * Returns 0 when there are no coefficients or seconds is outside (0, duration]. Unknown funcMethod
     * values use the polynomial.
     */
    public int estimateSize(float seconds) {
        if (this.coefficients == null) {
            return 0;
        } else if (seconds > this.duration || seconds <= 0.0f) {
            String.format("preload second:%f, fitter duration:%d", Float.valueOf(seconds), Integer.valueOf(this.duration));
            return 0;
        } else if (this.funcMethod == 0) {
            return evaluate(seconds);
        } else {
            if (this.funcMethod != 1) {
                return evaluate(seconds);
            }
            if (this.coefficients.length != 3) {
                return 0;
            }
            // The power form needs exactly 3 coefficients: (c0 / seconds^c2 + c1) * seconds * 128. With {4,
            // 1, 1} at 2 this gives 768.
            return (int) ((((this.coefficients[0] / Math.pow((double) seconds, (double) this.coefficients[2])) + ((double) this.coefficients[1])) * ((double) seconds)) * 1024.0d / 8.0d);
        }
    }

    public void parseJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        // Any exception is swallowed, leaving the fields already assigned in place and the rest
        // unchanged.
        try {
            if (jSONObject.has("func_params")) {
                JSONArray jSONArray = jSONObject.getJSONArray("func_params");
                // An empty array returns before header_size, duration and func_method are read, so
                // those fields keep their earlier values.
                if (jSONArray.length() <= 0) {
                    return;
                }
                this.coefficients = new float[jSONArray.length()];
                for (int i = 0; i < jSONArray.length(); i++) {
                    this.coefficients[i] = (float) jSONArray.optDouble(i);
                }
            }
            this.headerSize = jSONObject.optInt("header_size");
            // A missing duration reads as 0, and estimateSize then rejects every time, since no
            // value is both above 0 and at most 0.
            this.duration = jSONObject.optInt("duration");
            this.funcMethod = jSONObject.optInt("func_method");
        } catch (Exception e) {
        }
    }
}
