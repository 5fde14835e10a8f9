/*
 * Maps the two entry kinds to the integer codes that are stored on auth requests.
 */
package bpea.auth

enum class EntryType(val type: Int) {
    BPEA_ENTRY(1), DIRECT_AUTH(2);

}
