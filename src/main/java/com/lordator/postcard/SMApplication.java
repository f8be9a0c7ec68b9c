/*
 * Application subclass that sets up process-wide state once at startup and exposes it through
 * static fields: the config SharedPreferences, the MoheDB database, the push parameters and the
 * cached current user. onCreate fills these in order, then installs the crash handler and
 * initializes the Baidu map SDK. getUser_2 lazily loads the first stored User row when the cached
 * user is null, creating the database without a context if it is missing.
 */
package com.lordator.postcard;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.baidu.mapapi.SDKInitializer;
import com.lordator.base.MoheDB;
import com.lordator.base.push.notify.PushParamas;
import com.lordator.postcard.push.service.PushParamasManager;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.postcard.user.entity.User;
import com.lordator.postcard.util.SharedConfig;

import java.util.List;

public class SMApplication extends Application {

    public static SMApplication instance = null;

    public static MoheDB moheDB;

    public static SharedPreferences shared;

    public static PushParamas pushParamas;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        shared=new SharedConfig(this.getApplicationContext()).getConfig();
        moheDB = MoheDB.create(this);
        // getDefault never returns null, because it falls back to an empty User. So after
        // onCreate, getUser_2 only reads the database if setUser(null) has cleared the cache.
        user = getDefault();
        pushParamas=new PushParamasManager();
        CrashHandler.getInstance().init(getApplicationContext());
        SDKInitializer.initialize(this);
    }

    private static User user = null;

    /**
     * 程序中获取用户信息
     */
    public static User getUser_2() {

        if (user == null) {

            if (moheDB == null) {
                moheDB = MoheDB.create();
            }

            List<User> users = moheDB.findAll(User.class);
            // With no stored rows, user stays null and the database is queried again on the next
            // call.
            if (users != null && users.size() > 0) {
                user = users.get(0);
            }
        }

        return user;
    }

    public static void setUser(User user) {
        SMApplication.user = user;
    }

    private User getDefault() {

        UserDao userDao = new UserDao();

        User user = userDao.getLoginedUser();

        if (null == user) {
            user = new User();
        }

        return user;
    }

    /**
     * 检查版本
     *
     * @param versionCode 版本号
     */
    public static boolean isMethodsCompat(int versionCode) {
        // True when the device API level is at or above versionCode, e.g. 21 on an API 23 device
        // gives true.
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= versionCode;
    }


}
