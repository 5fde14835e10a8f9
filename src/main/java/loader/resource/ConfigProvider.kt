/*
 * Declares a single query that returns a list of prefix strings.
 */
package loader.resource

interface ConfigProvider {
    fun getPrefixes(): List<String>
}
