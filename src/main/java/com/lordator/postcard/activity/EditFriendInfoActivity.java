/*
 * Edits one saved recipient: the form is filled from a UserAddress passed in the starting intent,
 * checked on save and sent through FriendListBo, and the user is returned to RecipientListActivity
 * with the same type extra on back, delete or a successful update. Picking a region is a round
 * trip: the address button asks UpdateMyData for the nationwide list, update flattens it into
 * lookup lists and a static Province tree, then opens CitySelectActivity, whose result fills the
 * province, city and area views and fields. The zipcode sent on save comes from those lookup lists
 * when they match the picked area and city, else from the stored recipient.
 */
package com.lordator.postcard.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.base.ui.BindView;
import com.lordator.postcard.R;
import com.lordator.postcard.activity.CitySelectActivity.Area;
import com.lordator.postcard.activity.CitySelectActivity.City;
import com.lordator.postcard.activity.CitySelectActivity.Province;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.friendlist.bo.FriendListBo;
import com.lordator.postcard.friendlist.entity.UserAddress;
import com.lordator.postcard.mycommunication.bo.UpdateMyData;
import com.lordator.postcard.mycommunication.entity.Address;
import com.lordator.postcard.mycommunication.entity.AreaAddress;
import com.lordator.postcard.mycommunication.entity.CityAddress;
import com.lordator.postcard.mycommunication.entity.ProvinceAddress;
import com.lordator.postcard.mycommunication.entity.WholeCountryAddress;
import com.lordator.postcard.view.OSPicker;

import java.util.ArrayList;
import java.util.List;

/***
 * 编辑收件人
 */

public class EditFriendInfoActivity extends MoheActivity {
	@BindView(id = R.id.title_tview)
	TextView title_tview;
	@BindView(id = R.id.realname_etext)
	EditText realname_etext;
	@BindView(id = R.id.phone_number_etext)
	EditText phone_number_etext;
	@BindView(id = R.id.work_name_etext)
	EditText work_name_etext;
	@BindView(id = R.id.detailed_address_etext)
	EditText detailed_address_etext;
	@BindView(click = true, id = R.id.back_btn)
	Button back_btn;
	@BindView(click = true, id = R.id.complete_btn)
	Button complete_btn;
	@BindView(click = true, id = R.id.pickcitycancle)
	Button pickcitycancle;
	@BindView(click = true, id = R.id.pickcityconfirm)
	Button pickcityconfirm;
	@BindView(id = R.id.adress_sheng_sp)
	TextView adress_sheng_sp;
	@BindView(id = R.id.adress_shi_sp)
	TextView adress_shi_sp;
	@BindView(id = R.id.adress_qu_sp)
	TextView adress_qu_sp;

	@BindView(click = true, id = R.id.adress_btn)
	ImageButton adress_btn;
	@BindView(id = R.id.r_layout)
	RelativeLayout r_layout;
	@BindView(id = R.id.list)
	OSPicker listview;
	@BindView(id = R.id.list1)
	OSPicker listview1;
	@BindView(id = R.id.list2)
	OSPicker listview2;
	@BindView(click = true, id = R.id.wechat_invitation_btn)
	Button wechat_invitation_btn;
	@BindView(id = R.id.roller_include)
	LinearLayout roller_include;

	/**
	 * Recipient being edited; its id keys both update and delete, and its zipcode is the fallback
	 * in getzipcode.
	 */
	private UserAddress user;
	/**
	 * Last names returned by CitySelectActivity; they stay null until a pick is made and become
	 * null again if a returned extra is missing.
	 */
	protected String areastr = null;
	protected String citystr = null;
	protected String provincestr = null;

	/**
	 * Set only by a successful nationwide-list response; getzipcode uses it to tell whether
	 * AreaName and CityName were loaded.
	 */
	private List<ProvinceAddress> list;
	private FriendListBo bo;

	/**
	 * Rebuilt on every successful list response before CitySelectActivity is started; public and
	 * static, so it is reachable without a reference to this activity.
	 */
	public static ArrayList<Province> mProvinces;

