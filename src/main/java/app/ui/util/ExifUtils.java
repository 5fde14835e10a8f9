/*
 * Helpers for EXIF data: turning a degrees/minutes/seconds rational string into signed decimal
 * degrees, and building an ExifInterface without throwing.
 */
package app.ui.util;

import android.media.ExifInterface;

public class ExifUtils {
    /**
     * Expects three comma-separated rationals; for example "51/1,30/1,36/1" with ref "N" gives 51
     * + 30/60 + 36/3600 = 51.51, and ref "S" or "W" negates it. A missing part, a parse error or a
     * null argument returns 0.
     */
    public static double convertDmsToDecimal(String dms, String ref) {
        try {
            // 分割 DMS 字符串
            String[] parts = dms.split(",");

            // 解析度
            String[] degrees = parts[0].split("/");
            float degVal = Float.parseFloat(degrees[0].trim()) / Float.parseFloat(degrees[1].trim());

            // 解析分钟
            String[] minutes = parts[1].split("/");
            float minVal = Float.parseFloat(minutes[0].trim()) / Float.parseFloat(minutes[1].trim());

            // 解析秒
            String[] seconds = parts[2].split("/");
            float secVal = Float.parseFloat(seconds[0].trim()) / Float.parseFloat(seconds[1].trim());

            // 转换为十进制（以 float 精度计算）
            double decimal = degVal + (minVal / 60.0f) + (secVal / 3600.0f);

            // 根据 N/S 或 E/W 确定正负
            if (ref.equals("S") || ref.equals("W")) {
                decimal = -decimal; // 南纬或西经取负值
            }

            return decimal;
        }catch (RuntimeException erro){
            return 0;
        }
    }

    /**
     * True for any non-null value except the literal text "null".
     */
    public static boolean isNotNullString(String key) {
        return key != null && !key.equals("null");
    }

    /**
     * Returns null when the constructor throws, so callers must check for null.
     */
    public static ExifInterface createExifInterface(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (Exception e) {

        }
        return exif;
    }
}
