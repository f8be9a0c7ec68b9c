/*
 * Lets the user fill in the back of a postcard (nickname, blessing, signature), pick recipients,
 * and then preview the card or turn it into an order. Values from intent extras are copied into
 * static fields only when the extra is non-null, so they carry over to later instances of this
 * activity when it is finished and started again. When an "id" extra is present, onCreate asks
 * MyOrderBo to load that order, and update() case 9 builds the screen through initwidget.
 * Otherwise initData and initComponents build it at once. Saving renders one back bitmap per
 * recipient with CanvasBitmap, writes each to a file through FileUtil, and sends everything to
 * setOrder or GenerationOrder; update() case 21 deletes those files and opens
 * PhotoSelectSampleActivity on success.
 */
package com.lordator.postcard.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.backedit.util.CanvasBitmap;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.login.activity.LoginActivity;
import com.lordator.postcard.main.activity.DialogDraft;
import com.lordator.postcard.mycommunication.activity.MyCommunicationActivity;
import com.lordator.postcard.myorder.entity.AddresseeList;
import com.lordator.postcard.myorder.entity.GetOrderList;
import com.lordator.postcard.myorder.entity.OrderList;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.util.BaseResult;
import com.lordator.postcard.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 明信片背面---生成订单
 */
public class BackEditActivity extends MoheActivity implements View.OnClickListener {
    /**
     * Codes that DialogDraft passes to back() in showDraftDialog: DRAFT saves the order, CANCEL does
     * nothing, and NOT leaves for PhotoSelectSampleActivity without saving.
     */
    public static final String DRAFT = "3";
    public static final String CANCEL = "2";
    public static final String NOT = "1";

    private EditText mNicknameEdit;
    private View mSelectBlessingButton;
    private EditText mBlessingEdit;
    private EditText mSignatureEdit;

    private TextView mReceiverNamesView;
    private Button mAddReceiverButton;
    private LinearLayout mReceiverListContainer;

    private TextView mSenderNameView;
    private TextView mSenderAddressView;

    private View mBackButton;
    private View mSaveButton;
    private View mPreviewButton;

    private String mSenderName;
    private String mSenderAddress;
    private String mBlessing;

    /**
     * Shared recipient list, rebuilt by initData from selected contacts or by initwidget from a
     * loaded order. Its ids are joined into user_id, and the whole list is passed to other screens
     * as a Serializable extra.
     */
    public static List<ReceiverInfo> mReceiverList = new ArrayList<BackEditActivity.ReceiverInfo>();

    /**
     * Blessing text copied into every ReceiverInfo and sent with the order; onClick refreshes it
     * from the blessing field before any branch runs.
     */
    public static String doneBlessing;// 祝福 多收件人用
    public static String nickNamestr;
    public static String Signaturestr;// 签名
    /**
     * Address of the front image, built in initwidget from a loaded order and reset to "" for a
     * fresh order; showDraftDialog uses it as a file path when filegetpath is empty.
     */
    public static String mUrl;
    private Intent intent;
    private List<OrderList> list;

    /**
     * Last non-null intent data, or the parsed local path of a downloaded front image; it is
     * forwarded as intent data to the preview and communication screens.
     */
    public static Uri mUri;
    /**
     * Each static field here is paired with a "str" instance field: the str field takes the raw
     * extra, and the static one is overwritten only when that extra is non-null, so an earlier
     * value survives an intent that lacks it.
     */
    private static String post_card_address;
    private String post_card_addressstr;
    private static String post_card_content;
    private String post_card_contentstr;

    private static String post_card_time;

    private String post_card_timestr;

    /** 时间X轴坐标 */
    private static String post_card_time_left;
    /** 时间Y轴坐标 */
    private static String post_card_time_top;

    /** 地址X轴坐标 */
    private static String post_card_address_left;
    /** 地址Y轴坐标 */
    private static String post_card_address_top;

    /** 内容X轴坐标 */
    private static String post_card_content_left;
    /** 内容Y轴坐标 */
    private static String post_card_content_top;

    /**
     * Text colour for the front layout, passed through unchanged to the order calls and to the
     * next screens.
     */
    private static String post_card_color;

    private Uri uri;
    private String post_card_time_leftstr;
    private String post_card_time_topstr;
    private String post_card_address_leftstr;
    private String post_card_address_topstr;
    private String post_card_content_leftstr;
    private String post_card_content_topstr;
    private String post_card_colorstr;
    /**
     * Local path of the front image; it is passed as a File to the order calls and deleted after a
     * successful save in update() case 21.
     */
    private static String filegetpath;
    private String filegetpathstr;

