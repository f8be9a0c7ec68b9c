/*
 * Lets the current user held by SMApplication view and edit their mailing details (real name,
 * phone, work unit, province, city, area and street address) and save them to the server.
 * initWidget asks updata for the profile, and update fills the form when the reply arrives. The
 * address button fetches the country-wide address tree, which update converts into mProvinces
 * before opening CitySelectActivity; the chosen address comes back through onActivityResult.
 * Saving validates the form, writes the values into the cached user and sends them through updata.
 * A successful reply stores the user in moheDB and moves on to the postcard preview when the
 * activity was started with type BackEditActivity, otherwise to SetUpActivity.
 */
package com.lordator.postcard.mycommunication.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.lordator.postcard.activity.BackEditActivity;
import com.lordator.postcard.activity.CitySelectActivity;
import com.lordator.postcard.activity.PostcardPreviewActivity;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.mycommunication.bo.UpdateMyData;
import com.lordator.postcard.mycommunication.entity.Address;
import com.lordator.postcard.mycommunication.entity.AreaAddress;
import com.lordator.postcard.mycommunication.entity.CityAddress;
import com.lordator.postcard.mycommunication.entity.GetUserData;
import com.lordator.postcard.mycommunication.entity.ProvinceAddress;
import com.lordator.postcard.mycommunication.entity.UserData;
import com.lordator.postcard.mycommunication.entity.WholeCountryAddress;
import com.lordator.postcard.setup.activity.SetUpActivity;
import com.lordator.postcard.util.BaseResult;
import com.lordator.postcard.view.OSPicker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyCommunicationActivity extends MoheActivity {
	@BindView(id = R.id.wechat_invitation_btn)
	// 微信邀请按钮
	Button wechat_invitation_btn;

	@BindView(id = R.id.roller_include)
	// 滚轮布局
	LinearLayout roller_include;

	/**
	 * The buttons marked click = true are the ones widgetClick switches on: back, complete,
	 * address, and the roller's confirm and cancel.
	 */
	@BindView(id = R.id.adress_btn, click = true)
	// 选择省市区县
	ImageButton adress_btn;

	@BindView(id = R.id.title_tview)
	// 标题提示内容
	TextView title_tview;

	@BindView(id = R.id.adress_sheng_sp)
	// 省份选择信息提示
	TextView adress_sheng_sp;

	@BindView(id = R.id.adress_shi_sp)
	// 城市选择信息提示
	TextView adress_shi_sp;

	@BindView(id = R.id.adress_qu_sp)
	// 区县选择信息提示
	TextView adress_qu_sp;

	@BindView(id = R.id.detailed_address_etext)
	// 详细地址输入框
	EditText detailed_address_etext;

	@BindView(id = R.id.realname_etext)
	// 真实姓名输入框
	EditText realname_etext;

	@BindView(id = R.id.phone_number_etext)
	// 电话号码输入框
	EditText phone_number_etext;

	@BindView(id = R.id.work_name_etext)
	// 工作单位输入框
	EditText work_name_etext;

	@BindView(id = R.id.r_layout)
	// 隐藏布局
	RelativeLayout r_layout;

	@BindView(id = R.id.complete_btn, click = true)
	// 完成按钮  
	Button complete_btn;

	@BindView(id = R.id.back_btn, click = true)
	// 返回按钮
	Button back_btn;

	/**
	 * Sends the three server requests used here: profile load, profile save and the address tree.
	 * Each reply comes back through update with its own request state.
	 */
	private UpdateMyData updata;

	@BindView(id = R.id.list)
	// 省列表
	OSPicker listview;
	@BindView(id = R.id.list1)
	// 市列表
	OSPicker listview1;
	@BindView(id = R.id.list2)
	// 县列表
	OSPicker listview2;

	@BindView(id = R.id.pickcityconfirm, click = true)
	// 选取城市确认按钮
	Button pickcityconfirm;

	@BindView(id = R.id.pickcitycancle, click = true)
	// 选取城市取消按钮
	Button pickcitycancle;

	/**
	 * Flat address records for the roller pickers. They are linked by parent_id to area_id, area
	 * to city and city to province. The adress_btn click empties them before asking for the
	 * address tree.
	 */
	private ArrayList<Address> AreaName = new ArrayList<Address>();
	private ArrayList<Address> CityName =new ArrayList<Address>();
	private ArrayList<Address> ProvinceName =new ArrayList<Address>();
	/**
	 * Display names shown in the three OSPicker rollers. initAdress and the picker listeners clear
	 * and refill them in place, then hand them to setData.
	 */
	ArrayList<String> AreaNamestr=new ArrayList<String>();
	ArrayList<String> CityNamestr=new ArrayList<String>();
	ArrayList<String> ProvinceNamestr=new ArrayList<String>();
	
	/**
	 * The current province, city and area choice. Picker listeners and onActivityResult write
	 * them, and the confirm button copies the non-null ones into the address labels. getzipcode
	 * reads areastr.
	 */
	protected String areastr=null;
	protected String citystr=null;
	protected String provincestr=null;
	/**
	 * Postcard data passed through from the editor. These stay null unless the activity was
	 * started with type BackEditActivity, and they are read only when the preview Intent is built
	 * after a successful save.
	 */
	private String filegetpath;
	private Intent mIntent ;
	private Uri mUri;
	private String templateId;
	private String nickNamestr;
	private String doneBlessing;
	private String user_id;
	private String order_id;
	private String mUrl;
	private ArrayList<BackEditActivity.ReceiverInfo> mReceiver;
	private String post_card_address ;
	private String post_card_content;
	private String post_card_time;
	private String post_card_time_left;
	private String post_card_time_top;
	private String post_card_address_left;
	private String post_card_address_top;
	private String post_card_content_left;
	private String post_card_content_top;
	private String post_card_color;
	
	@Override
	public void setRootView() {
		// ADJUST_PAN moves the window so the focused input stays visible above the soft keyboard,
		// instead of resizing the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.mycommunication);
		// Created here because initWidget calls getUserData on it straight away.
		updata = new UpdateMyData();
	}

	@Override
	public void initWidget() {
		mIntent = this.getIntent();
		// Calling equals on the literal turns a missing type extra into a plain false instead of a
		// NullPointerException.
		if("BackEditActivity".equals(mIntent.getStringExtra("type"))) {
			mReceiver = (ArrayList<BackEditActivity.ReceiverInfo>) getIntent().getSerializableExtra("mReceiverList");
			post_card_address = mIntent.getStringExtra("post_card_address");
			post_card_content = mIntent.getStringExtra("post_card_content");
			post_card_time = mIntent.getStringExtra("post_card_time");
			post_card_time_left = mIntent.getStringExtra("post_card_time_left");
			post_card_time_top = mIntent.getStringExtra("post_card_time_top");
			post_card_address_left = mIntent.getStringExtra("post_card_address_left");
			post_card_address_top = mIntent.getStringExtra("post_card_address_top");
			post_card_content_left = mIntent.getStringExtra("post_card_content_left");
			post_card_content_top = mIntent.getStringExtra("post_card_content_top");
			post_card_color = mIntent.getStringExtra("post_card_color");
			filegetpath = mIntent.getStringExtra("f.getpath");
			templateId = mIntent.getStringExtra("templateId");
			nickNamestr = mIntent.getStringExtra("nickNamestr");
			doneBlessing = mIntent.getStringExtra("doneBlessing");
			user_id = mIntent.getStringExtra("user_id");
			order_id = mIntent.getStringExtra("order_id");
			mUrl = mIntent.getStringExtra("mUrl");
			// The Intent's data URI is kept separately and later restored with setData on the
			// preview Intent.
			mUri= mIntent.getData();

		}
		// The profile request is sent before getWidget runs. Its result arrives later in update
		// with request state 3.
		String id = SMApplication.getUser_2().getId();
		updata.getUserData(id);
		getWidget();
	}
	/**
	 * Fills the rollers from the flat lists: every province, the cities whose parent is the first
	 * province, and the areas whose parent is the first city. The variable and incline values are
	 * 5/50, 0/0 and -5/-50. The listeners below then keep the lower rollers in step with the upper
	 * ones.
	 */
	private void initAdress(final List<ProvinceAddress> list){
		ProvinceNamestr.clear();
		CityNamestr.clear();
		AreaNamestr.clear();
		for (Address address : ProvinceName) {
			ProvinceNamestr.add(address.getArea_name());
		}
		listview.setVariable(5);
		listview.setIncline(50);
		listview.setData(ProvinceNamestr);
		
		for (Address city : CityName) {
			if(ProvinceName.get(0).getArea_id().equals(city.getParent_id())){
				CityNamestr.add(city.getArea_name());
			}
		}
		listview1.setVariable(0);
		listview1.setIncline(0);
		listview1.setData(CityNamestr);
		
		for (Address area : AreaName) {
			if(CityName.get(0).getArea_id().equals(area.getParent_id())){
				AreaNamestr.add(area.getArea_name());
			}
		}
		listview2	.setVariable(-5);
		listview2.setIncline(-50);
		listview2.setData(AreaNamestr);
		
		// A province pick rebuilds both lower lists from that province's nested shi data and its
		// first city's qu data. City and area then default to the first entries.
		listview.setSelectedListener(new OSPicker.OnItemSelectListener() {
			@Override
			public void onItemSelect(String value) {
				CityNamestr.clear();
				AreaNamestr.clear();
				for (int i = 0; i < list.size(); i++) {
					if(value.equals(list.get(i).getArea_name())){
						for (CityAddress city : list.get(i).getShi()) {
							CityNamestr.add(city.getArea_name());
						}
						for (AreaAddress area : list.get(i).getShi().get(0).getQu()) {
							AreaNamestr.add(area.getArea_name());
						}
					}
				}
				provincestr =value;
				citystr =CityNamestr.get(0);
				areastr=AreaNamestr.get(0);
				listview1.setData(CityNamestr);
				listview2.setData(AreaNamestr);
			}
		});
		
		// A city pick reloads the areas from the flat AreaName list by parent_id. It sets
		// provincestr from the province whose area_id equals the city's parent_id, and areastr
		// becomes the first reloaded area.
		listview1.setSelectedListener(new OSPicker.OnItemSelectListener() {
			@Override
			public void onItemSelect(String value) {
				AreaNamestr.clear();
				for (int i = 0; i < CityName.size(); i++) {
					if(value.equals(CityName.get(i).getArea_name())){
						for (Address area : AreaName) {
							if(CityName.get(i).getArea_id().equals(area.getParent_id())){
								AreaNamestr.add(area.getArea_name());
							}
						}
						for (int j = 0; j < list.size(); j++) {
							if(list.get(j).getArea_id().equals(CityName.get(i).getParent_id())){
								provincestr =list.get(j).getArea_name();
							}
						}
					}
				}
				citystr =value;
				areastr = AreaNamestr.get(0);
				listview2.setData(AreaNamestr);
			}
		});
		
		listview2.setSelectedListener(new OSPicker.OnItemSelectListener() {
			@Override
			public void onItemSelect(String value) {
				// An area selection walks back up through parent_id to reset citystr and
				// provincestr, so the confirmed triple stays consistent. If names repeat, the last
				// match wins.
				for (int i = 0; i < AreaName.size(); i++) {
					if(value.equals(AreaName.get(i).getArea_name())){
						for (int j = 0; j < CityName.size(); j++) {
							if(AreaName.get(i).getParent_id().equals(CityName.get(j).getArea_id())){
								citystr=CityName.get(j).getArea_name();
								for (int t = 0; t < list.size(); t++) {
									if(list.get(t).getArea_id().equals(CityName.get(j).getParent_id())){
										provincestr=list.get(t).getArea_name();
									}
								}
							}
						}
					}
				}
				areastr=value;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the startActivityForResult call in update. resultCode is not
		// checked, so any returned Intent is applied. A missing extra sets its string to null but
		// leaves that label's text as it was, and a null areastr makes getzipcode keep the stored
		// zipcode.
		if (requestCode == 0 && data != null) {
			provincestr =data.getStringExtra("province");
			citystr=data.getStringExtra("city");
			areastr=data.getStringExtra("area");
			if(provincestr !=null)adress_sheng_sp.setText(provincestr);
			if(citystr !=null)adress_shi_sp.setText(citystr);
			if(areastr !=null)adress_qu_sp.setText(areastr);
		}
	}

	/**
	 * Sets the title bar for this screen and hides the WeChat button and r_layout. INVISIBLE keeps
	 * their space in the layout.
	 */
	private void getWidget() {
		// 设置显示标题内容提示
		complete_btn.setVisibility(View.VISIBLE);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setText("返回");
		title_tview.setText("我的通信信息");
		complete_btn.setText("完成");
		wechat_invitation_btn.setVisibility(View.INVISIBLE);
		r_layout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			Intent tintent = new Intent(MyCommunicationActivity.this,SetUpActivity.class);
			skipActivity(this, tintent);
			break;
		// The checks run in order and stop at the first failure with a toast: name, phone empty,
		// phone format, work unit, then detailed address. The province, city and area labels are
		// not checked and are saved as shown.
		case R.id.complete_btn:
			if (realname_etext.getText().toString() == null
					|| "".equals(realname_etext.getText().toString())) {
				Toast.makeText(MyCommunicationActivity.this, "真实姓名不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (phone_number_etext.getText().toString() == null
					|| "".equals(phone_number_etext.getText().toString())) {
				Toast.makeText(MyCommunicationActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!phone_number_etext.getText().toString().matches("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$")) {
				Toast.makeText(MyCommunicationActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
			} else if (work_name_etext.getText().toString() == null
					|| "".equals(work_name_etext.getText().toString())) {
				Toast.makeText(MyCommunicationActivity.this, "工作单位不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (detailed_address_etext.getText().toString() == null
					|| "".equals(detailed_address_etext.getText().toString())) {
				Toast.makeText(MyCommunicationActivity.this, "详细地址不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				// The cached user is updated before the server replies; a state 1 failure drops it,
				// so the saved values are read back from the database.
				SMApplication.getUser_2().setAddress(detailed_address_etext.getText().toString());
				SMApplication.getUser_2().setArea(adress_qu_sp.getText().toString());
				SMApplication.getUser_2().setCity(adress_shi_sp.getText().toString());
				SMApplication.getUser_2().setProvince(adress_sheng_sp.getText().toString());
				SMApplication.getUser_2().setRealname(realname_etext.getText().toString());
				SMApplication.getUser_2().setDianhua(phone_number_etext.getText().toString());
				SMApplication.getUser_2().setDanwei(work_name_etext.getText().toString());
				// getzipcode reads the address labels and areastr, so the zipcode comes from the
				// same address being saved here.
				SMApplication.getUser_2().setZipcode(getzipcode());
				String id= SMApplication.getUser_2().getId();     
				// The zipcode is not part of this request. It reaches only the cached user and, on
				// success, the database.
				updata.UpdatePersonalData(id,realname_etext.getText().toString(), 
						adress_sheng_sp.getText().toString(),adress_shi_sp.getText().toString(),
						adress_qu_sp.getText().toString(),detailed_address_etext.getText().toString(),
						work_name_etext.getText().toString(), phone_number_etext.getText()
						.toString());
			}
			break;
		case R.id.adress_btn:	
			// The reply to this request is handled in update, which builds mProvinces from the
			// nested data and opens CitySelectActivity.
			AreaName.clear();
			CityName.clear();
			ProvinceName.clear();
			updata.getChoiceAddressList();
			break;	
		case R.id.pickcitycancle:	
			// Cancel only hides the roller. Choices the picker listeners already wrote to
			// provincestr, citystr and areastr stay set.
			roller_include.setVisibility(View.GONE);
			break;	
		case R.id.pickcityconfirm:
			if(provincestr !=null)adress_sheng_sp.setText(provincestr);
			if(citystr !=null)adress_shi_sp.setText(citystr);
			if(areastr !=null)adress_qu_sp.setText(areastr);
			roller_include.setVisibility(View.GONE);		
			break;	
		default:
			break;

		}

	}
	
	/**
	 * Finds the zipcode by matching the shown province and city text and the areastr value against
	 * mProvinces. Keeps the user's current zipcode when mProvinces is unset, when areastr is null,
	 * or when nothing matches.
	 */
	private String getzipcode(){
		// mProvinces is only filled after a request-state 14 response, so a save before the
		// address picker has run keeps the zipcode the user already has.
		if(null == mProvinces||null == areastr) return SMApplication.getUser_2().getZipcode();
		
		// Province and city are compared with the label text, and area with areastr. The first
		// area name that matches inside a matching city returns its zipcode at once.
		for(CitySelectActivity.Province p: mProvinces){
			if(adress_sheng_sp.getText().toString().equals(p.name)){
				for(CitySelectActivity.City c:p.cities){
					if(adress_shi_sp.getText().toString().equals(c.name)){
						for(CitySelectActivity.Area a: c.area){
							if(areastr.equals(a.name))
								return a.getZipcode();
						}
					}
				}
			}
		}
		
		return SMApplication.getUser_2().getZipcode();
	}
	
	public void loginListener(View v) {
	}

	/**
	 * Public and static, so the converted address tree outlives this activity instance. Each
	 * successful address-tree reply replaces it, and a failed reply leaves the earlier tree in
	 * place.
	 */
	public static ArrayList<CitySelectActivity.Province> mProvinces;

	@Override
	public void update(final Object obj,final int requestState) {
		switch (requestState) {
		case HandleConfig.updateMyData_success:
			// 修改用户信息的结果
			BaseResult myData=(BaseResult)obj;
			if(myData.isResult())
			{	
				// 修改成功，本地保存的用户信息也更新
				SMApplication.moheDB.update(SMApplication.getUser_2());
				// mIntent was set in initWidget, so this is the same start Intent that decided
				// whether the postcard extras were stored.
				if("BackEditActivity".equals(mIntent.getStringExtra("type"))) {
					Intent iIntent = new Intent(this,PostcardPreviewActivity.class);
					iIntent.setData(mUri);
					iIntent.putExtra("post_card_address",post_card_address);
					iIntent.putExtra("post_card_content",post_card_content);
					iIntent.putExtra("post_card_time",post_card_time);
					iIntent.putExtra("post_card_time_left",post_card_time_left);
					iIntent.putExtra("post_card_time_top",post_card_time_top);
					iIntent.putExtra("post_card_address_left",post_card_address_left);
					iIntent.putExtra("post_card_address_top",post_card_address_top);
					iIntent.putExtra("post_card_content_left",post_card_content_left);
					iIntent.putExtra("post_card_content_top",post_card_content_top);
					iIntent.putExtra("post_card_color",post_card_color);
					iIntent.putExtra("f.getpath",filegetpath);
					iIntent.putExtra("nickNamestr",nickNamestr);
					iIntent.putExtra("doneBlessing",doneBlessing);
					iIntent.putExtra("user_id",user_id);
					iIntent.putExtra("templateId",templateId);
					iIntent.putExtra("order_id",order_id);
					iIntent.putExtra("mUrl",mUrl);
					iIntent.putExtra("mReceiverList",mReceiver);
					skipActivity(this, iIntent);
					// This break leaves the whole switch, so in the postcard flow neither the 完成
					// toast nor the SetUpActivity jump happens.
					break;
				}				
				Toast.makeText(MyCommunicationActivity.this, "完成",
						Toast.LENGTH_SHORT).show();
				Intent tintent = new Intent(MyCommunicationActivity.this,SetUpActivity.class);
				skipActivity(this, tintent);
			}else
			{
				// The next read takes the user again from the database, which holds the last saved values.
				SMApplication.setUser(null);
				Toast.makeText(MyCommunicationActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
			}
			break;        
		
		case HandleConfig.getUserData_success:
			// 获取用户信息的结果
			GetUserData userData=(GetUserData)obj;
			if(userData.isResult())
			{	
				UserData userD=userData.getData();
				realname_etext.setText(userD.getRealname());
				phone_number_etext.setText(userD.getDianhua());
				work_name_etext.setText(userD.getDanwei());
				// Empty province, city or area values from the server fall back to 北京, 北京市 and
				// 东城区, but only in the labels.
				if("".equals(userD.getProvince())){
				adress_sheng_sp.setText("北京");
				}else{
				adress_sheng_sp.setText(userD.getProvince());
				}
				if("".equals(userD.getCity())){
				adress_shi_sp.setText("北京市");
				}else{
				adress_shi_sp.setText(userD.getCity());
				}
				if("".equals(userD.getArea())){
				adress_qu_sp.setText("东城区");
				}else{
				adress_qu_sp.setText(userD.getArea());
				}
				detailed_address_etext.setText(userD.getAddress());
				// The raw server value is used, not the default shown above. An empty area
				// therefore leaves areastr as "", so getzipcode finds no match and keeps the
				// user's zipcode.
				areastr=userD.getArea();
			}else
			{
				Toast.makeText(MyCommunicationActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
			case HandleConfig.wholeCountry_success:
			// Each nested province, shi and qu record is copied into CitySelectActivity's
			// Province, City and Area objects. Only the names and area zipcodes are kept; ids and
			// parent ids are dropped.
			WholeCountryAddress wholeCountry = (WholeCountryAddress)obj;
			if(wholeCountry.isResult()) {
				mProvinces = new ArrayList<>();
				List<ProvinceAddress> list = wholeCountry.getData();
				for (ProvinceAddress province : list) {
					CitySelectActivity.Province p = new CitySelectActivity.Province();
					p.name = province.getArea_name();
					p.cities = new ArrayList<>();
					for (CityAddress citys : province.getShi()) {
						CitySelectActivity.City c = new CitySelectActivity.City();
						c.name = citys.getArea_name();
						c.area = new ArrayList<>();
						for (AreaAddress areas : citys.getQu()) {
							CitySelectActivity.Area a = new CitySelectActivity.Area();
							a.name = areas.getArea_name();
							a.zipcode = areas.getZipcode();
							c.area.add(a);
						}
						p.cities.add(c);
					}
					mProvinces.add(p);
				}
				// Passes type 0 and request code 0, which onActivityResult checks for. Nothing
				// opens when isResult is false.
				Intent intent = new Intent(this, CitySelectActivity.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, 0);
			}
			break;	
		default:
			break;

		}
	}
}
