package backend;

/** The ledger: firms, stores and brokers, the address picker's estates down to rooms, ledger rows and a house's edit list. */
final class Ledger {
    private Ledger() {
    }

    static void register(BackendServer server) {
    }
}
