/*
 * Shows the finished front of a postcard and offers the next steps: save it as a draft order, save
 * the picture to the gallery, share it, or go on to edit the back. onCreate copies the text
 * positions, texts, colour, image file path, sender, template id and receiver list from the
 * launching Intent into fields, and every handler reads those fields afterwards. Draft and share
 * requests go through MyOrderBo, whose result comes back later in update with request state 21.
 * The flag field tells update whether that result was a plain draft save or a share that first
 * needed a new order. The back button and the hardware back key both open the DialogDraft prompt,
 * whose answer decides between saving, staying, or returning to photo selection.
 */
package com.lordator.postcard.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.login.activity.LoginActivity;
import com.lordator.postcard.login.util.UmengLogin;
import com.lordator.postcard.main.activity.DialogDraft;
import com.lordator.postcard.main.activity.MainActivity;
import com.lordator.postcard.myorder.entity.GetOrder;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.util.MediaScanner;
import com.lordator.postcard.widget.PostcardView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class FrontEditDoneActivity extends MoheActivity {

	private PostcardView mPostcardView;
	/**
	 * 0 means a successful order result closes this screen; 1 means it continues into sharing. It
	 * is set to 1 only in the share path, just before GenerationOrder; update and draft saves
	 * reset it.
	 */
	private int flag = 0;

	private Intent intent;
	private String post_card_address;
	private String post_card_content;
	private String post_card_time;
	private String post_card_time_left;
	private String post_card_time_top;
	private String post_card_address_left;
	private String post_card_address_top;
	private String post_card_content_left;
	private String post_card_content_top;
	private String post_card_color;
	private String filegetpath;
	private String id;

	private String senderaddress;
	private String senderzipcode;
	private String sendername;
	/**
	 * Non-null means the card already has an order, so draft saves update it through setOrder and
	 * sharing can start at once. Null means a new order must be generated; update then stores the
	 * id the server returns.
	 */
	private String order_id;
	private String doneBlessing;
	private String nickname;

	/**
	 * Recipients chosen earlier; their ids are joined and sent only when order_id is also set.
	 */
	private ArrayList<RecipientListActivity.Contacts> mReceiver ;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_front_edit_done);
		mPostcardView = findViewById(R.id.card);
		intent = getIntent();
		post_card_address = intent.getStringExtra("post_card_address");
		post_card_content = intent.getStringExtra("post_card_content");
		post_card_time = intent.getStringExtra("post_card_time");
		post_card_time_left = intent.getStringExtra("post_card_time_left");
		post_card_time_top = intent.getStringExtra("post_card_time_top");
		post_card_address_left = intent.getStringExtra("post_card_address_left");
		post_card_address_top = intent.getStringExtra("post_card_address_top");
		post_card_content_left = intent.getStringExtra("post_card_content_left");
		post_card_content_top = intent.getStringExtra("post_card_content_top");
		post_card_color = intent.getStringExtra("post_card_color");
		filegetpath = intent.getStringExtra("f.getpath");
		order_id = intent.getStringExtra("order_id");

		senderaddress = intent.getStringExtra("senderaddress");
		senderzipcode = intent.getStringExtra("senderzipcode");
		sendername = intent.getStringExtra("sendername");
		id = intent.getStringExtra("id");
		doneBlessing = intent.getStringExtra("doneBlessing");
		nickname = intent.getStringExtra("nickname");

		// If the extra is absent this stays null, and saves take the GenerationOrder branch.
		mReceiver= (ArrayList<RecipientListActivity.Contacts>) getIntent().getSerializableExtra("mReceiver");

		// The Intent data Uri holds the front image. Save-to-album and share also decode from this
		// Uri, so only the preview gets the fallback remote image when it is missing.
		if (null != intent && null != intent.getData()) {
			Picasso.with(getApplicationContext())
					.load(intent.getData())
					.placeholder(R.drawable.ming1_2x_03).into(mPostcardView);
		} else {

			Picasso.with(getApplicationContext())
					.load("http://www.nxtv.com.cn/Files/photo/200909/08/yk0908018.jpg")
					.into(mPostcardView);
		}
		// 返回预览
		findViewById(R.id.back).setOnClickListener(mOnClickListener);
		// 放入草稿
		findViewById(R.id.save_to_draft).setOnClickListener(mOnClickListener);
		// 保存到相册
		findViewById(R.id.saveToAlbum).setOnClickListener(mOnClickListener);
		// 分享给好友
		findViewById(R.id.sharePhoto).setOnClickListener(mOnClickListener);

		findViewById(R.id.start_edit_back)
				.setOnClickListener(mOnClickListener);

	}

	/**
	 * Answer codes from the DialogDraft listener: NOT leaves without saving, CANCEL stays here,
	 * and DRAFT saves.
	 */
	public static final String NOT = "1";
	public static final String CANCEL = "2";
	public static final String DRAFT = "3";

	/**
	 * Builds the leave prompt reached from the back button and the back key, and acts on the
	 * chosen code in the listener's back callback.
	 */
	public void doneDraft() {
		DialogDraft dialog = new DialogDraft(this,
				new DialogDraft.OnCustomDialogListener() {

					private String linkman;
					private File file;
					@Override
					public void back(String name) {
						if (DRAFT.equals(name)) {

							if ((SMApplication.getUser_2() != null)
									&& (SMApplication.getUser_2().getId() != null)) {

								MyOrderBo order = new MyOrderBo();
								file = new File(filegetpath);
								flag = 0;

								// An absent template id is sent as an empty string instead of
								// null.
								if (id==null){
									id="";
								}

								// Same branching as the save_to_draft click: an existing order
								// with recipients is updated, and anything else generates a new
								// order.
								if (order_id != null&&mReceiver != null) {
									// comma-separated receiver ids
									linkman = "";
									// Example: receivers with ids 7 and 9 give "7,9,", and the
									// next step trims it to "7,9". An empty list leaves "", which
									// the length check skips.
									for (RecipientListActivity.Contacts con:mReceiver){
										linkman +=con.id+",";
									}
									if (linkman!=null&&linkman.length()>0){
										linkman= linkman.substring(0,linkman.length()-1);
									}
									try {
										order.setOrder(SMApplication.getUser_2()
												.getId(), order_id,id, linkman,nickname,
												doneBlessing, post_card_time,
												post_card_content, post_card_address, new File(
														filegetpath), null, null, "0",
												post_card_time_left,post_card_time_top,post_card_content_left,post_card_content_top,post_card_address_left,post_card_address_top,
												post_card_color);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								} else {
									// linkman is this listener's own field, so here it is still
									// null unless the branch above built it earlier.
									try {
										order.GenerationOrder(SMApplication.getUser_2().getId(),id, linkman,nickname,
												doneBlessing, post_card_time, post_card_content,
												post_card_address, new File(filegetpath), null, null,
												"0", post_card_time_left,post_card_time_top,post_card_content_left,post_card_content_top,post_card_address_left,post_card_address_top,
												post_card_color);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}

							} else {
								Toast.makeText(FrontEditDoneActivity.this,
										"请登录", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(
										FrontEditDoneActivity.this,
										LoginActivity.class));
							}

						} else if (CANCEL.equals(name)) {

						} else if (NOT.equals(name)) {
							startActivity(new Intent(FrontEditDoneActivity.this,
									PhotoSelectSampleActivity.class));
							// Finishing keeps back navigation from photo selection from returning
							// to this card.
							FrontEditDoneActivity.this.finish();
						}
					}

				});
		// Android requires window features to be requested before the dialog content is set up, so
		// this must precede show.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		// Zero padding, full width, wrap-content height and bottom gravity make the dialog a
		// full-width strip on the bottom edge.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		// The user must pick one of the dialog's answers; the back key and outside taps do not
		// dismiss it.
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Click handling for all five buttons. Its linkman field is separate from the one in the
	 * doneDraft listener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		private String linkman;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回预览
			case R.id.back:
				// Clears MainActivity's static bm before the prompt, whatever the user then picks.
				MainActivity.bm = null;
				doneDraft();
				break;

			// 放入草稿
			case R.id.save_to_draft:
				// On success, update (with flag 0) deletes the local image file, restarts photo
				// selection and closes this screen.
				if ((SMApplication.getUser_2() != null)
						&& (SMApplication.getUser_2().getId() != null)) {
					MyOrderBo order = new MyOrderBo();
					// A draft closes the screen, even after a share whose order failed.
					flag = 0;

					if (id==null){
						id="";
					}

					if (order_id != null&&mReceiver != null) {
						// comma-separated receiver ids
						linkman = "";
						for (RecipientListActivity.Contacts con:mReceiver){
							linkman +=con.id+",";
						}
						if (linkman!=null&&linkman.length()>0){
							linkman= linkman.substring(0,linkman.length()-1);
						}
						try {
							order.setOrder(SMApplication.getUser_2()
									.getId(), order_id,id, linkman,nickname,
									doneBlessing, post_card_time,
									post_card_content, post_card_address, new File(
											filegetpath), null, null, "0",
									post_card_time_left,post_card_time_top,post_card_content_left,post_card_content_top,post_card_address_left,post_card_address_top,
									post_card_color);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						try {
							order.GenerationOrder(SMApplication.getUser_2().getId(),id, linkman,nickname,
									doneBlessing, post_card_time, post_card_content,
									post_card_address, new File(filegetpath), null, null,
									"0", post_card_time_left,post_card_time_top,post_card_content_left,post_card_content_top,post_card_address_left,post_card_address_top,
									post_card_color);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(FrontEditDoneActivity.this, "请登录", Toast.LENGTH_SHORT)
							.show();
					startActivity(new Intent(FrontEditDoneActivity.this,
							LoginActivity.class));
				}
				break;

			// 保存到相册
			case R.id.saveToAlbum:
				// insertImage copies the decoded front bitmap into the MediaStore and returns its
				// content Uri as a string, or null when it fails. The broadcast and the
				// MediaScanner call then announce the new image to the media scanner.
				String inserted = MediaStore.Images.Media.insertImage(
						FrontEditDoneActivity.this.getContentResolver(),
						getBitmapFromUri(intent.getData()), null, null);
				if (inserted == null) {
					Toast.makeText(getApplicationContext(), "存入相册失败",
							Toast.LENGTH_SHORT).show();
					break;
				}
				Uri uri = Uri.parse(inserted);
				FrontEditDoneActivity.this.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				// The scanner needs a file path, so the content Uri is first resolved through its
				// DATA column.
				String url = getRealPathFromURI(uri);
				MediaScanner scanner = new MediaScanner(FrontEditDoneActivity.this);
				scanner.scanFile(url, null);
				Toast.makeText(getApplicationContext(), "存入相册成功",
						Toast.LENGTH_SHORT).show();
				break;

			// 分享给好友
			case R.id.sharePhoto:

				// With an existing order the card is shared at once. Otherwise an order is
				// generated first, and update finishes the share once the new order id arrives.
				if (order_id != null) {
					if ((SMApplication.getUser_2() != null)
							&& (SMApplication.getUser_2().getId() != null)) {
						UmengLogin.ShareQQ(FrontEditDoneActivity.this, null,
								getBitmapFromUri(intent.getData()), order_id,
								SMApplication.getUser_2().getRealname());
					} else {
						Toast.makeText(FrontEditDoneActivity.this, "请登录",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(FrontEditDoneActivity.this,
								LoginActivity.class));
					}

				} else {
					if ((SMApplication.getUser_2() != null)
							&& (SMApplication.getUser_2().getId() != null)) {
						MyOrderBo order = new MyOrderBo();
						try {
							flag = 1;
							// linkman here is the click listener's field: the string last built by
							// save_to_draft on this listener, or null.
							order.GenerationOrder(SMApplication.getUser_2()
									.getId(),id, linkman,nickname,
									doneBlessing, post_card_time,
									post_card_content, post_card_address, new File(
											filegetpath), null, null, "0",
									post_card_time_left,post_card_time_top,post_card_content_left,post_card_content_top,post_card_address_left,post_card_address_top,
									post_card_color);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(FrontEditDoneActivity.this, "请登录",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(FrontEditDoneActivity.this,
								LoginActivity.class));
					}

				}
				break;

			// 点击后回到editback
			case R.id.start_edit_back:

				// Passes the whole card state to BackEditActivity and leaves this activity on the
				// stack. The template id travels under the key "templateId", not "id".
				Intent intent2 = new Intent(FrontEditDoneActivity.this,
						BackEditActivity.class);
				intent2.setData(intent.getData());

				intent2.putExtra("post_card_address", post_card_address);
				intent2.putExtra("post_card_content", post_card_content);
				intent2.putExtra("post_card_time", post_card_time);
				intent2.putExtra("post_card_time_left", post_card_time_left);
				intent2.putExtra("post_card_time_top", post_card_time_top);
				intent2.putExtra("post_card_address_left", post_card_address_left);
				intent2.putExtra("post_card_address_top", post_card_address_top);
				intent2.putExtra("post_card_content_left", post_card_content_left);
				intent2.putExtra("post_card_content_top", post_card_content_top);
				intent2.putExtra("post_card_color", post_card_color);
				intent2.putExtra("order_id", order_id);
				intent2.putExtra("f.getpath", filegetpath);

				intent2.putExtra("templateId", id);
				intent2.putExtra("sendername", sendername);
				intent2.putExtra("senderzipcode", senderzipcode);
				intent2.putExtra("senderaddress", senderaddress);
				intent2.putExtra("type", "10010");

				intent2.putExtra("doneBlessing", doneBlessing);
				intent2.putExtra("nickname", nickname);
				intent2.putExtra("mReceiver", mReceiver);
				startActivity(intent2);

			// start_edit_back has no break and falls through to here, which only breaks.
			default:
				break;
			}

		}
	};

	/**
	 * Callback for asynchronous request results. Request 21 carries a GetOrder, and results whose
	 * isResult is false are ignored, leaving the screen unchanged.
	 */
	@Override
	public void update(Object obj, int requestState) {
		switch (requestState) {
		case HandleConfig.order_success:

			GetOrder getOrder = (GetOrder) obj;
			if (getOrder.isResult()) {
				// A draft save is complete. The image file is deleted only when a path exists, and
				// then the user returns to photo selection.
				if (flag == 0) {
					if (filegetpath != null && !"".equals(filegetpath)) {
						new File(filegetpath).delete();
					}
					startActivity(new Intent(this,
							PhotoSelectSampleActivity.class));
					finish();
				} else if (flag == 1) {
					// Resetting flag sends later results down the draft path. Storing the new id
					// makes a second share skip order generation.
					flag = 0;
					order_id = String.valueOf(getOrder.getData());
					UmengLogin.ShareQQ(FrontEditDoneActivity.this, null,
							getBitmapFromUri(intent.getData()), order_id,
							SMApplication.getUser_2().getRealname());
				}
			}

			break;

		default:
			break;
		}

	}
	private File[] files;
	@Override
	public void setRootView() {

	}

	/**
	 * Returns null when decoding fails; the exception is only printed, so callers get a null
	 * bitmap.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Example: "/a/b/card.jpg" gives "card". It returns null when the path has no slash or no dot.
	 */
	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}

	}
	
    /**
     * Reads the DATA column of the first row. It returns null when the query finds no row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if(cursor.moveToFirst()){
           int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
           res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    /**
     * The back key shows the leave prompt instead of calling super, so it does not close the
     * activity by itself. Every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            doneDraft();
        }
        return false;

    }

}
