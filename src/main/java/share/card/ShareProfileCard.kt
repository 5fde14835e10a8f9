/*
 * Immutable profile share data: IDs, name, description, icon, page, position and track ID.
 */
package share.card

data class ShareProfileCard(
    val uid: Long,
    val shortUid: String,
    val name: String,
    val desc: String,
    val headIcon: String,
    val currentPage: String,
    val currentPosition: String,
    val trackId: String
)
