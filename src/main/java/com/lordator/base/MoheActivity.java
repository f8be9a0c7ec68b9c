/*
 * Base activity that registers itself in the shared MoheActivityStack for its whole lifetime and
 * builds its layout through the subclass. It fills @BindView fields by reflection before
 * initWidget runs. Results of network requests arrive through update, and clicks on injected views
 * flagged click reach widgetClick by way of onClick.
 */
package com.lordator.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordator.base.http.ResultCallBack;
import com.lordator.base.ui.BindView;
import com.lordator.base.ui.MoheActivityStack;

import java.lang.reflect.Field;

/**
 * 界面基类：onCreate 时入栈，调用 setRootView()，注入 @BindView 字段，再调用 initWidget()；
 * 网络回调的结果通过 update() 送达。
 */
public abstract class MoheActivity extends Activity implements View.OnClickListener, ResultCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MoheActivityStack.create().addActivity(this);
        setRootView();
        // Injection has to follow setRootView, because findViewById searches the layout that call
        // installs; run earlier, every bound field would receive null.
        initInjectedView();
        initWidget();
    }

    /** 设置界面布局 */
    public abstract void setRootView();

    /** 初始化控件 */
    public void initWidget() {
    }

    /** 点击了 click = true 的控件 */
    public void widgetClick(View v) {
    }

    /** 接收网络回调的结果 */
    @Override
    public abstract void update(Object obj, int requestState);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    private void initInjectedView() {
        // Walks from the concrete class up to, but not including, MoheActivity, so fields declared
        // in intermediate base activities are injected as well.
        for (Class<?> clazz = getClass(); clazz != MoheActivity.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = findViewById(bind.id());
                try {
                    // Lets private fields be assigned.
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (bind.click()) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }

    public void showActivity(Activity aty, Class<?> cls) {
        showActivity(aty, new Intent(aty, cls));
    }

    /** 跳转并关闭当前界面 */
    public void skipActivity(Activity aty, Intent it) {
        showActivity(aty, it);
        // The new screen is started before aty is finished, so the caller closes only after the
        // jump has been requested.
        aty.finish();
    }

    @Override
    protected void onDestroy() {
        MoheActivityStack.create().removeActivity(this);
        super.onDestroy();
    }
}
