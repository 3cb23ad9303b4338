package backend;

import com.google.gson.JsonObject;

/** Log in and log out. */
final class Accounts {
    private Accounts() {
    }

    static void register(BackendServer server) {
        server.openRoute("api/login", call -> {
            JsonObject body = call.body();
            JsonObject account = server.store.findBy("accounts", "username", body.get("username").getAsString());
            if (account == null || !account.get("password").getAsString().equals(body.get("password").getAsString())) {
                return BackendServer.fail("账号或密码错误");
            }
            JsonObject user = account.deepCopy();
            user.remove("password");
            user.addProperty("token", server.login(account));
            return user;
        });
        server.route("api/logout", call -> {
            server.logout(call.param("token"));
            return null;
        });
    }
}
