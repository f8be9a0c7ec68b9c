/*
 * Image-loading callback whose hooks are all empty by default, so subclasses override only the
 * stages they need.
 */
package com.lordator.base.bitmap;

import android.graphics.Bitmap;
import android.view.View;

public abstract class BitmapCallBack {

    public void onSuccess(View view, Bitmap bitmap){

    }

    public void onFailure(Exception exception){

    }

    public void onFinish(View view){

    }

    public void onPreLoad(View view){

    }
}
