/*
 * Form screen for adding a recipient: the user types name, phone, work unit and detailed address,
 * and picks province, city and district in a separate selection screen. Tapping the address button
 * clears the cached region lists and asks UpdateMyData for the nationwide region data. The result
 * arrives in update, which flattens it into three Address lists, builds a Province/City/Area tree
 * in the static mProvinces and opens CitySelectActivity for a result. onActivityResult writes the
 * chosen names into the three region text views. The complete button validates the fields in order
 * and calls FriendListBo.insertUserAddress, whose success also comes back through update and
 * returns to RecipientListActivity.
 */
package com.lordator.postcard.friendlist.activity;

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
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.activity.CitySelectActivity;
import com.lordator.postcard.activity.CitySelectActivity.Area;
import com.lordator.postcard.activity.CitySelectActivity.City;
import com.lordator.postcard.activity.CitySelectActivity.Province;
import com.lordator.postcard.activity.RecipientListActivity;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.friendlist.bo.FriendListBo;
import com.lordator.postcard.login.util.UmengLogin;
import com.lordator.postcard.mycommunication.bo.UpdateMyData;
import com.lordator.postcard.mycommunication.entity.Address;
import com.lordator.postcard.mycommunication.entity.AreaAddress;
import com.lordator.postcard.mycommunication.entity.CityAddress;
import com.lordator.postcard.mycommunication.entity.ProvinceAddress;
import com.lordator.postcard.mycommunication.entity.WholeCountryAddress;
import com.lordator.postcard.view.OSPicker;

import java.util.ArrayList;
import java.util.List;

public class AddAddressee extends MoheActivity {
	/**
	 * Static, so it outlives this activity instance; rebuilt from scratch on every successful
	 * nationwide result and holds names plus district zip codes only.
	 */
	public static ArrayList<Province> mProvinces;
	/**
	 * Null until the first nationwide result arrives; getzipcode treats null as "no region data
	 * yet".
	 */
	private List<ProvinceAddress> list;// 省市区的数据集合
	/**
	 * update appends to these three flat lists, so the address button clears them before each new
	 * fetch to avoid duplicate entries.
	 */
	private ArrayList<Address> AreaName = new ArrayList<Address>();// 区名集合
	private ArrayList<Address> CityName = new ArrayList<Address>();// 市名集合
	private ArrayList<Address> ProvinceName = new ArrayList<Address>();// 省名集合
	private ArrayList<String> threename;// 存放省市区名集合
	ArrayList<String> AreaNamestr = new ArrayList<String>();// 区名集合
	ArrayList<String> CityNamestr = new ArrayList<String>();// 市名集合
	ArrayList<String> ProvinceNamestr = new ArrayList<String>();// 省名集合
	/**
	 * Set from the selection screen's result; areastr is the key getzipcode matches against
	 * district names.
	 */
	protected String areastr = null;// 区名
	protected String citystr = null;// 市名
	protected String provincestr = null;// 省名
	private UpdateMyData updata;// 更新数据
	/**
	 * Taken from the launching intent and passed back unchanged to RecipientListActivity on both
	 * the back and the save path; it may be null if the extra was absent.
	 */
	private String type;
	private FriendListBo bo;
	@BindView(id = R.id.adress_sheng_sp)
	TextView adress_sheng_sp;
	@BindView(id = R.id.adress_shi_sp)
	TextView adress_shi_sp;
	@BindView(id = R.id.adress_qu_sp)
	TextView adress_qu_sp;

	@BindView(id = R.id.list)
	OSPicker listview;
	@BindView(id = R.id.list1)
	OSPicker listview1;
	@BindView(id = R.id.list2)
	OSPicker listview2;
	@BindView(id = R.id.roller_include)
	LinearLayout roller_include;
	@BindView(click = true, id = R.id.back_btn)
	Button back_btn;
	@BindView(click = true, id = R.id.complete_btn)
	Button complete_btn;
	@BindView(click = true, id = R.id.pickcitycancle)
	Button pickcitycancle;
	@BindView(click = true, id = R.id.pickcityconfirm)
	Button pickcityconfirm;
	@BindView(id = R.id.title_tview)
	TextView title_tview;
	@BindView(click = true, id = R.id.wechat_invitation_btn)
	Button wechat_invitation_btn;
	@BindView(id = R.id.realname_etext)
	EditText realname_etext;
	@BindView(id = R.id.phone_number_etext)
	EditText phone_number_etext;
	@BindView(id = R.id.work_name_etext)
	EditText work_name_etext;
	@BindView(id = R.id.detailed_address_etext)
	EditText detailed_address_etext;
	@BindView(click = true, id = R.id.adress_btn)
	ImageButton adress_btn;
	@BindView(id = R.id.r_layout)
	RelativeLayout r_layout;

