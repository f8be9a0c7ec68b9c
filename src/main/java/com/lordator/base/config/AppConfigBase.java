/*
 * Holds a shared constant: the message text shown while data is loading.
 */
package com.lordator.base.config;

public class AppConfigBase {

    public static final String DATALOADINGMSG = "数据加载中...";

}
