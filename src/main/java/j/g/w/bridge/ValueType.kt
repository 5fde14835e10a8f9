/*
 * Type tags returned by the getType methods of JsonValue, JsonMap and JsonArray2; Number and Int
 * are separate tags.
 */
package j.g.w.bridge

import android.annotation.SuppressLint

@SuppressLint("CI_ByteDanceKotlinRules_Enum_Fields_All_Uppercase")
enum class ValueType {
    Null,
    Boolean,
    Number,
    Int,
    String,
    Map,
    Array
}
