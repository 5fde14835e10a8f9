/*
 * Maps the cancel and ban party operations to integer codes.
 */
package app.party.api.action

enum class PartyOperation(val value: Int) {
    Cancel(10109),
    Ban(10102)
}