    /**
     * Id of the chosen template; onClick turns null into "" before it goes to the order calls or
     * into extras.
     */
    private static String templateId;
    private String templateIdstr;
    /**
     * Decides between updating and creating: when non-null, saves go to setOrder with this id,
     * otherwise to GenerationOrder.
     */
    private static String order_id;
    private String order_idstr;
    /** 文件 */
    private File[] files;
    private FileUtil fileUtil;
    /**
     * The six zipcode characters of the recipient being rendered. They are reset for each recipient
     * and set only when the zipcode has more than five characters, so a shorter or null zipcode
     * draws no digits.
     */
    private String toZipcode1;
    private String toZipcode3;
    private String toZipcode4;
    private String toZipcode5;
    private String toZipcode6;
    private String toZipcode2;
    private String doneBlessingstr;

    private String senderaddress;
    private String senderzipcode;
    private String sendername;

    /**
     * Sender data taken from extras, or from the user profile when a fresh order starts in initData.
     */
    private static String senderaddressstr;
    private static String senderzipcodestr;
    private static String sendernamestr;
    /**
     * Contacts returned by RecipientListActivity; initData copies only those with isSelected set
     * into mReceiverList.
     */
    private ArrayList<RecipientListActivity.Contacts> mReceiver;
    /**
     * The "type" extra; "10010" with no order_id extra starts a fresh order in initData, and the
     * value is passed back to RecipientListActivity when adding recipients.
     */
    private String type;

