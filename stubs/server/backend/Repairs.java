package backend;

/** Repairs, workers and their dispatch, and complaints with their replies. */
final class Repairs {
    private Repairs() {
    }

    static void register(BackendServer server) {
    }
}
