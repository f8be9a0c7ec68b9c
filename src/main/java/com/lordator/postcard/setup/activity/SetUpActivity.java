/*
 * Settings screen that puts the account entries behind a login check and keeps the
 * push-notification switch in step with both the local PushAgent and a flag stored on the server.
 * Setup runs from initWidget into getWidget, which creates the SetUpBo used for every request.
 * SetUpBo posts requests whose callbacks later call update on the top activity with a HandleConfig
 * code. update either applies a fetched push state to the switch or, after logout, deletes the
 * stored user and moves to the login screen. Logged in always means SMApplication.getUser_2() and
 * its id are both non-null, checked afresh at each use.
 */
package com.lordator.postcard.setup.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.base.avalidations.EditTextValidator;
import com.lordator.base.ui.BindView;
import com.lordator.base.ui.ToggleButton;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.aboutduodou.activity.WebActivity;
import com.lordator.postcard.activity.PhotoSelectSampleActivity;
import com.lordator.postcard.activity.RecipientListActivity;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.login.activity.LoginActivity;
import com.lordator.postcard.mycommunication.activity.MyCommunicationActivity;
import com.lordator.postcard.mydiscount.activity.MyDiscountDetails;
import com.lordator.postcard.register.activity.UpdatePasswordActivity;
import com.lordator.postcard.setup.bo.SetUpBo;
import com.lordator.postcard.setup.entity.StateEntity;
import com.lordator.postcard.util.BaseResult;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 设置Activity
 *
 */
public class SetUpActivity extends MoheActivity {

    private EditTextValidator editTextValidator;
    private File fileBitmap;

    /**
     * Views bound with click=true are the ones whose ids widgetClick switches on; push_ssv is
     * bound without it and reports changes through its own toggle listener instead.
     */
    @BindView(id=R.id.title_tview,click=true)
    TextView  title_tview;

    @BindView(id=R.id.back_btn,click=true)
    Button back_btn;

    @BindView(id=R.id.my_discount_setup,click=true)
    RelativeLayout my_discount_setup;

    @BindView(id=R.id.my_communication_setup,click=true)
    RelativeLayout my_communication_setup;

    @BindView(id=R.id.update_password,click=true)
    RelativeLayout update_password;

    @BindView(id=R.id.recipient_setup,click=true)
    RelativeLayout recipient_setup;

    @BindView(id=R.id.about_duoduo_setup,click=true)
    RelativeLayout about_duoduo_setup;

    @BindView(id=R.id.quit_account_btn,click=true)
    Button quit_account_btn;

    @BindView(id=R.id.push_ssv)
    ToggleButton push_ssv;

    /**
     * Created in getWidget, so the toggle listener, widgetClick and update all assume initWidget
     * has already run.
     */
    private SetUpBo bo;

    @Override
    public void setRootView() {
        setContentView(R.layout.setup);
    }

    public void loginListener(View view){

    }

    @Override
    public void initWidget() {
        getWidget();
    }

