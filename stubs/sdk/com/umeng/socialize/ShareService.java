/*
 * Stand-in for the social share SDK behind the app's UmengLogin: a share is recorded in a list
 * (read back with history()) and logged; nothing is sent anywhere.
 */
package com.umeng.socialize;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareService {
    private static final List<Share> HISTORY = Collections.synchronizedList(new ArrayList<Share>());

    public static class Share {
        public final String platform;
        public final String text;
        public final String imagePath;
        public final String targetUrl;

        Share(String platform, String text, String imagePath, String targetUrl) {
            this.platform = platform;
            this.text = text;
            this.imagePath = imagePath;
            this.targetUrl = targetUrl;
        }
    }

    public static void share(Context context, String platform, String text, String imagePath, String targetUrl) {
        HISTORY.add(new Share(platform, text, imagePath, targetUrl));
        Log.i("ShareService", "share to " + platform + ": text=" + text + ", image=" + imagePath + ", url=" + targetUrl);
    }

    public static List<Share> history() {
        return HISTORY;
    }
}
