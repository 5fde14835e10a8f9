/*
 * Success and failure callbacks carrying a value and optional category id.
 */
package app.discovery.main

interface DataCallback<T> {
    fun onSuccess(t: T, category_id: String?)
    fun onFailure(t: T, category_id: String?)
}
