/*
 * Shows a list of drafts built from bundled drawables and lets a tap mark one draft. initWidget
 * creates the adapter, fills the list through getList and attaches a click listener. getList also
 * decodes bmp2, which the listener assigns as the panorama of the tapped draft after clearing it
 * from the others, then refreshes the adapter.
 */
package com.lordator.postcard.mydraftbox.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordator.base.MoheActivity;
import com.lordator.base.avalidations.EditTextValidator;
import com.lordator.base.ui.BindView;
import com.lordator.postcard.R;
import com.lordator.postcard.mydraftbox.adapter.MyDraftBoxAdapter;
import com.lordator.postcard.mydraftbox.entity.DraftData;

import java.util.ArrayList;
import java.util.List;

public class MyDraftBoxActivity extends MoheActivity {
	@BindView(id = R.id.mydraft_lview)
	ListView mydraft_lview;
	private MyDraftBoxAdapter draftBoxAdapter;
	private List<DraftData> draftList;
	private Bitmap bmp;
	private Bitmap bmp1;
	private Bitmap bmp2;
	private EditTextValidator editTextValidator;

	@Override
	public void setRootView() {
		setContentView(R.layout.mydraft);
	}

	@Override
	public void initWidget() {
		draftBoxAdapter = new MyDraftBoxAdapter(this);
		// getList has to run before any click, because it sets the bmp2 that the listener reads.
		draftList = getList();
		draftBoxAdapter.setList(draftList);
		mydraft_lview.setAdapter(draftBoxAdapter);
		mydraft_lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// only the clicked draft keeps a panorama
				for (DraftData draft : draftList) {
					if (draft.getPanorama() != null) {
						draft.setPanorama(null);
					}
				}
				draftList.get(position).setPanorama(bmp2);
				draftBoxAdapter.setList(draftList);
				// notifyDataSetChanged makes the ListView ask for its rows again, so the changed
				// panoramas are drawn.
				draftBoxAdapter.notifyDataSetChanged();
			}
		});
	}

	private List<DraftData> getList() {
		List<DraftData> list = new ArrayList<DraftData>();
		Resources res = getResources();
		bmp = BitmapFactory.decodeResource(res, R.drawable.woqul);
		// bmp1 and bmp2 are decoded separately from the same drawable, so they are distinct Bitmap
		// objects.
		bmp1 = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
		bmp2 = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
		DraftData draftData = new DraftData(bmp, "刘亦菲", "angelababy", null);
		DraftData draftData1 = new DraftData(bmp1, "柳岩", "2015-07-05", null);
		// The second draft built is added first, so it sits at position 0.
		list.add(draftData1);
		list.add(draftData);
		return list;
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Only the login button id is handled here; other ids do nothing beyond the base handling.
		case R.id.login_btn:
			loginListener(v);
			break;
		default:
			break;
		}
	}

	public void loginListener(View v) {
	}

	@Override
	public void update(Object obj, int requestState) {
	}
}
