package app.analytics

/**
 *
 * @Description 用于携带原直播间信息
 */
class OriginalRoomInfo(var originalId: String, var roomType: String) : PageExtra
