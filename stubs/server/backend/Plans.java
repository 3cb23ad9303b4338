package backend;

/** House plans of a ledger row's rooms, and their photos. */
final class Plans {
    private Plans() {
    }

    static void register(BackendServer server) {
    }
}
