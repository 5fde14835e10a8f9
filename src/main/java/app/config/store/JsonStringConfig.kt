/*
 * Passes a raw JSON string through unchanged in both directions, with null input stored as an
 * empty object.
 */
package app.config.store

import app.settings.impl.StringConverter

/**
 * 使用JSON的普通数据存储类
 */
class JsonStringConfig : StringConverter<JsonStringConfig> {
    var json = "{}"

    override fun convert(t: JsonStringConfig): String {
        return t.json
    }

    override fun fromJson(data: String?): JsonStringConfig {
        val config = JsonStringConfig()
        config.json = data ?: "{}"
        return config
    }
}
