package backend;

/** Agency, intermediary and lease contracts, their years and costs, checks, and rent due or paid. */
final class Contracts {
    private Contracts() {
    }

    static void register(BackendServer server) {
    }
}
