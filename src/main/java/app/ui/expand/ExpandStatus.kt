/*
 * Two states the expandable text reports to its expand-state listener.
 */
package app.ui.expand

enum class ExpandStatus {
    STATUS_EXPAND, STATUS_CONTRACT
}
