/*
 * Callback that receives each incoming push message and acts on it.
 */
package com.lordator.base.push.notify;

/**
 * 处理收到的推送消息。
 */
public interface PushParamas {

    void toActionTask(NotifyIQ notifyIQ);
}
