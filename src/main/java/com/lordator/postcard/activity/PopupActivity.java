/*
 * Base activity whose finish plays no enter animation and R.anim.no_anim as the exit animation.
 */
package com.lordator.postcard.activity;

import android.app.Activity;

import com.lordator.postcard.R;

/**
 * 弹出式页面的基类（在清单里使用 PopupTheme），关闭时不播放默认的切换动画
 */
public class PopupActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.no_anim);
    }
}
