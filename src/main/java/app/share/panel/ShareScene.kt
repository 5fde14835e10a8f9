/*
 * Profile-sharing scenes; sceneName goes into share URLs and share reports.
 */
package app.share.panel

enum class ShareScene(val sceneName: String) {
    PROFILE_SHARE("profile_share"),      //用户主页分享
    ADD_FRIEND_SHARE("add_friend_share") //添加朋友页分享

}
