/*
 * Login screen. widgetClick checks that the phone and password are not empty and calls login,
 * which posts them to AppConfig.LOGIN. The JSON reply is parsed into LoginResult and passed to
 * update. On success, update replaces the locally stored user, sets it on SMApplication and closes
 * the screen. The register and forgot-password links open their own screens, and a static field
 * keeps the latest instance so those screens can close it.
 */
package com.lordator.postcard.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.base.MoheHttp;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.http.HttpParams;
import com.lordator.base.ui.BindView;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.activity.PhotoSelectSampleActivity;
import com.lordator.postcard.config.AppConfig;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.register.activity.FindPasswordActivity;
import com.lordator.postcard.register.activity.RegisterActivity;
import com.lordator.postcard.user.entity.User;
import com.lordator.postcard.util.BaseResult;
import com.lordator.base.utils.ObjectAnalyzer;

/**
 * 登录：手机号 + 密码，成功后把用户存入本地数据库
 */
public class LoginActivity extends MoheActivity {

    /**
     * Set in setRootView each time a login screen is created, so it always holds the most recent
     * one.
     */
    private static LoginActivity instance;

    @BindView(click = true, id = R.id.back_btn)
    Button back_btn;

    @BindView(id = R.id.login_phone_etext)
    EditText login_phone_etext;

    @BindView(id = R.id.login_password_etext)
    EditText login_password_etext;

    @BindView(click = true, id = R.id.login_btn)
    Button login_btn;

    @BindView(click = true, id = R.id.login_register_tview)
    TextView login_register_tview;

    @BindView(click = true, id = R.id.login_forget_tview)
    TextView login_forget_tview;

    /**
     * 最近创建的登录页面，注册/找回密码后用来关闭它
     */
    public static LoginActivity instance() {
        return instance;
    }

    @Override
    public void setRootView() {
        instance = this;
        setContentView(R.layout.login);
    }

    @Override
    public void initWidget() {
        // A phone number passed in the intent pre-fills the field; without one, the field stays as
        // the layout defines it.
        String phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            login_phone_etext.setText(phone);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.login_btn:
                // Only the phone is trimmed; the password is sent exactly as typed, spaces
                // included.
                String phone = login_phone_etext.getText().toString().trim();
                String password = login_password_etext.getText().toString();
                // The checks run in order, so a missing phone is reported before a missing
                // password.
                if ("".equals(phone)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if ("".equals(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(phone, password);
                }
                break;
            case R.id.login_register_tview:
                showActivity(this, RegisterActivity.class);
                break;
            case R.id.login_forget_tview:
                showActivity(this, FindPasswordActivity.class);
                break;
            default:
                break;
        }
    }

    private void login(String phone, String password) {
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("password", password);
        MoheHttp.post(AppConfig.LOGIN, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                MoheLoger.debug("请求成功:" + t);
                LoginResult result = (LoginResult) ObjectAnalyzer.toObject(t, LoginResult.class);
                // Any err other than the empty string is shown as a long toast; update runs either
                // way and decides success from the result flag.
                if (!"".equals(result.getErr())) {
                    ViewInject.longToast(result.getErr());
                }
                update(result, HandleConfig.login_success);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network failures are only logged; the user sees no message.
                MoheLoger.debug("出现异常:" + strMsg);
            }
        });
    }

    @Override
    public void update(Object obj, int requestState) {
        switch (requestState) {
            case HandleConfig.login_success:
                LoginResult result = (LoginResult) obj;
                // Success needs both the result flag and a user object; otherwise nothing is saved
                // and the screen stays open.
                if (result.isResult() && result.data != null) {
                    // 本地只保留当前登录的用户
                    for (User old : SMApplication.moheDB.findAll(User.class)) {
                        SMApplication.moheDB.delete(old);
                    }
                    SMApplication.moheDB.save(result.data);
                    SMApplication.setUser(result.data);
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                    // 从设置页退出账号时首页已被关闭，登录后重新打开首页
                    if ("setup".equals(getIntent().getStringExtra("type"))) {
                        // Other callers simply return to whatever screen opened login.
                        startActivity(new Intent(this, PhotoSelectSampleActivity.class));
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 登录接口的返回：{"result":true,"err":"","data":{用户}}
     */
    public static class LoginResult extends BaseResult {
        private static final long serialVersionUID = 1L;
        User data;
    }
}
