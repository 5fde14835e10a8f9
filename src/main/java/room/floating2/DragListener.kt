/*
 * Callbacks for a window drag: start, final release position, and end.
 */
package room.floating2

interface DragListener {

    fun onDragStart()

    fun onDragEnd()

    fun onDragRelease(x: Int, y: Int)

}
