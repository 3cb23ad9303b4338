package backend;

/** Room photos and video: uploads, names and deletion. */
final class Photos {
    private Photos() {
    }

    static void register(BackendServer server) {
    }
}
