/*
 * Every hook is an empty default, so subclasses override only what they need; onLoading receives
 * the total length, -1 when unknown, and the bytes received so far.
 */
package com.lordator.base.http;

import java.io.File;

/**
 * MoheHttpBase 的回调基类，所有方法都在主线程调用：onPreStart → onSuccess / onFailure → onFinish，
 * 下载时中间还有 onLoading。showDialog 为 true 时请求期间显示进度对话框。
 */
public abstract class HttpCallBack {

    public boolean showDialog = false;

    public void onPreStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(String t) {
    }

    public void onSuccess(File f) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
