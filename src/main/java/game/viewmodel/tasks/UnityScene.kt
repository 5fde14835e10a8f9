/*
 * A scene name plus a mutable id. UnityScenes zeroes the id in place to mark the scene as
 * unconfirmed.
 */
package game.viewmodel.tasks

data class UnityScene(
  val scene: String,
  var id: Long,
)
