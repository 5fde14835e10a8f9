// Stand-in for the app's business server: the room, rostrum (/pi/api/im/*) and game paths,
// answered from the rooms, members and applies kept in Store.
package backend;

final class RoomApi {

    private RoomApi() {
    }

    static void register(BackendServer server) {
    }

    static void seed(Store store) {
    }
}