	/**
	 * Flat lookup lists of every area, city and province in the last loaded list.
	 */
	private ArrayList<Address> AreaName = new ArrayList<Address>();
	private ArrayList<Address> CityName = new ArrayList<Address>();
	private ArrayList<Address> ProvinceName = new ArrayList<Address>();
	ArrayList<String> AreaNamestr = new ArrayList<String>();
	ArrayList<String> CityNamestr = new ArrayList<String>();
	ArrayList<String> ProvinceNamestr = new ArrayList<String>();
	private UpdateMyData updata;
	/**
	 * Passed through unchanged to RecipientListActivity on every exit from this screen.
	 */
	private String type;
	private Intent intent;

	@Override
	public void setRootView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 防止弹出软键盘后挤占界面
		setContentView(R.layout.mycommunication);
		// initWidget reads this field, so setRootView must run before it.
		intent = getIntent();
		bo = new FriendListBo();
		updata = new UpdateMyData();

		type = intent.getStringExtra("type");
	}

	@Override
	public void initWidget() {
		title_tview.setText("联系人明细");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setText("返回");
		complete_btn.setVisibility(View.VISIBLE);
		complete_btn.setText("保存");

		wechat_invitation_btn
				.setBackgroundResource(R.drawable.button_red_background);
		wechat_invitation_btn.setText("删  除");
		wechat_invitation_btn.setTextSize(18);
		if (intent != null) {
			user = (UserAddress) intent.getSerializableExtra("UserAddress");
			// Without a UserAddress extra the form stays empty.
			if (user != null) {
				realname_etext.setText(user.getRealname());
				phone_number_etext.setText(user.getDianhua());
				work_name_etext.setText(user.getDanwei());
				adress_sheng_sp.setText(user.getProvince());
				adress_shi_sp.setText(user.getCity());
				adress_qu_sp.setText(user.getArea());
				detailed_address_etext.setText(user.getAddress());
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			Intent intent = new Intent(EditFriendInfoActivity.this,RecipientListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			finish();
			break;
		case R.id.complete_btn://保存
			if(realname_etext.getText().toString() == null || "".equals(realname_etext.getText().toString())){
				Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(phone_number_etext.getText().toString() == null || "".equals(phone_number_etext.getText().toString())){
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// Accepts exactly eleven digits starting with one of the listed prefixes:
				// 13812345678 passes as 138 followed by eight digits, while 16012345678 fails
				// because 16 is not listed.
				if (!phone_number_etext.getText().toString().matches("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$")) {
					Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(work_name_etext.getText().toString() == null || "".equals(work_name_etext.getText().toString())){
				Toast.makeText(this, "工作单位不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(detailed_address_etext.getText().toString() == null || "".equals(detailed_address_etext.getText().toString())){
				Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Province, city and area are read from the views, so values prefilled from the
			// recipient are sent unchanged when no new pick was made; leaving the screen happens
			// later, in update on update_friend_info_success.
			bo.updateFriendInfo(user.getId(), realname_etext.getText().toString(), detailed_address_etext.getText().toString(), adress_sheng_sp.getText().toString(), 
					adress_shi_sp.getText().toString(), adress_qu_sp.getText().toString(), getzipcode(), work_name_etext.getText().toString(), phone_number_etext.getText().toString());
			
			break;
		case R.id.adress_btn:
			// update only appends to these lists on HandleConfig.wholeCountry_success, so they are
			// cleared here to keep a reload from adding duplicates.
			AreaName.clear();
			CityName.clear();
			ProvinceName.clear();
				updata.getChoiceAddressList();
			break;
		case R.id.wechat_invitation_btn:
			//删除联系人
			bo.deleteAddress(user.getId());
			// Leaves right after requesting the delete, without waiting for a response in update
			// as save does.
			Intent mIntent = new Intent(EditFriendInfoActivity.this,RecipientListActivity.class);
			mIntent.putExtra("type", type);
			startActivity(mIntent);
			finish();
			break;
		case R.id.pickcitycancle:
			wechat_invitation_btn.setVisibility(View.VISIBLE);
			roller_include.setVisibility(View.GONE);
			break;
		// Cancel and confirm both only hide the picker and show the delete button again; no picker
		// value is read here.
		case R.id.pickcityconfirm:
			wechat_invitation_btn.setVisibility(View.VISIBLE);
			roller_include.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * The recipient keeps its zipcode unless the address list has been loaded in this screen
	 * and the picked area name matches an entry in AreaName under the picked city.
	 */
	private String getzipcode() {
		String code = user.getZipcode();
		if(list != null){
			// The area's parent must be the picked city, as two cities may have areas of one name.
			for (Address  add : AreaName) {
				// Example: with areastr "A" and citystr "C", an area "A" whose parent_id equals
				// the area_id of city "C" supplies the zipcode; if several pairs match, the last
				// one in list order wins, and a null citystr never matches.
				if (areastr != null
						&& areastr.equals(add.getArea_name())) {
					for (Address city : CityName) {
						if (city.getArea_id().equals(add.getParent_id()) && city.getArea_name().equals(citystr)) {
							code = add.getZipcode();
						}
					}
				}
			}
		}
		return code;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the one used when update starts CitySelectActivity; resultCode is not
		// checked, so any returned data is applied.
		if (requestCode == 2 && data != null) {// 用户选择省市区
			provincestr = data.getStringExtra("province");
			citystr = data.getStringExtra("city");
			areastr = data.getStringExtra("area");
			// A view keeps its text when its extra is null, though the matching field is still set
			// to null above.
			if (provincestr != null) {
				adress_sheng_sp.setText(provincestr);
			}
			if (citystr != null) {
				adress_shi_sp.setText(citystr);
			}
			if (areastr != null) {
				adress_qu_sp.setText(areastr);
			}
		}

	}

	@Override
	public void update(Object obj, int requestState) {
		switch (requestState) {
		case HandleConfig.wholeCountry_success:// 全国地址列表
			final WholeCountryAddress wholeCountry = (WholeCountryAddress) obj;
			// When isResult is false nothing is built and no picker opens.
			if (wholeCountry.isResult()) {
				mProvinces = new ArrayList<Province>();
				this.list = wholeCountry.getData();
				// First pass flattens the tree into the lookup lists that getzipcode searches.
				for (ProvinceAddress province : this.list) {// 遍历省份
					ProvinceName.add(new Address(province.getArea_id(), province
							.getParent_id(), province.getArea_name(), province
							.getZipcode()));

					for (CityAddress cityAddress : province.getShi()) {
						CityName.add(new Address(cityAddress.getArea_id(),
								cityAddress.getParent_id(), cityAddress
										.getArea_name(), cityAddress
										.getZipcode()));
						for (AreaAddress areaAddress : cityAddress.getQu()) {
							AreaName.add(new Address(areaAddress
									.getArea_id(), areaAddress
									.getParent_id(), areaAddress
									.getArea_name(), areaAddress
									.getZipcode()));
						}
					}
				}

				// Second pass builds the name tree, with each area's zipcode, into mProvinces.
				for (ProvinceAddress p : this.list) {
					Province pro = new Province();
					// 省
					pro.name = p.getArea_name();
					pro.cities = new ArrayList<City>();
					// 市
					for (CityAddress citys : p.getShi()) {
						City city = new City();
						city.name = citys.getArea_name();
						city.area = new ArrayList<Area>();
						// 区
						for (AreaAddress areas : citys.getQu()) {
							Area area = new Area();
							area.name = areas.getArea_name();
							area.zipcode = areas.getZipcode();
							city.area.add(area);

						}
						pro.cities.add(city);
					}
					mProvinces.add(pro);
				}


				Intent intent = new Intent(EditFriendInfoActivity.this,
						CitySelectActivity.class);
				// The int extra 2 and request code 2 are separate values; onActivityResult checks
				// only the request code.
				intent.putExtra("type", 2);
				startActivityForResult(intent, 2);
			}
			break;
		case HandleConfig.update_friend_info_success:// 联系人信息已更新
			// Reached after updateFriendInfo succeeds; any other request state matches no case and
			// does nothing.
			Intent mIntent = new Intent(EditFriendInfoActivity.this,RecipientListActivity.class);
			mIntent.putExtra("type", type);
			startActivity(mIntent);
			finish();
			break;
		}
	}

}
