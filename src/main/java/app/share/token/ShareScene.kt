/*
 * Lists the scenes a share can come from, carried into the share payload.
 */
package app.share.token

enum class ShareScene {
    ShareParty,
    ShareProfile,
    ShareRoom,
}
