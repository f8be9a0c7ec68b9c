/*
 * Downloads a file with the base class's showDialog flag set, passes the finished file to
 * whichever MoheActivity is on top of the activity stack through update with request state 0, and
 * logs the message on failure.
 */
package com.lordator.postcard.dwon.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.utils.MoheLoger;

import java.io.File;

public class DwonHttpCallBack extends HttpCallBack {
	
	
	  public DwonHttpCallBack()
	  {
	    this.showDialog=true;
	  }

	  public void onSuccess(File data)
	  {
	    super.onSuccess(data);
	    // The cast assumes the top activity is a MoheActivity; update must expect a File for state
	    // 0.
	    MoheActivity activity=(MoheActivity) MoheActivityStack.create().topActivity();
        activity.update(data, 0);
	  }

	  public void onFailure(Throwable t, int errorNo, String strMsg)
	  {
	    super.onFailure(t, errorNo, strMsg);
	    
	    MoheLoger.debug("出现异常:"+strMsg);
	  }
	  
	  public void onLoading(long count, long current)
	  {
	    super.onLoading(count, current);
	  }

}
