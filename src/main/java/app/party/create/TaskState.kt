/*
 * Three-value task status; ordinals follow declaration order, from Init at 0 to Done at 2.
 */
package app.party.create

internal enum class TaskState
{
    Init,
    Doing,
    Done,
}
