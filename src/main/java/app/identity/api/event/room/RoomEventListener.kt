package app.identity.api.event.room

/**
 * 房间事件监听器：通过 RoomService.registerRoomListener 注册。
 */
interface RoomEventListener
