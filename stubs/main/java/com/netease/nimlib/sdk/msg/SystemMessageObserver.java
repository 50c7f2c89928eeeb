// Stand-in for the vendor IM SDK: observers of incoming system messages (called on the main thread).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ImCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class SystemMessageObserver {
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        ImCore.SYSTEM_OBSERVERS.remove(observer);
        if (register) {
            ImCore.SYSTEM_OBSERVERS.add(observer);
        }
    }
}
