package cn.weltanor.YouYibiling.doctors;

import backend.BackendServer;
import backend.Store;

/** Accounts for the doctors-area tests: registered on the backend stand-in (People.signIn signs them in). */
class SignIn {

    /**
     * The counter is static, so mobiles stay distinct across every test in one run. Its start
     * varies from run to run.
     */
    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account with a mobile no other test uses; refeId names who recommended it (or null). */
    static Store.User register(BackendServer server, String name, String usrType, String refeId) {
        synchronized (server.store) {
            // The mobile is "136" plus the counter padded to eight digits: 4242 gives 13600004242.
            // Incrementing under the store's lock keeps two registrations from sharing a mobile.
            Store.User u = server.store.newUser("136" + String.format("%08d", next++), name, usrType);
            u.info.put("refeId", refeId);
            // Each account's token is derived from its id.
            u.token = "t" + u.id();
            return u;
        }
    }
}
