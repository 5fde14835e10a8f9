package app.media.info;

import org.json.JSONArray;
import org.json.JSONObject;

public class DurationFitter {
    public float[] coefficients;
    public int headerSize;
    public int duration;

    // 拟合方法，0：多项式，1：幂函数
    public int funcMethod;

    /**
     * Polynomial in f2 with the highest power first, multiplied by f2*128. With coefficients {2,
     * 0} and f2 = 10: 20*10*128 = 25600. More than 50 coefficients gives 0.
     */
    public final int evaluate(float f2) {
        float[] fArr = this.coefficients;
        if (fArr.length > 50) {
            return 0;
        }
        double sum = 0.0d;

        for (int i2 = 0; i2 < this.coefficients.length; i2++) {
            double d2 = 1.0d;
            for (int i3 = 0; i3 < (this.coefficients.length - i2) - 1; i3++) {
                d2 = d2 * ((double) f2);
            }
            sum = sum + (d2 * ((double) this.coefficients[i2]));
        }
        return (int) (sum * f2 * 1024.0d / 8.0d);
    }

    /**
     * Returns 0 when there are no coefficients or f2 is outside (0, duration]. Unknown funcMethod
     * values use the polynomial.
     */
    public int estimateSize(float f2) {
        if (this.coefficients == null) {
            return 0;
        } else if (f2 > this.duration || f2 <= 0.0f) {
            String.format("preload second:%f, fitter duration:%d", Float.valueOf(f2), Integer.valueOf(this.duration));
            return 0;
        } else if (this.funcMethod == 0) {
            return evaluate(f2);
        } else {
            if (this.funcMethod != 1) {
                return evaluate(f2);
            }
            if (this.coefficients.length != 3) {
                return 0;
            }
            // The power form needs exactly 3 coefficients: (c0 / f2^c2 + c1) * f2 * 128. With {4,
            // 1, 1} at 2 this gives 768.
            return (int) ((((this.coefficients[0] / Math.pow((double) f2, (double) this.coefficients[2])) + ((double) this.coefficients[1])) * ((double) f2)) * 1024.0d / 8.0d);
        }
    }

    public void parseJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        try {
            // Missing func_params keeps the earlier coefficients; an empty array returns before
            // the other fields are read.
            if (jSONObject.has("func_params")) {
                JSONArray jSONArray = jSONObject.getJSONArray("func_params");
                if (jSONArray.length() <= 0) {
                    return;
                }
                this.coefficients = new float[jSONArray.length()];
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    this.coefficients[i2] = (float) jSONArray.optDouble(i2);
                }
            }
            this.headerSize = jSONObject.optInt("header_size");
            this.duration = jSONObject.optInt("duration");
            this.funcMethod = jSONObject.optInt("func_method");
        } catch (Exception e2) {
        }
    }
}
