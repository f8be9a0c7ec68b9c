package com.lordator.base.http;

/**
 * 接收异步请求结果的界面，requestState 为 config.HandleConfig 中的状态码。
 */
public interface ResultCallBack {

    void update(Object obj, int requestState);
}
