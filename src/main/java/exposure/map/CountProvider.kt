/*
 * Lets a view supply its own cell state, and checkers never inspect it.
 */
package exposure.map

interface CountProvider {
    fun getCount(): Int
}
