// Stand-in for the vendor IM SDK: a local message (plain object).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class IMMessage {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private String content;
    private CustomMessageConfig config;

    public IMMessage(String sessionId, SessionTypeEnum sessionType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only stored in this stub; the SDK applies the config when sending.
     */
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }
}
