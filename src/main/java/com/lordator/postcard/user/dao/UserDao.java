/*
 * Looks up the logged-in user among the User rows stored through MoheDB.
 */
package com.lordator.postcard.user.dao;

import com.lordator.base.MoheDB;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.user.entity.User;

import java.util.List;

public class UserDao {

    /**
     * 本地数据库中第一个有id的用户，即已登录用户；没有则返回null。
     */
    public User getLoginedUser() {
        // Uses SMApplication's shared database when it is set, otherwise one from MoheDB.create.
        MoheDB db = SMApplication.moheDB != null ? SMApplication.moheDB : MoheDB.create();
        if (db == null) {
            return null;
        }
        List<User> users = db.findAll(User.class);
        for (User user : users) {
            // Rows with a null id are skipped; the first match in findAll's order is returned.
            if (user.getId() != null) {
                return user;
            }
        }
        return null;
    }
}
