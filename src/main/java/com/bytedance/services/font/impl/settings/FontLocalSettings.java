/*
 * Declares the font local settings that are bound under the annotation's storage key: a big-mode
 * switch, a big-mode font size and a font size preference, each with a getter and a setter.
 */
package com.bytedance.services.font.impl.settings;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import app.settings.api.annotation.SettingsBinding;

@SettingsBinding(storageKey = "module_font_localsetting")
public interface FontLocalSettings extends ILocalSettings {

    /**
     *  旧key 为big_mode_enable；旧值为boolean
     */
    boolean getBigModeEnabled();

    /**
     *  旧key 为font_size_of_big_mode；旧值为int
     */
    int getFontSizeOfBigMode();

    /**
     *  旧key 为font_size_pref；旧值为int；
     */

    int getFontSizePref();

    /**
     * 赋值相关
     */
    void setBigModeEnabled(boolean param);

    void setFontSizeOfBigMode(int param);

    void setFontSizePref(int param);
}
