/*
 * Builds share text and passes it to ShareService, for a postcard share to QQ and an invitation to
 * WeChat. The sender's name is placed in front, or a default word when no name is given.
 */
package com.lordator.postcard.login.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lordator.postcard.util.FileUtil;
import com.umeng.socialize.ShareService;

import java.io.File;

/**
 * 分享明信片（QQ）和邀请好友（微信）
 */
public class UmengLogin {

    /**
     * 分享明信片到QQ；有图片路径时用路径，否则把 bitmap 存成文件
     */
    public static void ShareQQ(Activity activity, String imagePath, Bitmap bitmap, String orderId, String realname) {
        String image = null;
        // A non-empty path wins over the bitmap; if both are missing or saving the bitmap fails,
        // image stays null.
        if (imagePath != null && !"".equals(imagePath)) {
            image = imagePath;
        } else if (bitmap != null) {
            File file = new FileUtil().getFile(bitmap);
            if (file != null) {
                image = file.getPath();
            }
        }
        String text = name(realname) + "给你寄了一张明信片（订单号：" + orderId + "）";
        ShareService.share(activity, "QQ", text, image, null);
    }

    /**
     * 邀请微信好友使用朵朵明信片
     */
    public static void shareWeChat(Activity activity, String realname, String imagePath) {
        String text = name(realname) + "邀请你使用朵朵明信片，快来告诉我你的收件地址吧";
        ShareService.share(activity, "WEIXIN", text, imagePath, null);
    }

    private static String name(String realname) {
        // Null and empty names both fall back to 朋友 ("friend").
        return realname == null || "".equals(realname) ? "朋友" : realname;
    }
}
