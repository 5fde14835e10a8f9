/*
 * Three tab positions, named in order First, Second and Third.
 */
package app.party.util2

enum class TabType {
    First,
    Second,
    Third
}
