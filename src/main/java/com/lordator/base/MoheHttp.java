/*
 * Static entry points for downloads, POSTs and GETs. Each call creates a fresh MoheHttpBase and
 * checks connectivity through the activity currently on top of MoheActivityStack. If the network
 * is available, the request is passed on to MoheHttpBase. If not, the callback gets the failure
 * directly and a short toast with the same check-network text is shown. The three methods differ
 * only in which MoheHttpBase method they forward to.
 */
package com.lordator.base;

import android.widget.Toast;

import com.lordator.base.http.HttpCallBack;
import com.lordator.base.http.HttpParams;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.utils.SystemTool;

import java.io.File;

public class MoheHttp {

    public static void download(String url, final File path , final HttpCallBack callBack){
        MoheHttpBase base = new MoheHttpBase();
        // The connectivity check and the toast below both use the top activity, so they depend on
        // an activity being on the stack.
        if(SystemTool.checkNet(MoheActivityStack.create().topActivity())) {
            base.download(url, path, callBack);
        }else{
            // The failure is reported synchronously, with code -1 and an Exception that has no
            // message, and no request is attempted.
            callBack.onFailure(new Exception(),-1,"请检查网络！");
            Toast.makeText(MoheActivityStack.create().topActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    public static void post(String url, HttpParams params, final HttpCallBack callBack){
        MoheHttpBase base = new MoheHttpBase();
        if(SystemTool.checkNet(MoheActivityStack.create().topActivity())) {
            base.post(url, params, callBack);
        }else{
            callBack.onFailure(new Exception(),-1,"请检查网络！");
            Toast.makeText(MoheActivityStack.create().topActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    public static void get(String url, HttpParams params, final HttpCallBack callBack){
        MoheHttpBase base = new MoheHttpBase();
        if(SystemTool.checkNet(MoheActivityStack.create().topActivity())) {
            base.get(url, params, callBack);
        }else{
            callBack.onFailure(new Exception(),-1,"请检查网络！");
            Toast.makeText(MoheActivityStack.create().topActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

}
