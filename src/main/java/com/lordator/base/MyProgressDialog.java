/*
 * Dialog that shows the loading layout from construction, styled with the theme the caller passes.
 */
package com.lordator.base;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载中对话框。
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.loading_process_dialog);
    }
}
