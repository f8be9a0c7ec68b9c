/*
 * Shows a three-button dialog over the calling activity, reports the pressed button to an
 * OnCustomDialogListener as a code string, then closes itself. The constructor keeps the listener
 * and the activity's intent. onCreate inflates the layout and gives all three buttons one shared
 * click listener. initWidget is separate: it copies postcard fields out of the kept intent into
 * private strings, and isNull turns each missing extra into an empty string.
 */
package com.lordator.postcard.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordator.postcard.R;

import java.io.File;

public class DialogDraft extends Dialog {
	private OnCustomDialogListener customDialogListener;
	private Intent intent;

	private File file;
	private String name;

	/**
	 * The context is the activity that shows the dialog. The listener is required: every button
	 * click calls it, so a null listener fails on the first click.
	 */
	public DialogDraft(Context context,
			OnCustomDialogListener customDialogListener) {
		super(context);
		this.customDialogListener = customDialogListener;
		// Casts the context to Activity, so any other kind of Context throws ClassCastException
		// here. The intent is fetched once, so initWidget later reads the intent the activity held
		// when the dialog was built.
		this.intent = ((Activity) context).getIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);

		Button not = findViewById(R.id.not);
		Button cancel = findViewById(R.id.cancel);
		Button draft = findViewById(R.id.draft);

		// All three buttons share clickListener. That field is set by its initializer while the
		// dialog is constructed, so it is already non-null when onCreate runs.
		cancel.setOnClickListener(clickListener);
		not.setOnClickListener(clickListener);
		draft.setOnClickListener(clickListener);

	}

	/**
	 * Reads postcard fields from the intent of the activity that shows the dialog. Every missing
	 * extra becomes "" through isNull.
	 */
	public void initWidget() {
		model_id = intent.getStringExtra("id");
		model_id = isNull(model_id);
		post_card_time = intent.getStringExtra("post_card_time");// 寄送时间
		post_card_time = isNull(post_card_time);
		post_card_content = intent.getStringExtra("post_card_content");
		post_card_content = isNull(post_card_content);
		post_card_address = intent.getStringExtra("post_card_address");
		post_card_address = isNull(post_card_address);
		order_status = "1";
		order_status = isNull(order_status);

		post_card_time_left = intent
				.getStringExtra("post_card_time_left");
		post_card_time_left = isNull(post_card_time_left);
		post_card_time_top = intent
				.getStringExtra("post_card_time_top");
		post_card_time_top = isNull(post_card_time_top);
		post_card_content_left = intent
				.getStringExtra("post_card_content_left");
		post_card_content_left = isNull(post_card_content_left);
		post_card_content_top = intent
				.getStringExtra("post_card_content_top");
		post_card_content_top = isNull(post_card_content_top);
		post_card_address_left = intent
				.getStringExtra("post_card_address_left");
		post_card_address_left = isNull(post_card_address_left);
		post_card_address_top = intent
				.getStringExtra("post_card_address_top");
		post_card_address_top = isNull(post_card_address_top);
		post_card_color = intent.getStringExtra("post_card_color");
		post_card_color = isNull(post_card_color);
	}

	// 通过比较字符串与null比较如果为null则回复空字符串
	public String isNull(String string) {
		// For example, null becomes "" and "abc" comes back unchanged, so the fields that
		// initWidget fills never hold null.
		string = (null == string) ? "" : string;
		return string;
	}

	public void widgetClick(View v) {

	}

	public void loginListener(View v) {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Maps the pressed button to a result code: not gives "1", cancel gives "2" and draft
			// gives "3". The listener is called before the dialog is dismissed.
			switch (v.getId()) {
			case R.id.cancel:
				customDialogListener.back("2");
				break;

			case R.id.not:

				customDialogListener.back("1");
				break;
				
			case R.id.draft:
				customDialogListener.back("3");
				break;

			default:
				break;
			}
			// Runs after every click, including an id that matches no case, so the dialog closes
			// even when the listener was not called.
			dismiss();
		}
	};

	//model_id() 模板ID
	private String model_id = "";
	//寄送时间
	private String post_card_time = "";
	//收件人留言
	private String post_card_content = "";
	//寄送地址
	private String post_card_address = "";
	//订单状态
	private String order_status = "";

	//时间横坐标
	private String post_card_time_left = "";
	//时间纵坐标
	private String post_card_time_top = "";
	//留言横坐标
	private String post_card_content_left = "";
	//留言纵坐标
	private String post_card_content_top = "";
	//地址横坐标
	private String post_card_address_left = "";
	//地址纵坐标
	private String post_card_address_top = "";
	//字体颜色
	private String post_card_color = "";

	public void update(Object obj, int requestState) {

		switch (requestState) {
		default:
			;
		}
	}

	/**
	 * Receives "1", "2" or "3" from clickListener, with one call for each click on a recognised
	 * button.
	 */
	public interface OnCustomDialogListener {
		void back(String result);
	}

}
