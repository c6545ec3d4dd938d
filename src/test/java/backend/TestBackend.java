package backend;

import org.junit.rules.ExternalResource;

/**
 * Starts the backend stand-in in this JVM (once, on a free loopback port) and points the hosts
 * the app names at it through the JVM's proxy setting, before each test:
 * <pre>
 *   &#64;Rule public TestBackend backend = new TestBackend();
 *   ...
 *   String sms = backend.server().lastSmsCode("13800000000");
 * </pre>
 * Each test gets a new server holding only the seed data.
 */
public class TestBackend extends ExternalResource {

    /**
     * Static, so one server is shared by all rules and helpers in this JVM.
     */
    private static BackendServer server;

    /** The running stand-in (started on first use), with the proxy pointed at it. */
    public static synchronized BackendServer start() {
        if (server == null) {
            BackendServer s = new BackendServer();
            try {
                // Port 0 lets the system pick a free port.
                s.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            server = s;
        }
        // Reapplied on every call, so the proxy points at this server even if a test changed it.
        server.useAsProxy();
        return server;
    }

    public BackendServer server() {
        return start();
    }

    /** Each test starts on a new stand-in, holding only its seed data. */
    @Override
    protected void before() {
        // Same lock as the static synchronized start, so no caller gets a server while it is being
        // replaced.
        synchronized (TestBackend.class) {
            if (server != null) {
                // Stopped before the new one starts, so no state carries over from the last test.
                server.stop();
                server = null;
            }
        }
        start();
    }
}
