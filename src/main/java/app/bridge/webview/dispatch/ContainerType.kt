/*
 * Selects the handler map that registerIn writes to.
 */
package app.bridge.webview.dispatch

enum class ContainerType { H5, LYNX }
