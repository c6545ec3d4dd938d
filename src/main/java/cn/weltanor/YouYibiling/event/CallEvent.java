package cn.weltanor.YouYibiling.event;

/**
 * A finished call: the doctor called and how long it lasted, in milliseconds.
 */
public class CallEvent {
    /**
     * The fields are package-private, so classes in this package can still change them.
     */
    boolean flag;
    String doctorId;
    long duration;

    public CallEvent(boolean flag, String doctorId, long duration) {
        this.flag = flag;
        this.doctorId = doctorId;
        this.duration = duration;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public long getDuration() {
        return duration;
    }
}
