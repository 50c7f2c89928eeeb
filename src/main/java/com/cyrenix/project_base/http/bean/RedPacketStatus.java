package com.cyrenix.project_base.http.bean;

/** Red packet / transfer states; the server answers a status query with the state's code. */
public enum RedPacketStatus {
    RECEIVE(10131), RECEIVE2(10132), UNRECEIVE(10133), UNRECEIVE2(10134), EXPIRE(10135), EXPIRE2(10136), NONE(10137);

    public final int code;

    RedPacketStatus(int code) {
        this.code = code;
    }

    /** The state for a server code; NONE for an unknown one. */
    public static RedPacketStatus valueOf(int code) {
        for (RedPacketStatus s : values()) {
            if (s.code == code) {
                return s;
            }
        }
        return NONE;
    }
}