    private String nickname;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_edit);

        mBackButton = findViewById(R.id.back_btn);
        mBackButton.setOnClickListener(this);

        intent = this.getIntent();
        // Intent data holds the front image Uri; it is kept only when present, so a relaunch
        // without data keeps the earlier mUri.
        uri = intent.getData();
        if (null != uri) {
            mUri = uri;
        }

        // An "id" extra means an existing order is opened for editing.
        String id = intent.getStringExtra("id");
        post_card_addressstr = intent.getStringExtra("post_card_address");
        if (null != post_card_addressstr) {
            post_card_address = post_card_addressstr;
        }
        post_card_contentstr = intent.getStringExtra("post_card_content");
        if (null != post_card_contentstr) {
            post_card_content = post_card_contentstr;
        }
        post_card_timestr = intent.getStringExtra("post_card_time");
        if (null != post_card_timestr) {
            post_card_time = post_card_timestr;
        }

        post_card_time_leftstr = intent.getStringExtra("post_card_time_left");
        if (null != post_card_time_leftstr) {
            post_card_time_left = post_card_time_leftstr;
        }
        post_card_time_topstr = intent.getStringExtra("post_card_time_top");
        if (null != post_card_time_topstr) {
            post_card_time_top = post_card_time_topstr;
        }
        post_card_address_leftstr = intent
                .getStringExtra("post_card_address_left");
        if (null != post_card_address_leftstr) {
            post_card_address_left = post_card_address_leftstr;
        }
        post_card_address_topstr = intent
                .getStringExtra("post_card_address_top");
        if (null != post_card_address_topstr) {
            post_card_address_top = post_card_address_topstr;
        }
        post_card_content_leftstr = intent
                .getStringExtra("post_card_content_left");
        if (null != post_card_content_leftstr) {
            post_card_content_left = post_card_content_leftstr;
        }
        post_card_content_topstr = intent
                .getStringExtra("post_card_content_top");
        if (null != post_card_content_topstr) {
            post_card_content_top = post_card_content_topstr;
        }
        post_card_colorstr = intent.getStringExtra("post_card_color");
        if (null != post_card_colorstr) {
            post_card_color = post_card_colorstr;
        }
        filegetpathstr = intent.getStringExtra("f.getpath");
        if (null != filegetpathstr) {
            filegetpath = filegetpathstr;
        }

        templateIdstr = intent.getStringExtra("templateId");
        if (null != templateIdstr) {
            templateId = templateIdstr;
        }
        order_idstr = intent.getStringExtra("order_id");
        if (null != order_idstr) {
            order_id = order_idstr;
        }
        doneBlessingstr = intent.getStringExtra("doneBlessing");
        if (null != doneBlessingstr) {
            doneBlessing = doneBlessingstr;
        }

        nickname = intent.getStringExtra("nickname");// 昵称
        if (null != nickname) {
            nickNamestr = nickname;
        }
        senderaddress = intent.getStringExtra("senderaddress");
        if (null != senderaddress) {
            senderaddressstr = senderaddress;
        }
        senderzipcode = intent.getStringExtra("senderzipcode");
        if (null != senderzipcode) {
            senderzipcodestr = senderzipcode;
        }
        sendername = intent.getStringExtra("sendername");
        if (null != sendername) {
            sendernamestr = sendername;
        }
        // Unchecked cast of the serializable extra; it is null when the intent has no "mReceiver"
        // extra, which leaves mReceiverList as it was in initData.
        mReceiver = (ArrayList<RecipientListActivity.Contacts>) getIntent().getSerializableExtra(
                "mReceiver");
        fileUtil = new FileUtil();

        // With an id the views stay unbound until the order arrives, because initwidget ends by
        // calling initComponents.
        if (id != null) {
            // 编辑已有订单：先加载订单数据，结果在 update() 中处理
            MyOrderBo orderBo = new MyOrderBo();
            orderBo.getOrderList(SMApplication.getUser_2().getId(), null, id);

        } else {

            // Must run before initComponents, which shows mSenderName, mSenderAddress, mBlessing
            // and mReceiverList as prepared here.
            initData();
            initComponents();

        }

    }

    /**
     * Prepares the data for a new or returning edit: it resets the shared state for a fresh order,
     * rebuilds the recipient list from the selected contacts, and works out the sender labels.
     */
    private void initData() {

        type = getIntent().getStringExtra("type");
        // order_idstr comes from this intent only, so a fresh start happens when type is "10010"
        // and no order id was passed in; all shared text and the order id of an earlier edit are
        // then cleared, the template id is this intent's, and the sender is taken from the profile.
        if ("10010".equals(type) && order_idstr == null) {
            order_id = null;
            templateId = templateIdstr;
            doneBlessing = "";
            nickNamestr = "";
            Signaturestr = "";
            mUrl = "";
            senderaddressstr = SMApplication.getUser_2().getProvince()
                    + SMApplication.getUser_2().getCity()
                    + SMApplication.getUser_2().getArea()
                    + SMApplication.getUser_2().getAddress();
            senderzipcodestr = SMApplication.getUser_2().getZipcode();
            sendernamestr = SMApplication.getUser_2().getRealname();
            if (null != mReceiverList) {
                mReceiverList.clear();
            }
            if (null != mReceiver) {
                // Clearing the incoming contacts here means the loop below adds nothing, so a
                // fresh order starts with no recipients.
                mReceiver.clear();
            }
        }

        if (mReceiver != null) {
            // Each selected contact becomes a ReceiverInfo that carries the current blessing and
            // nickname; unselected contacts are dropped.
            mReceiverList.clear();
            for (RecipientListActivity.Contacts c : mReceiver) {
                if (c.isSelected) {
                    ReceiverInfo r = new ReceiverInfo();
                    r.id = c.id;
                    r.name = c.name;
                    r.address = c.address;
                    r.zipcode = c.zipcode;
                    r.company = c.company;
                    r.doneBlessing = doneBlessing;
                    r.nickName = nickNamestr;
                    mReceiverList.add(r);
                }
            }
        }

        mSenderName = SMApplication.getUser_2().getRealname();
        // String concatenation turns a null part into "null". With all four parts null the result
        // is "nullnullnullnull"; with province null and the other three empty it is "null". The
        // check below treats these results as a missing address.
        mSenderAddress = SMApplication.getUser_2().getProvince()
                + SMApplication.getUser_2().getCity()
                + SMApplication.getUser_2().getArea()
                + SMApplication.getUser_2().getAddress();
        if (mSenderAddress == null || "".equals(mSenderAddress)
                || "null".equals(mSenderAddress)
                || "nullnull".equals(mSenderAddress)
                || "nullnullnull".equals(mSenderAddress)
                || "nullnullnullnull".equals(mSenderAddress)) {
            // This placeholder text is what onClick's preview branch looks for to send the user to
            // complete their profile, so changing it in one place must match the other.
            mSenderAddress = "请去设置填写个人信息";
        }
        if (mSenderName == null || "".equals(mSenderName)) {
            mSenderName = "请去设置填写个人信息";
        }
        // When present, the "Blessing" extra takes priority over doneBlessing in initComponents.
        mBlessing = getIntent().getStringExtra("Blessing");

    }

    /**
     * Binds the views and fills them from the prepared fields; it is called either directly from
     * onCreate or from initwidget after an order loads.
     */
    private void initComponents() {
        mSaveButton = findViewById(R.id.save_btn);
        mSaveButton.setOnClickListener(this);
        mNicknameEdit = findViewById(R.id.nickname_edit);

        mSelectBlessingButton = findViewById(R.id.select_blessing_btn);
        mSelectBlessingButton.setOnClickListener(this);

        mBlessingEdit = findViewById(R.id.blessing_edit);
        mSignatureEdit = findViewById(R.id.signature_edit);

        mReceiverNamesView = findViewById(R.id.receiver_names_view);
        mAddReceiverButton = findViewById(R.id.add_reciever_btn);
        mAddReceiverButton.setOnClickListener(this);

        mReceiverListContainer = findViewById(R.id.receiver_list_container);

        mSenderNameView = findViewById(R.id.sender_name_view);
        mSenderAddressView = findViewById(R.id.sender_address_view);
        mSenderNameView.setText(mSenderName);
        mSenderAddressView.setText(mSenderAddress);

        mPreviewButton = findViewById(R.id.preview_btn);
        mPreviewButton.setOnClickListener(this);

        // An incoming "Blessing" extra wins; otherwise the shared doneBlessing is shown, which may
        // be "" after a fresh start.
        if (mBlessing != null) {
            mBlessingEdit.setText(mBlessing);
        } else {
            mBlessingEdit.setText(doneBlessing);
        }
        if (null != nickNamestr) {
            mNicknameEdit.setText(nickNamestr);
        }
        if (null != Signaturestr) {
            mSignatureEdit.setText(Signaturestr);
        }

        // Draws one row per recipient and the comma-joined name line.
        updateReceiversInfo();

    }

    @Override
    public void onClick(View v) {

        // Until an opened order has loaded only back is bound, and it just leaves.
        if (mBlessingEdit == null) {
            finish();
            return;
        }
        doneBlessing = mBlessingEdit.getText().toString();
        nickNamestr = mNicknameEdit.getText().toString();
        Signaturestr = mSignatureEdit.getText().toString();

        if (nickNamestr == null) {
            nickNamestr = "";
        }
        if (doneBlessing == null) {
            doneBlessing = "";
        }
        // Joins recipient ids with commas and drops the trailing one: ids "5" and "9" give "5,9,"
        // and then "5,9"; an empty list stays "", which the preview branch rejects.
        String user_id = "";
        for (ReceiverInfo r : mReceiverList) {
            user_id += r.id + ",";
        }
        if (!"".equals(user_id)) {

            user_id = user_id.substring(0, user_id.length() - 1);
        }

        if (templateId == null) {
            templateId = "";
        }
        switch (v.getId()) {


            /** 返回 */
        case R.id.back_btn:
            // Back asks through showDraftDialog whether to save a draft, leave, or stay.
            showDraftDialog(user_id);

            break;
            /** 保存并生成订单 <一人多签使用> */
        case R.id.save_btn:

            // The length is counted in Java chars; more than 120 blocks the save with a toast.
            if (mBlessingEdit.getText().toString().length() > 120) {
                Toast.makeText(this, "祝福语不能超过120个字", Toast.LENGTH_SHORT)
                .show();
            } else {
                if (SMApplication.getUser_2() == null
                        || SMApplication.getUser_2().getId() == null) {
                    Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(BackEditActivity.this,
                            LoginActivity.class));
                } else {

                    MyOrderBo orderBo = new MyOrderBo();

                    // One file per recipient, filled in list order so that files[i] matches
                    // mReceiverList.get(i).
                    files = new File[mReceiverList.size()];
                    CanvasBitmap can = new CanvasBitmap();
                    // The template bitmap is built once and reused as the base for every
                    // recipient's back.
                    Bitmap templateBitmap = new CanvasBitmap()
                    .getMobanBitmap(this);
                    for (int i = 0; i < mReceiverList.size(); i++) {

                        ReceiverInfo info = mReceiverList.get(i);

                        toZipcode1 = toZipcode2 = toZipcode3 = toZipcode4 = toZipcode5 = toZipcode6 = null;
                        if (null != info.zipcode
                                && info.zipcode.length() > 5) {
                            toZipcode1 = String
                                    .valueOf(info.zipcode.charAt(0));
                            toZipcode2 = String
                                    .valueOf(info.zipcode.charAt(1));
                            toZipcode3 = String
                                    .valueOf(info.zipcode.charAt(2));
                            toZipcode4 = String
                                    .valueOf(info.zipcode.charAt(3));
                            toZipcode5 = String
                                    .valueOf(info.zipcode.charAt(4));
                            toZipcode6 = String
                                    .valueOf(info.zipcode.charAt(5));

                        }

                        // Renders one back with this recipient's address, name and company, the
                        // nickname from the field, the profile's sender name, address and zipcode,
                        // the shared blessing, and the zipcode characters.
                        Bitmap bm = can.toConformBitmap(this, info.address,
                                info.name, SMApplication.getUser_2()
                                .getRealname(),
                                SMApplication.getUser_2().getProvince()
                                + SMApplication.getUser_2().getCity()
                                + SMApplication.getUser_2().getArea()
                                + SMApplication.getUser_2().getAddress(),
                                SMApplication.getUser_2().getZipcode(),
                                doneBlessing, toZipcode1, toZipcode2,
                                toZipcode3, toZipcode4, toZipcode5,
                                toZipcode6, info.company,
                                templateBitmap, nickNamestr);

                        // The bitmap is written to a file first and recycled only afterwards,
                        // which frees each recipient's bitmap before the next one is drawn.
                        files[i] = fileUtil.getFile(bm);

                        bm.recycle();

                    }


                    // An existing order id updates that order; otherwise a new order is created.
                    // Both send the same front file, back files and layout values.
                    if (order_id != null) {

                        try {
                            orderBo.setOrder(SMApplication.getUser_2().getId(),
                                    order_id, templateId, user_id, nickNamestr,
                                    doneBlessing, post_card_time,
                                    post_card_content, post_card_address,
                                    new File(filegetpath), files, null, "0",
                                    post_card_time_left, post_card_time_top,
                                    post_card_content_left,
                                    post_card_content_top,
                                    post_card_address_left,
                                    post_card_address_top, post_card_color);
                        } catch (FileNotFoundException e) {
                            // A missing file shows a toast, and the screen stays open.
                            e.printStackTrace();
                            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        try {
                            orderBo.GenerationOrder(SMApplication.getUser_2()
                                    .getId(), templateId, user_id, nickNamestr,
                                    doneBlessing, post_card_time,
                                    post_card_content, post_card_address,
                                    new File(filegetpath), files, null, "0",
                                    post_card_time_left, post_card_time_top,
                                    post_card_content_left,
                                    post_card_content_top,
                                    post_card_address_left,
                                    post_card_address_top, post_card_color);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                }

            }
            break;

            /** 选择祝福语 */
        case R.id.select_blessing_btn:

            Intent intent = new Intent(this, SelectBlessingActivity.class);
            startActivity(intent);
            // The text typed so far is already in the statics, so it survives finishing this
            // screen.
            finish();
            break;

            /** 添加收信人 */
        case R.id.add_reciever_btn:
            if (SMApplication.getUser_2() == null
                    || SMApplication.getUser_2().getId() == null) {
                Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(BackEditActivity.this,
                        LoginActivity.class));
            } else {

                // Hands over the current recipients and the type flag so the picker can preselect
                // them, then finishes this screen.
                intent = new Intent(this, RecipientListActivity.class);
                intent.putExtra("mReceiverList",
                        (Serializable) mReceiverList);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();

            }
            break;

            /** 预览 */
        case R.id.preview_btn:

            // Copies the latest blessing and nickname into every recipient before the list is
            // passed on, because the preview reads them from each ReceiverInfo.
            for (ReceiverInfo r : mReceiverList) {

                r.doneBlessing = doneBlessing;
                r.nickName = nickNamestr;
            }
            // Checks run in order: no recipients, then an empty blessing, then a blessing longer
            // than 120 chars; each one shows a toast and stops.
            if (user_id == null || "".equals(user_id)) {

                Toast.makeText(this, "收件人不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (doneBlessing == null || "".equals(doneBlessing)) {
                    Toast.makeText(this, "祝福语不能为空", Toast.LENGTH_SHORT)
                    .show();
                    return;
                }

                if (mBlessingEdit.getText().toString().length() > 120) {
                    Toast.makeText(this, "祝福语不能超过120个字",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent mIntent = new Intent(this,
                        PostcardPreviewActivity.class);
                // The placeholder name set by initData or initwidget marks an incomplete profile.
                // The user is sent to MyCommunicationActivity with the full card state and type
                // "BackEditActivity", so that screen has everything this one needs.
                if ("请去设置填写个人信息".equals(mSenderNameView.getText().toString())) {
                    Toast.makeText(this, "发送明信片之前，需要首先完善您的个人通信信息！",
                            Toast.LENGTH_SHORT).show();
                    mIntent = new Intent(this,
                            MyCommunicationActivity.class);
                    mIntent.putExtra("type", "BackEditActivity");
                    mIntent.setData(mUri);
                    mIntent.putExtra("post_card_address", post_card_address);
                    mIntent.putExtra("post_card_content", post_card_content);
                    mIntent.putExtra("post_card_time", post_card_time);
                    mIntent.putExtra("post_card_time_left",
                            post_card_time_left);
                    mIntent.putExtra("post_card_time_top", post_card_time_top);
                    mIntent.putExtra("post_card_address_left",
                            post_card_address_left);
                    mIntent.putExtra("post_card_address_top",
                            post_card_address_top);
                    mIntent.putExtra("post_card_content_left",
                            post_card_content_left);
                    mIntent.putExtra("post_card_content_top",
                            post_card_content_top);
                    mIntent.putExtra("post_card_color", post_card_color);
                    mIntent.putExtra("f.getpath", filegetpath);
                    mIntent.putExtra("nickNamestr", nickNamestr);
                    mIntent.putExtra("doneBlessing", doneBlessing);
                    mIntent.putExtra("user_id", user_id);
                    mIntent.putExtra("templateId", templateId);
                    mIntent.putExtra("order_id", order_id);
                    mIntent.putExtra("mUrl", mUrl);
                    mIntent.putExtra("mReceiverList",
                            (Serializable) mReceiverList);
                    super.showActivity(BackEditActivity.this, mIntent);
                    return;
                } else if ("请去设置填写个人信息".equals(mSenderAddressView.getText()
                        .toString())) {
                    Toast.makeText(this, "发送明信片之前，需要首先完善您的个人通信信息！",
                            Toast.LENGTH_SHORT).show();
                    mIntent = new Intent(this,
                            MyCommunicationActivity.class);
                    mIntent.putExtra("type", "BackEditActivity");
                    mIntent.setData(mUri);
                    mIntent.putExtra("post_card_address", post_card_address);
                    mIntent.putExtra("post_card_content", post_card_content);
                    mIntent.putExtra("post_card_time", post_card_time);
                    mIntent.putExtra("post_card_time_left",
                            post_card_time_left);
                    mIntent.putExtra("post_card_time_top", post_card_time_top);
                    mIntent.putExtra("post_card_address_left",
                            post_card_address_left);
                    mIntent.putExtra("post_card_address_top",
                            post_card_address_top);
                    mIntent.putExtra("post_card_content_left",
                            post_card_content_left);
                    mIntent.putExtra("post_card_content_top",
                            post_card_content_top);
                    mIntent.putExtra("post_card_color", post_card_color);
                    mIntent.putExtra("f.getpath", filegetpath);
                    mIntent.putExtra("nickNamestr", nickNamestr);
                    mIntent.putExtra("doneBlessing", doneBlessing);
                    mIntent.putExtra("user_id", user_id);
                    mIntent.putExtra("templateId", templateId);
                    mIntent.putExtra("order_id", order_id);
                    mIntent.putExtra("mUrl", mUrl);
                    mIntent.putExtra("mReceiverList",
                            (Serializable) mReceiverList);
                    super.showActivity(BackEditActivity.this, mIntent);
                    return;
                }

                // With the profile complete, the preview gets the same state as the redirect but
                // without a "type" extra, and this screen stays open underneath.
                mIntent.setData(mUri);
                mIntent.putExtra("post_card_address", post_card_address);
                mIntent.putExtra("post_card_content", post_card_content);
                mIntent.putExtra("post_card_time", post_card_time);
                mIntent.putExtra("post_card_time_left", post_card_time_left);
                mIntent.putExtra("post_card_time_top", post_card_time_top);
                mIntent.putExtra("post_card_address_left",
                        post_card_address_left);
                mIntent.putExtra("post_card_address_top",
                        post_card_address_top);
                mIntent.putExtra("post_card_content_left",
                        post_card_content_left);
                mIntent.putExtra("post_card_content_top", post_card_content_top);
                mIntent.putExtra("post_card_color", post_card_color);
                mIntent.putExtra("f.getpath", filegetpath);
                mIntent.putExtra("nickNamestr", nickNamestr);
                mIntent.putExtra("doneBlessing", doneBlessing);
                mIntent.putExtra("user_id", user_id);
                mIntent.putExtra("templateId", templateId);
                mIntent.putExtra("order_id", order_id);
                mIntent.putExtra("mUrl", mUrl);
                mIntent.putExtra("mReceiverList", (Serializable) mReceiverList);
                startActivity(mIntent);
            }

            break;
        default:
            break;
        }

    }

    /**
     * Rebuilds the recipient rows from mReceiverList and collects the names into one line. For
     * recipients named "A" and "B" the line reads "A,B"; for none it is "" and the line is hidden.
     */
    private void updateReceiversInfo() {
        mReceiverListContainer.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(this);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mReceiverList.size(); i++) {
            final ReceiverInfo receiver = mReceiverList.get(i);
            if (i > 0) {
                sb.append(",");
            }
            sb.append(receiver.name);

            // Inflating with a null parent drops the layout params from the XML, so width and
            // height are set explicitly.
            View itemView = mInflater.inflate(R.layout.item_receiver_list, null);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Tapping a row shows the name and opens RecipientListActivity with no extras, without
            // finishing this screen.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(),
                            "收信人: " + receiver.name, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(BackEditActivity.this,
                            RecipientListActivity.class);
                    startActivity(intent);
                }
            });
            mReceiverListContainer.addView(itemView);
            TextView nameView = itemView
                    .findViewById(R.id.item_receiver_name_view);
            nameView.setText(receiver.name);
            TextView addressView = itemView
                    .findViewById(R.id.item_receiver_address_view);
            addressView.setText(receiver.address);
        }
        updateReceiverNamesView(sb.toString());
    }

    private void updateReceiverNamesView(String names) {
        mReceiverNamesView.setText(names);
        // Blank names or whitespace-only names hide the line instead of leaving an empty gap.
        if (null == names || names.trim().length() == 0) {
            mReceiverNamesView.setVisibility(View.GONE);
        } else {
            mReceiverNamesView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(Object obj, int requestState) {
        switch (requestState) {
        // 订单数据加载完成
        case HandleConfig.getOrderList_success: {

            GetOrderList ol = (GetOrderList) obj;
            // Only a successful result with a non-null data list builds the screen; otherwise the
            // views set in onCreate stay the only ones bound.
            if (ol.isResult()) {
                list = ol.getData();

                if (null != list) {

                    // The front image is downloaded, so the order is read off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            initwidget(list);
                        }
                    }).start();
                }
            }

            break;
        }
        // 订单保存完成
        case HandleConfig.order_success: {
            BaseResult base = (BaseResult) obj;
            // On success the rendered backs and the front image file are deleted from local
            // storage, then the user goes to photo selection; on failure nothing happens and the
            // files remain.
            if (base.isResult()) {
                if (files != null) {
                    for (File file : files) {

                        file.delete();

                    }
                }
                if (filegetpath != null && !"".equals(filegetpath)) {

                    new File(filegetpath).delete();

                }

                startActivity(new Intent(BackEditActivity.this,
                        PhotoSelectSampleActivity.class));
                finish();
            }

            break;
        }

        default:
            break;
        }

    }

    /**
     * Rebuilds the recipient list and card fields from the loaded orders, then binds the views
     * once. Every linkman becomes a recipient that carries its order's blessing and nickname.
     */
    private void initwidget(List<OrderList> orders) {

        mReceiverList.clear();
        for (OrderList order : orders) {
            if (null != order.getLinkman()) {

                for (AddresseeList add : order.getLinkman()) {
                    ReceiverInfo r = new ReceiverInfo();
                    r.id = add.getId();
                    r.name = add.getRealname();
                    // The address is joined from four parts, so a null part shows as "null" in the
                    // text.
                    r.address = add.getProvince() + add.getCity()
                            + add.getArea() + add.getAddress();
                    r.zipcode = add.getZipcode();
                    r.company = add.getDanwei();
                    r.doneBlessing = order.getTalkcontent();
                    r.nickName = order.getNickname();
                    mReceiverList.add(r);
                }

            }

            // Downloads or loads the front image through FileUtil and saves it to a local file;
            // its path becomes filegetpath and mUri. With several orders, the last one's image and
            // fields are the ones kept.
            mUrl = "http://postcard.example/" + order.getFinal_front_pic_path();
            filegetpath = fileUtil.getFile(fileUtil.getLocalOrNetBitmap(mUrl))
                    .getPath();
            mUri = Uri.parse(filegetpath);

            post_card_address = order.getPost_card_address();
            post_card_content = order.getPost_card_content();
            post_card_time = order.getPost_card_time();
            // templateId and order_id are set from the order, so a later save updates this order
            // through setOrder rather than creating a new one.
            templateId = order.getModel_id();
            order_id = order.getOrderid();

            // The sender labels follow the same placeholder rules as initData when a user is
            // present.
            if (SMApplication.getUser_2() != null) {
                mSenderName = SMApplication.getUser_2().getRealname();
                mSenderAddress = SMApplication.getUser_2().getProvince()
                        + SMApplication.getUser_2().getCity()
                        + SMApplication.getUser_2().getArea()
                        + SMApplication.getUser_2().getAddress();
                if (mSenderAddress == null || "".equals(mSenderAddress)
                        || "null".equals(mSenderAddress)
                        || "nullnull".equals(mSenderAddress)
                        || "nullnullnull".equals(mSenderAddress)
                        || "nullnullnullnull".equals(mSenderAddress)) {
                    mSenderAddress = "请去设置填写个人信息";
                }
                if (mSenderName == null || "".equals(mSenderName)) {
                    mSenderName = "请去设置填写个人信息";
                }
            } else {
                // Without a logged-in user, fixed sample sender text is shown instead.
                mSenderName = "张三";
                mSenderAddress = "示例市示例区示例路";
            }

            mBlessing = order.getTalkcontent();

            // Any value other than "" replaces the nickname, including null, because
            // "".equals(null) is false.
            if (!"".equals(order.getNickname())) {
                nickNamestr = order.getNickname();
            }

        }

        // Called only after the loop, so the views show the final state of every field.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initComponents();
            }
        });
    }

    /**
     * Serializable so the list can travel in intent extras; the fields are package-private and set
     * directly by this class.
     */
    public static class ReceiverInfo implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized lists readable as long as the class stays
         * compatible.
         */
        private static final long serialVersionUID = 300768142437446845L;
        String id;
        String name;
        String address;
        String zipcode;
        String company;
        String doneBlessing;
        String nickName;

    }

    /**
     * The layout is already set in onCreate with setContentView, so this does nothing.
     */
    @Override
    public void setRootView() {

    }

    /**
     * 提示对话框
     *
     * @param user_id 收件人ID，逗号分隔
     */

    public void showDraftDialog(final String user_id) {

        if (mBlessingEdit == null) {
            finish();
            return;
        }

        // Shows the three-way choice of draft, cancel or leave; the chosen code arrives in
        // back(name) and is compared with DRAFT, CANCEL and NOT.
        DialogDraft dialog = new DialogDraft(this,
                new DialogDraft.OnCustomDialogListener() {

            @Override
            public void back(String name) {
                if (DRAFT.equals(name)) {

                    // The draft path runs the same 120-char check and login check as save_btn.
                    if (mBlessingEdit.getText().toString().length() > 120) {
                        Toast.makeText(BackEditActivity.this,
                                "祝福语不能超过120个字",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (SMApplication.getUser_2() == null
                            || SMApplication.getUser_2().getId() == null) {
                        Toast.makeText(BackEditActivity.this, "请登录",
                                Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(BackEditActivity.this,
                                LoginActivity.class));
                    } else {

                        File frontFile;

                        // The front file is filegetpath when it is set; otherwise mUrl is used as
                        // a path.
                        if (filegetpath != null
                                && !"".equals(filegetpath)) {

                            frontFile = new File(filegetpath);


                        } else if (mUrl != null && !"".equals(mUrl)) {
                            frontFile = new File(mUrl);
                        } else {
                            frontFile = new File(filegetpath);

                        }

                        // Renders and saves one back per recipient exactly as save_btn does, with
                        // files[i] matching mReceiverList.get(i).
                        files = new File[mReceiverList.size()];
                        CanvasBitmap can = new CanvasBitmap();
                        Bitmap templateBitmap = new CanvasBitmap()
                        .getMobanBitmap(BackEditActivity.this);
                        for (int i = 0; i < mReceiverList
                                .size(); i++) {

                            ReceiverInfo info = mReceiverList
                                    .get(i);

                            // The same more-than-five-character rule applies, so a short zipcode
                            // draws no digits.
                            toZipcode1 = toZipcode2 = toZipcode3 = toZipcode4 = toZipcode5 = toZipcode6 = null;
                            if (null != info.zipcode
                                    && info.zipcode.length() > 5) {
                                toZipcode1 = String
                                        .valueOf(info.zipcode
                                                .charAt(0));
                                toZipcode2 = String
                                        .valueOf(info.zipcode
                                                .charAt(1));
                                toZipcode3 = String
                                        .valueOf(info.zipcode
                                                .charAt(2));
                                toZipcode4 = String
                                        .valueOf(info.zipcode
                                                .charAt(3));
                                toZipcode5 = String
                                        .valueOf(info.zipcode
                                                .charAt(4));
                                toZipcode6 = String
                                        .valueOf(info.zipcode
                                                .charAt(5));

                            }

                            Bitmap bm = can.toConformBitmap(
                                    BackEditActivity.this,
                                    info.address, info.name,
                                    SMApplication
                                    .getUser_2()
                                    .getRealname(),

                                    SMApplication
                                    .getUser_2()
                                    .getProvince()
                                    + SMApplication
                                    .getUser_2()
                                    .getCity()
                                    + SMApplication
                                    .getUser_2()
                                    .getArea()
                                    + SMApplication
                                    .getUser_2()
                                    .getAddress(),
                                    SMApplication
                                    .getUser_2()
                                    .getZipcode(),
                                    doneBlessing, toZipcode1,
                                    toZipcode2, toZipcode3,
                                    toZipcode4, toZipcode5,
                                    toZipcode6,
                                    info.company,
                                    templateBitmap,
                                    nickNamestr);

                            files[i] = fileUtil
                                    .getFile(bm);

                            // Recycled only after fileUtil.getFile has written it.
                            bm.recycle();

                        }

                        MyOrderBo orderBo = new MyOrderBo();

                        // The update branch sends the chosen frontFile, while the create branch builds
                        // its File from filegetpath directly.
                        if (order_id != null) {

                            try {
                                orderBo.setOrder(SMApplication.getUser_2()
                                        .getId(), order_id,
                                        templateId, user_id,
                                        nickNamestr,
                                        doneBlessing,
                                        post_card_time,
                                        post_card_content,
                                        post_card_address, frontFile,
                                        files, null, "0",
                                        post_card_time_left,
                                        post_card_time_top,
                                        post_card_content_left,
                                        post_card_content_top,
                                        post_card_address_left,
                                        post_card_address_top,
                                        post_card_color);
                            } catch (FileNotFoundException e) {
                                // As with save_btn, a missing file shows a toast.
                                e.printStackTrace();
                                Toast.makeText(BackEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            try {
                                orderBo.GenerationOrder(SMApplication
                                        .getUser_2().getId(),
                                        templateId, user_id,
                                        nickNamestr,
                                        doneBlessing,
                                        post_card_time,
                                        post_card_content,
                                        post_card_address,
                                        new File(filegetpath),
                                        files, null, "0",
                                        post_card_time_left,
                                        post_card_time_top,
                                        post_card_content_left,
                                        post_card_content_top,
                                        post_card_address_left,
                                        post_card_address_top,
                                        post_card_color);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(BackEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                } else if (CANCEL.equals(name)) {
                    // 取消：不做处理
                } else if (NOT.equals(name)) {


                    // Leaves without saving and finishes, so this screen is not kept on the back
                    // stack.
                    startActivity(new Intent(
                            BackEditActivity.this,
                            PhotoSelectSampleActivity.class));
                    finish();

                }
            }
        });
        // Requested before show(), as Android requires; the window becomes a full-width,
        // content-height sheet at the bottom with no padding.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);// 靠底部显示
        // Not cancelable, so the dialog closes only through one of its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** 重写退出键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key builds user_id the same way onClick does and opens the save dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            String user_id = "";
            for (ReceiverInfo r : mReceiverList) {
                user_id += r.id + ",";
            }
            if (!"".equals(user_id)) {

                user_id = user_id.substring(0, user_id.length() - 1);
            }

            showDraftDialog(user_id);
        }
        // Returns false for every key and never calls super.onKeyDown.
        return false;
    }
}
