/*
 * Handles template downloads with the base class's showDialog flag set: it logs just before the
 * request starts, logs the message on failure and logs again when the request ends either way. On
 * success it hands the file to the top MoheActivity's update.
 */
package com.lordator.postcard.dwon.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.config.HandleConfig;

import java.io.File;

public class TemplateDownCallBack extends  HttpCallBack
{
  public TemplateDownCallBack()
  {
    this.showDialog=true;
  }

  public void onPreStart()
  {
    super.onPreStart();
    MoheLoger.debug("即将开始http请求");
  }
 
  public void onSuccess(File data)
  {
    super.onSuccess(data);
    MoheActivity activity=(MoheActivity) MoheActivityStack.create().topActivity();
    // The HandleConfig.get_template_success state lets the receiving activity's update switch tell
    // this file apart from its other results.
    activity.update(data, HandleConfig.get_template_success);
  }

  public void onFailure(Throwable t, int errorNo, String strMsg)
  {
    super.onFailure(t, errorNo, strMsg);
    MoheLoger.debug("出现异常:"+strMsg);
  }
  
  public void onFinish()
  {
    super.onFinish();
    MoheLoger.debug("请求完成，不管成功还是失败");
  }
  
}
