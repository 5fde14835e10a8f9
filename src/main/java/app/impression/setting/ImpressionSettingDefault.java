/*
 * Declares an empty class; it has no fields or methods.
 */
package app.impression.setting;

public class ImpressionSettingDefault {
}
