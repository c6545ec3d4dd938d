package cn.weltanor.YouYibiling.event;

/**
 * Gates an action: once isAllowed finds the shared flag true, a ResetThread clears it, sleeps
 * 300000 ms (five minutes), then sets it true again.
 */
public class RateLimiter {

    /**
     * Static, so all instances share one gate.
     */
    private static boolean allowed = true;

    public boolean isAllowed() {
        if (allowed) {
            new ResetThread().start();
        }
        return allowed;
    }

    class ResetThread extends Thread {
        @Override
        public void run() {
            try {
                allowed = false;
                Thread.sleep(300000);
                allowed = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
