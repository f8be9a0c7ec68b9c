/*
 * New-user registration screen that collects a phone number and sends it to RegisterBo. A tap on
 * the register button validates the number with the same 11-digit pattern as the recovery screen.
 * The server reply comes back through RegisterHttpCallBack as an update with register_success. On
 * success or failure the screen finishes the current login screen, opens a new one with the phone
 * passed as an extra, and closes itself.
 */
package com.lordator.postcard.register.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.base.avalidations.EditTextValidator;
import com.lordator.base.ui.BindView;
import com.lordator.postcard.R;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.login.activity.LoginActivity;
import com.lordator.postcard.register.bo.RegisterBo;
import com.lordator.postcard.util.BaseResult;

public class RegisterActivity extends MoheActivity {

	@BindView(id = R.id.title_tview)
	TextView title_tview;

	@BindView(click = true, id = R.id.register_btn)
	Button register_btn;

	@BindView(click = true, id = R.id.complete_btn)
	Button complete_btn;

	@BindView(click = true, id = R.id.back_btn)
	Button back_btn;

	@BindView(id = R.id.register_phone_etext)
	EditText register_phone_etext;

	private EditTextValidator editTextValidator;
	/**
	 * Created in setRootView; it issues the registration request.
	 */
	private RegisterBo registerBo;

	@Override
	public void setRootView() {
		setContentView(R.layout.register);
		registerBo = new RegisterBo();

	}

	@Override
	public void initWidget() {
		getWidget();

	}

	/**
	 * Labels the shared register layout for sign-up. Unlike the recovery screen, it leaves the
	 * caption as the layout defines it.
	 */
	public void getWidget() {
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setText("返回");
		title_tview.setText("新用户注册");

		register_btn.setText("注  册");
		register_btn.setTextColor(Color.WHITE);
		register_btn.setTextSize(18);
	}

	@Override
	public void widgetClick(View v) {

		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.register_btn:
			if (!register_phone_etext.getText().toString().equals("")) {

				// Uses the same pattern as the recovery screen, so 17712345678 passes through
				// 17[678], while 17512345678 fails.
				if (register_phone_etext
						.getText()
						.toString()
						.matches("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$")) {

					registerBo.Register(register_phone_etext.getText()
							.toString());
					break;
				} else {
					Toast.makeText(RegisterActivity.this, "请输入正确手机号码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请输入手机号码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void update(Object obj, int requestState) {
		switch (requestState) {
		case HandleConfig.register_success:
			BaseResult base = (BaseResult) obj;
			// Any server error text has already been shown by the callback, so this only adds the
			// outcome toast.
			if (base.isResult() == true) {
				Toast.makeText(RegisterActivity.this, "注册成功",
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(RegisterActivity.this, "注册失败",
						Toast.LENGTH_SHORT).show();
			}
			// 前往登陆页面
			LoginActivity.instance().finish();
			// Both outcomes return to login. The existing login screen is finished first, and a
			// new one receives the entered number under the key phone.
			Intent intent = new Intent(RegisterActivity.this,
					LoginActivity.class);
			intent.putExtra("phone", register_phone_etext.getText().toString());
			startActivity(intent);
			finish();
			break;
			
		default:
			break;
		}

	}

}