	@Override
	public void setRootView() {
		// Pan mode shifts the window so the focused text field stays visible above the keyboard
		// instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.mycommunication);
		// The helpers are created here, before initWidget, so they exist before any click can
		// reach widgetClick.
		updata = new UpdateMyData();
		bo = new FriendListBo();
	}

	@Override
	public void initWidget() {
		type = getIntent().getStringExtra("type");
		getWidget();
	}

	private void getWidget() {
		title_tview.setText("添加收件人");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setText("返回");
		complete_btn.setVisibility(View.VISIBLE);
		complete_btn.setText("完成");

	}

	private void initAdress(final List<ProvinceAddress> list) {
		ProvinceNamestr.clear();
		CityNamestr.clear();
		AreaNamestr.clear();
		for (Address provinceaddress : ProvinceName) {
			ProvinceNamestr.add(provinceaddress.getArea_name());
		}
		listview.setVariable(5);
		listview.setIncline(50);
		listview.setData(ProvinceNamestr);
		for (Address cityaddress : CityName) {
			if (ProvinceName.get(0).getArea_id().equals(cityaddress.getParent_id()))
				CityNamestr.add(cityaddress.getArea_name());
		}
		listview1.setVariable(0);
		listview1.setIncline(0);
		listview1.setData(CityNamestr);
		for (Address area : AreaName) {
			if (CityName.get(0).getArea_id().equals(area.getParent_id()))
				AreaNamestr.add(area.getArea_name());
		}
		listview2.setVariable(-5);
		listview2.setIncline(-50);
		listview2.setData(AreaNamestr);
		listview.setSelectedListener(new OSPicker.OnItemSelectListener() {

			@Override
			public void onItemSelect(String value) {
				CityNamestr.clear();
				AreaNamestr.clear();
				for (int i = 0; i < list.size(); i++) {
					if (value.equals(list.get(i).getArea_name())) {

						for (CityAddress city : list.get(i).getShi()) {
							CityNamestr.add(city.getArea_name());
						}
						for (AreaAddress area : list.get(i).getShi().get(0).getQu()) {
							AreaNamestr.add(area.getArea_name());
						}
					}
				}

				provincestr = value;
				citystr = CityNamestr.get(0);
				areastr = AreaNamestr.get(0);

				listview1.setData(CityNamestr);
				listview2.setData(AreaNamestr);

			}
		});
		listview1.setSelectedListener(new OSPicker.OnItemSelectListener() {

			@Override
			public void onItemSelect(String value) {
				AreaNamestr.clear();
				for (int i = 0; i < CityName.size(); i++) {
					if (value.equals(CityName.get(i).getArea_name())) {

						for (Address area : AreaName) {
							if (CityName.get(i).getArea_id().equals(area.getParent_id())) {
								AreaNamestr.add(area.getArea_name());
							}
						}
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).getArea_id().equals(CityName.get(i).getParent_id())) {
								provincestr = list.get(j).getArea_name();
							}
						}
					}

				}
				citystr = value;
				areastr = AreaNamestr.get(0);

				listview2.setData(AreaNamestr);

			}
		});
		listview2.setSelectedListener(new OSPicker.OnItemSelectListener() {

			@Override
			public void onItemSelect(String value) {
				for (int i = 0; i < AreaName.size(); i++) {
					if (value.equals(AreaName.get(i).getArea_name())) {
						for (int j = 0; j < CityName.size(); j++) {
							if (AreaName.get(i).getParent_id().equals(CityName.get(j).getArea_id())) {
								citystr = CityName.get(j).getArea_name();
								for (int t = 0; t < list.size(); t++) {
									if (list.get(t).getArea_id().equals(CityName.get(j).getParent_id())) {
										provincestr = list.get(t).getArea_name();
									}
								}
							}
						}
					}
				}

				areastr = value;

			}
		});

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			Intent intent = new Intent(AddAddressee.this, RecipientListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			finish();
			break;
		case R.id.complete_btn:
			// Checks run in order: name, phone (non-empty, then pattern), work unit, detailed
			// address; the first failing check shows its toast and nothing is sent.
			if (realname_etext.getText().toString() != null && !"".equals(realname_etext.getText().toString())) {
				if (phone_number_etext.getText().toString() != null
						&& !"".equals(phone_number_etext.getText().toString())) {

					// Needs exactly 11 digits starting with one of the listed prefixes:
					// "13812345678" passes (138 plus 8 digits), while "16612345678" fails because
					// 16x is not listed; the break leaves the switch so the save is skipped.
					if (!phone_number_etext.getText().toString().matches("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$")) {
						Toast.makeText(AddAddressee.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
						break;
					}
					if (work_name_etext.getText().toString() != null && !"".equals(work_name_etext.getText().toString())) {
						if (detailed_address_etext.getText().toString() != null && !"".equals(detailed_address_etext.getText().toString())) {

							// Province, city and district are read from the text views rather than
							// the provincestr fields, so whatever is shown is what gets saved,
							// including the layout's initial text if no region was picked. The zip
							// code comes from getzipcode.
							bo.insertUserAddress(SMApplication.getUser_2().getId(), realname_etext.getText().toString(),
									detailed_address_etext.getText().toString(), adress_sheng_sp.getText().toString(), adress_shi_sp
											.getText().toString(), adress_qu_sp.getText().toString(), getzipcode(), work_name_etext
											.getText().toString(), phone_number_etext.getText().toString());
						} else {
							Toast.makeText(AddAddressee.this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(AddAddressee.this, "工作单位不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AddAddressee.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AddAddressee.this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.adress_btn:
			AreaName.clear();
			CityName.clear();
			ProvinceName.clear();
			// Appears to start the fetch whose result update handles under
			// HandleConfig.wholeCountry_success.
			updata.getChoiceAddressList();
			break;
		case R.id.wechat_invitation_btn:
			UmengLogin.shareWeChat(AddAddressee.this, SMApplication.getUser_2().getRealname(), null);
			break;

		// Cancel and confirm both hide the picker panel and show the invitation button again;
		// neither reads a value from the pickers.
		case R.id.pickcitycancle:
			wechat_invitation_btn.setVisibility(View.VISIBLE);
			roller_include.setVisibility(View.GONE);
			break;

		case R.id.pickcityconfirm:
			wechat_invitation_btn.setVisibility(View.VISIBLE);
			roller_include.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void update(Object data, int requestState) {
		// Results of asynchronous requests arrive here, chosen by requestState; other states are
		// ignored.
		switch (requestState) {
		case HandleConfig.wholeCountry_success:
			WholeCountryAddress wholeCountry = (WholeCountryAddress) data;
			// When isResult is false nothing is stored and the selection screen is not opened.
			if (wholeCountry.isResult()) {
				mProvinces = new ArrayList<Province>();
				list = wholeCountry.getData();
				// First pass flattens the tree in province, then city, then district order,
				// copying id, parent id, name and zip code into each Address.
				for (ProvinceAddress province : list) {
					ProvinceName.add(new Address(province.getArea_id(), province.getParent_id(), province.getArea_name(),
							province.getZipcode()));
					for (CityAddress cityAddress : province.getShi()) {
						CityName.add(new Address(cityAddress.getArea_id(), cityAddress.getParent_id(), cityAddress.getArea_name(),
								cityAddress.getZipcode()));
						for (AreaAddress area : cityAddress.getQu()) {
							AreaName.add(new Address(area.getArea_id(), area.getParent_id(), area.getArea_name(), area.getZipcode()));
						}
					}
				}

				// Second pass builds the Province/City/Area tree from names, keeping zip codes
				// only at district level.
				for (ProvinceAddress province : list) {
					Province pro = new Province();
					pro.name = province.getArea_name();
					pro.cities = new ArrayList<City>();
					for (CityAddress cityAddress : province.getShi()) {
						City city = new City();
						city.name = cityAddress.getArea_name();
						city.area = new ArrayList<Area>();
						for (AreaAddress area : cityAddress.getQu()) {
							Area arear = new Area();
							arear.name = area.getArea_name();
							arear.zipcode = area.getZipcode();
							city.area.add(arear);
						}
						pro.cities.add(city);
					}
					mProvinces.add(pro);
				}
				// Request code 1 must match the check in onActivityResult, or the chosen region
				// would be dropped.
				Intent intentr = new Intent(AddAddressee.this, CitySelectActivity.class);
				intentr.putExtra("type", 1);
				startActivityForResult(intentr, 1);
			}
			break;
		case HandleConfig.insertUserAddress_success:
			// After a successful save this screen is finished, so going back from the list does
			// not return to the filled form.
			Intent intente = new Intent(AddAddressee.this, RecipientListActivity.class);
			intente.putExtra("type", type);
			startActivity(intente);
			finish();
			break;

		default:
			break;
		}
	}

	public void loginListener(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the selection screen closes without setting a result; resultCode is
		// not checked.
		if (requestCode == 1 && data != null) {
			// The fields take the returned values even when they are null, while the text views
			// below keep their old text for any missing value.
			provincestr = data.getStringExtra("province");
			citystr = data.getStringExtra("city");
			areastr = data.getStringExtra("area");
			if (provincestr != null)
				adress_sheng_sp.setText(provincestr);
			if (citystr != null)
				adress_shi_sp.setText(citystr);
			if (areastr != null)
				adress_qu_sp.setText(areastr);
		}
	}

	/**
	 * Returns the zip code of the first district whose name equals areastr, searching in the
	 * flattened province, city, district order; "100000" is returned when no data has loaded, no
	 * district is chosen, or no name matches. With two districts named "X" in different cities,
	 * the one listed first wins.
	 */
	private String getzipcode() {
		String code = "100000";
		if (list != null) {

			for (Address area : AreaName) {
				if (areastr != null)
					if (areastr.equals(area.getArea_name())) {
						code = area.getZipcode();
						break;
					}
			}
		}
		return code;
	}
}
