/*
 * Holds request parameters in insertion order, skips null values, and renders them as
 * ApiParams{key=value, ...} for logging.
 */
package app.download.check

class ApiParams() {

    val params: LinkedHashMap<String, Any> = LinkedHashMap()

    constructor(key: String, value: Any) : this() {
        params[key] = value
    }

    constructor(params: Map<String, Any>) : this() {
        // The primary constructor leaves the map empty, so the copy holds exactly the given
        // entries.
        this.params.clear()
        this.params.putAll(params)
    }

    /**
     * A null value adds nothing, so an absent optional parameter is simply not sent.
     */
    fun add(key: String, value: Any?): ApiParams {
        if (value != null) {
            params[key] = value
        }
        return this
    }

    /** Same as [add]. */
    fun put(key: String, value: Any?): ApiParams = add(key, value)

    public override fun toString(): String {
        var result: String? = null
        var entry: Map.Entry<String, Any>
        // The first entry starts the text and each later one is joined with a comma and space,
        // e.g. a=1 then b=2 gives ApiParams{a=1, b=2}; with no entries, result stays null and the
        // output is ApiParams{null}.
        for (s in params) {
            entry = s
            if (result != null && result.isNotEmpty()) {
                result += ", " + entry.key + "=" + entry.value.toString()
            } else {
                result = entry.key + "=" + entry.value.toString()
            }
        }
        return "ApiParams{" + result + "}"
    }
}
