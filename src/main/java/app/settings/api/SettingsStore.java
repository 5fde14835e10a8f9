package app.settings.api;

/**
 * 设置存储接口
 * <p>
 * 提供访问和编辑设置的基本操作
 * </p>
 *
 */
public interface SettingsStore {

    /**
     * 获取设置编辑器
     *
     * @param name 存储名称
     * @return 设置编辑器实例
     */
    SettingsEditor edit(String name);


    /**
     * 获取设置编辑器
     *
     * @param name             存储名称
     * @param superSplicePrefs 附加标志
     * @return 设置编辑器实例
     */
    SettingsEditor edit(String name, boolean superSplicePrefs);

}
