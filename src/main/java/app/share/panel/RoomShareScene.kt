/*
 * Room-sharing scenes, each carrying the string name used to identify it.
 */
package app.share.panel

enum class RoomShareScene(val sceneName: String) {
    ROOM_SHARE("room_share"),      //邀请朋友首页
    ROOM_DETAIL("room_detail")     //房间详情页面
}
