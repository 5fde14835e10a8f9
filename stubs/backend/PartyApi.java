// Stand-in for the app's business server: the party (activity), resource, Lynx card, bubble, feed,
// search, notification and client_logic paths, answered from the state kept in Store.
package backend;

final class PartyApi {

    private PartyApi() {
    }

    static void register(BackendServer server) {
    }

    static void seed(Store store) {
    }
}
