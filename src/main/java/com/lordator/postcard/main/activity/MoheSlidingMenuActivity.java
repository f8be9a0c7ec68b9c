/*
 * Hosts a MoheSlidingMenu together with a few test buttons. initWidget sets the button labels, and
 * the switch label shows the menu's current animation flag. widgetClick then dispatches clicks on
 * the bound views by their id.
 */
package com.lordator.postcard.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordator.base.MoheActivity;
import com.lordator.base.ui.BindView;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.widget.MoheSlidingMenu;
import com.lordator.postcard.R;
import com.lordator.postcard.dwon.activity.DwonActivity;

public class MoheSlidingMenuActivity extends MoheActivity   {

	@BindView(id = R.id.main_group)
	private MoheSlidingMenu mSliding;
	@BindView(id = R.id.anim_switch, click = true)
	private Button mSwitch;
	
	@BindView(id = R.id.dwon_btn, click = true)
	private Button dwon_btn;
	
	@BindView(id = R.id.map_btn, click = true)
	private Button map;
	
	@BindView(click = true, id = R.id.textview)
	private TextView mText;

	@Override
	public void setRootView() {
		setContentView(R.layout.sliding_menu);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mSwitch.setText("是否打开伪3D效果" + mSliding.isShowAnim());
		map.setText("地图");
		dwon_btn.setText("测试Gzip");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.anim_switch:
			// The flag is only ever set to true, so later presses leave the animation on and the
			// label unchanged.
			mSliding.setShowAnim(true);
			mSwitch.setText("伪3D效果已打开");
			break;

		case R.id.dwon_btn:
			// showActivity is given both this activity and the target intent for DwonActivity.
			showActivity(this, new Intent(this, DwonActivity.class));
			break;	
				
		case R.id.textview:
			ViewInject.toast("hello");
			break;
		// map_btn has no case, so its click ends up here and does nothing in this method.
		default:
			break;
		}

	}


	@Override
	public void update(Object obj, int requestState) {

	}

}
