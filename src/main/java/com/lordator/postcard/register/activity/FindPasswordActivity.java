/*
 * Screen for recovering a password by phone number, reusing the registration layout with a
 * relabelled title, caption and button. A tap on the main button checks that the field is
 * non-empty and matches an 11-digit mobile pattern, then disables the button and hands the number
 * to RegisterBo. The reply comes back to update through RegisterHttpCallBack, which calls the top
 * activity with register_success. After either outcome the screen closes the existing login screen
 * and opens a new one prefilled with the phone.
 */
package com.lordator.postcard.register.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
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

public class FindPasswordActivity extends MoheActivity {

	@BindView(id = R.id.title_tview)
	TextView title_tview;

	@BindView(id = R.id.textView1)
	TextView textView1;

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
	 * Created in setRootView and used to send the recovery request.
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
	 * Relabels the shared register layout so it reads as password recovery, and shows the back
	 * button.
	 */
	public void getWidget() {

		back_btn.setVisibility(View.VISIBLE);
		back_btn.setText("返回");
		title_tview.setText("找回密码");
		textView1.setText("手机号找回密码");

		register_btn.setText("找回密码");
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
			// Empty input gets its own prompt before the format check runs.
			if (!register_phone_etext.getText().toString().equals("")) {
				// Accepts exactly 11 digits: a three-digit prefix from the listed ranges, then
				// eight digits. For example 13812345678 passes, while 15412345678 fails because
				// 154 is not in the 15x set.
				if (register_phone_etext
						.getText()
						.toString()
						.matches("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$")) {

					// Disabling and tinting the button blocks repeat taps while this request is
					// pending.
					register_btn.setEnabled(false);
					register_btn.setBackgroundColor(0x0FEE0000);
					registerBo.Findpassword(register_phone_etext.getText().toString());
					break;
				} else {
					Toast.makeText(FindPasswordActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(FindPasswordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();

			}

			break;
		default:
			break;
		}

	}

	@Override
	public void update(Object obj, int requestState) {
		// Only register_success is handled, and the callback uses that code for recovery replies
		// as well.
		switch (requestState) {
		case HandleConfig.register_success:
			BaseResult base = (BaseResult) obj;
			// Any error text from the server has already been shown as a long toast by the
			// callback.
			if (base.isResult() == true) {
				Toast.makeText(FindPasswordActivity.this, "找回成功", Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(FindPasswordActivity.this, "找回失败", Toast.LENGTH_SHORT).show();
			}
			// 前往登陆页面

			LoginActivity.instance().finish();
			// Success and failure both lead here. The current login screen is finished, a fresh
			// one is started with the entered number under the key phone, and then this screen
			// closes.
			Intent intent = new Intent(FindPasswordActivity.this, LoginActivity.class);
			intent.putExtra("phone", register_phone_etext.getText().toString());
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a grayscale copy of the normal button drawable, since a saturation of 0 reduces every
	 * pixel to its gray value, and sets it as the register button background.
	 */
	@SuppressLint("NewApi")
	private void bitmapColor() {
		Drawable mDrawable = getResources().getDrawable(R.drawable.login_14_normal);
		mDrawable.mutate(); // only change this instance, not all instances
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		mDrawable.setColorFilter(cf);
		register_btn.setBackground(mDrawable);
	}

}