    /**
     * 获得控件
     */
    public void getWidget() {
        back_btn.setVisibility(View.VISIBLE);
        title_tview.setText("设置");
        back_btn.setText("返回");
        // Logout is only offered to a logged-in user; INVISIBLE hides the button but keeps its
        // space in the layout.
        if (SMApplication.getUser_2()!=null && SMApplication.getUser_2().getId()!=null){
            quit_account_btn.setVisibility(View.VISIBLE);
        }else{
            quit_account_btn.setVisibility(View.INVISIBLE);
        }

        bo =new SetUpBo();

        if (SMApplication.getUser_2()!=null && SMApplication.getUser_2().getId()!=null){
            // The switch is not set here; it is set later in update, when the push_state_get
            // response arrives as userPushState_success.
            bo.GetUserPushState(SMApplication.getUser_2().getId());
        }else{
            // With no user there is no server flag to read, so push is switched on locally and the
            // switch shown on.
            PushAgent.getInstance(SetUpActivity.this).enable();
            push_ssv.setToggleOn();
        }

        push_ssv.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (SMApplication.getUser_2()!=null && SMApplication.getUser_2().getId()!=null){
                    if(on){
                        PushAgent.getInstance(SetUpActivity.this).enable();
                    }else{
                        PushAgent.getInstance(SetUpActivity.this).disable();
                    }

                    // The server flag is a string: on becomes "1" and off becomes "0", the same
                    // values update reads back.
                    String push_state="";
                    if (on){
                        push_state="1";
                    }else{
                        push_state="0";
                    }

                    String userid = SMApplication.getUser_2().getId();
                    bo.SetUserPushState(userid,push_state);
                }else{
                    // Logged out: the switch is flipped back so it does not show a state that was
                    // never applied, then the user is sent to log in and this screen closes.
                    if (on){
                        push_ssv.setToggleOff();
                    }else{
                        push_ssv.setToggleOn();
                    }
                    Toast.makeText(SetUpActivity.this, "请登录",
                            Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(SetUpActivity.this, LoginActivity.class);
                    // After a failed login check the login screen gets the extra "state", not the
                    // "type" = "setup" extra used after logout.
                    mIntent.putExtra("state", "state");
                    startActivity(mIntent);
                    finish();
                }
            }
        });
    }


    @Override
    public void  widgetClick(View v){
        super.widgetClick(v);
        switch(v.getId()){
            case R.id.back_btn:
                finish();
                break;

            case R.id.my_discount_setup:
                // Same login gate as the other account entries: a logged-out tap shows a toast,
                // opens LoginActivity and finishes this screen instead of opening the target.
                if (SMApplication.getUser_2()!=null && SMApplication.getUser_2().getId()!=null){
                    super.showActivity(SetUpActivity.this,MyDiscountDetails.class);
                }else{
                    Toast.makeText(SetUpActivity.this, "请登录",
                            Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(SetUpActivity.this, LoginActivity.class);
                    mIntent.putExtra("state", "state");
                    startActivity(mIntent);
                    finish();
                }
                break;

            case R.id.my_communication_setup:
                if (SMApplication.getUser_2()!=null && SMApplication.getUser_2().getId()!=null){
                    Intent intent = new Intent(SetUpActivity.this, MyCommunicationActivity.class);
                    intent.putExtra("type", "setup");
                    super.showActivity(SetUpActivity.this,intent);
                }else{
                    Toast.makeText(SetUpActivity.this, "请登录",
                            Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(SetUpActivity.this, LoginActivity.class);
                    mIntent.putExtra("state", "state");
                    startActivity(mIntent);
                    finish();
                }
                break;

            case R.id.update_password:
                if (SMApplication.getUser_2()!=null && SMApplication.getUser_2().getId()!=null){
                    Intent inPassword=new Intent(SetUpActivity.this,UpdatePasswordActivity.class);
                    super.showActivity(SetUpActivity.this,inPassword);
                }else{
                    Toast.makeText(SetUpActivity.this, "请登录",
                            Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(SetUpActivity.this, LoginActivity.class);
                    mIntent.putExtra("state", "state");
                    startActivity(mIntent);
                    finish();
                }
                break;

            case R.id.recipient_setup:
                if (SMApplication.getUser_2()!=null && SMApplication.getUser_2().getId()!=null){
                    Intent mIntent=new Intent(SetUpActivity.this,RecipientListActivity.class);
                    mIntent.putExtra("type", "setup");
                    super.showActivity(SetUpActivity.this,mIntent);
                }else{
                    Toast.makeText(SetUpActivity.this, "请登录",
                            Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(SetUpActivity.this, LoginActivity.class);
                    mIntent.putExtra("state", "state");
                    startActivity(mIntent);
                    finish();
                }
                break;

            // This is the only entry that opens without a login check.
            case R.id.about_duoduo_setup:
                super.showActivity(SetUpActivity.this,WebActivity.class);
                break;

            case R.id.quit_account_btn:
                // Logged in: only the server logout is sent here, and the local cleanup waits for
                // the user_quit_success update.
                if (SMApplication.getUser_2()!=null && SMApplication.getUser_2().getId()!=null){
                    bo.UserQuit(SMApplication.getUser_2().getId());
                }else{
                    // Already logged out: the cleanup that user_quit_success does runs at once,
                    // finishing the photo screen if it exists and moving to LoginActivity through
                    // skipActivity.
                    if (PhotoSelectSampleActivity.getInstance() != null) {
                        PhotoSelectSampleActivity.getInstance().finish();
                    }
                    Intent iIntent = new Intent(SetUpActivity.this,
                            LoginActivity.class);
                    iIntent.putExtra("type", "setup");
                    super.skipActivity(SetUpActivity.this,iIntent);
                }
                break;

            default:
                break;

        }
    }


    @Override
    public void update(Object obj, int requestState) {
        switch (requestState) {
            case HandleConfig.userPushState_success:
                // obj comes from UserPushHttpCallBack as a StateEntity and is cast to both
                // BaseResult and StateEntity here, so both casts succeed only while StateEntity is
                // a BaseResult.
                BaseResult baseResult = (BaseResult) obj;
                if (baseResult.isResult()) {
                    StateEntity mEntity=(StateEntity) obj;
                    // Only "1" and "0" change anything; any other data value or a false result
                    // leaves push and the switch as they were. Example: data "0" disables
                    // PushAgent and turns the switch off.
                    if ("1".equals(mEntity.getData())){
                        PushAgent.getInstance(SetUpActivity.this).enable();
                        push_ssv.setToggleOn();
                    }else if ("0".equals(mEntity.getData())){
                        PushAgent.getInstance(SetUpActivity.this).disable();
                        push_ssv.setToggleOff();
                    }
                }

                break;

            // QuitLoginHttpCallBack sends this code whatever the server's result flag says, so
            // logout completes locally once any response parses.
            case HandleConfig.user_quit_success:
                if (SMApplication.getUser_2()!=null){
                    // The record is deleted from moheDB and the in-memory user's id is set to
                    // null, so every later login check in this class fails.
                    SMApplication.moheDB.delete(SMApplication.getUser_2());
                    SMApplication.getUser_2().setId(null);
                }

                if (PhotoSelectSampleActivity.getInstance() != null) {
                    PhotoSelectSampleActivity.getInstance().finish();
                }
                Intent iIntent = new Intent(SetUpActivity.this,
                        LoginActivity.class);
                iIntent.putExtra("type", "setup");
                super.skipActivity(SetUpActivity.this,iIntent);
                break;

            // Other codes, including setPushState_success from SetPushHttpCallBack, end here with
            // no effect.
            default:

                break;
        }
    }
}
