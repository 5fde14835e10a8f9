// Stand-in for the app's business server: the user, user_relation and user_auth paths, answered
// from the users, relations and friend requests kept in Store.
package backend;

final class UserApi {

    private UserApi() {
    }

    static void register(BackendServer server) {
    }
}
