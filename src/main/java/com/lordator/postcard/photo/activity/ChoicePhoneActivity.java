/*
 * Screen showing a titled photo grid with back and next buttons. setRootView supplies the layout
 * whose views fill the annotated fields, and initWidget needs those fields set before it can label
 * and show the buttons. widgetClick closes the screen when the back button is pressed.
 */
package com.lordator.postcard.photo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lordator.base.MoheActivity;
import com.lordator.base.ui.BindView;
import com.lordator.postcard.R;

public class ChoicePhoneActivity extends MoheActivity {

	@BindView(id = R.id.title_tview)
	private TextView title_tview;

	@BindView(click = true, id = R.id.back_btn)
	private Button back_btn;

	@BindView(id = R.id.complete_btn)
	private Button complete_btn;

	@BindView(id = R.id.photo_layout)
	private GridView photo_layout;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_choice_phone);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_tview.setText(R.string.choice_phone_title_str);

		back_btn.setVisibility(View.VISIBLE);
		// complete_btn is shown relabelled as a next button, but widgetClick reacts only to
		// back_btn.
		complete_btn.setVisibility(View.VISIBLE);
		complete_btn.setText(R.string.next_str);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void update(Object obj, int requestState) {
	}

}
