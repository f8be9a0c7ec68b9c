/*
 * Screen for changing the signed-in user's password. The complete button checks that the old, new
 * and confirmation fields are non-empty and that the two new entries are equal, stopping at the
 * first failure with a toast. It then sends the stored user's phone with the old and new passwords
 * through RegisterBo. The reply returns through RegisterHttpCallBack as an update with
 * register_success, and only a true result closes the screen.
 */
package com.lordator.postcard.register.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.base.avalidations.EditTextValidator;
import com.lordator.base.ui.BindView;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.register.bo.RegisterBo;
import com.lordator.postcard.util.BaseResult;
import com.tencent.open.utils.Util;

public class UpdatePasswordActivity extends MoheActivity {

	@BindView(id = R.id.title_tview)
	TextView title_tview;

	@BindView(click = true, id = R.id.wechat_invitation_btn)
	Button wechat_invitation_btn;

	@BindView(click = true, id = R.id.complete_btn)
	Button complete_btn;

	@BindView(click = true, id = R.id.back_btn)
	Button back_btn;

	@BindView(id = R.id.old_password)
	EditText old_password;

	@BindView(id = R.id.new_password)
	EditText new_password;
	@BindView(id = R.id.new_password_too)
	EditText new_password_too;

	private EditTextValidator editTextValidator;
	/**
	 * Created in setRootView, although the complete handler builds its own RegisterBo for the
	 * request.
	 */
	private RegisterBo registerBo;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_update_password_);
		registerBo = new RegisterBo();
	}

	@Override
	public void initWidget() {
		getWidget();
	}

	/**
	 * Shows both title-bar buttons and labels them back and done.
	 */
	public void getWidget() {

		back_btn.setVisibility(View.VISIBLE);
		complete_btn.setVisibility(View.VISIBLE);
		back_btn.setText("返回");
		complete_btn.setText("完成");

		title_tview.setText("修改密码");
	}

	@Override
	public void widgetClick(View v) {

		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.complete_btn:
			// 修改密码
			if (Util.isEmpty(old_password.getText().toString())) {
				Toast.makeText(UpdatePasswordActivity.this, "旧密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (Util.isEmpty(new_password.getText().toString())) {
				Toast.makeText(UpdatePasswordActivity.this, "新密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (Util.isEmpty(new_password_too.getText().toString())) {
				Toast.makeText(UpdatePasswordActivity.this, "确认新密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The comparison is exact, so a trailing space in one entry makes the two differ.
			if (!new_password_too.getText().toString()
					.equals(new_password.getText().toString())) {
				Toast.makeText(UpdatePasswordActivity.this, "新密码两次输入不一致",
						Toast.LENGTH_SHORT).show();
				break;
			}
			RegisterBo bo = new RegisterBo();
			// The phone comes from the user held by SMApplication, not from a field on this
			// screen, so a user must be stored before this runs.
			bo.Updatepassword(SMApplication.getUser_2().getPhone(),
					old_password.getText().toString(), new_password.getText()
							.toString());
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
			// A false result leaves the screen open with the fields as entered; any server error
			// text was already shown by the callback.
			if (base.isResult() == true) {
				Toast.makeText(UpdatePasswordActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
			}

			break;

		default:
			break;
		}

	}
}
