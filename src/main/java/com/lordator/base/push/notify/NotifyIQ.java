/*
 * Serializable holder for the parameter string of one push message; toString prints the uri, and
 * the fixed serialVersionUID pins the serialized form.
 */
package com.lordator.base.push.notify;

import java.io.Serializable;

/**
 * 推送消息（IQ），uri为"key=value&key=value"形式的参数串。
 */
public class NotifyIQ implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "NotifyIQ [uri=" + uri + "]";
    }
}
