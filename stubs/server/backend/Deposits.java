package backend;

/** Deposits, customers and their browsing history. */
final class Deposits {
    private Deposits() {
    }

    static void register(BackendServer server) {
    }
}
