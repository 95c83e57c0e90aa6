package net.telvonix.gdswny.http.entity.response;

/**
 * Answer of a bill save: success is "true" when saved, TTK_NO the saved bill's key, msg the
 * reason otherwise.
 */
public class TtkRes {
    public String success;
    public String TTK_NO;
    public String msg;

    public String getMsg() {
        return msg;
    }
}
