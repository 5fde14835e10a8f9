/*
 * Maps a resource owner, user or group, to an integer type.
 */
package app.party.bean.owner

enum class ResourceOwnerType(val type: Int) {
    USER(1),
    GROUP(2)
}
