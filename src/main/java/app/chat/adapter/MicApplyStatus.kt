/*
 * The three states of a mic application row, shown by RtcApplyAdapter.
 */
package app.chat.adapter

enum class MicApplyStatus {
    DEFAULT, ACCEPTED, REJECT
}
