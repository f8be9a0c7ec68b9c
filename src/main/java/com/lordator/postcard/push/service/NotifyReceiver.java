/*
 * Listens for broadcasts and, for the show-notification action, reads a serialized NotifyIQ from
 * the INTENT_IQ extra, logs it and passes it to the application-wide push handler in
 * SMApplication.pushParamas. Any other action, a missing extra or an extra of another type is
 * silently ignored.
 */
package com.lordator.postcard.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordator.base.push.notify.NotifyIQ;
import com.lordator.postcard.SMApplication;

import java.io.Serializable;

import org.elderen.client.LogUtil;

/**
 * This broadcast receiver receives the broadcast to show the notification, and
 * then hands the received IQ to the application's push handler.
 */
public final class NotifyReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotifyReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "NotifyReceiver.onReceive()...");
		String action = intent.getAction();
		Log.d(LOGTAG, "action=" + action);
		// Calling equals on the constant keeps a null action from throwing; it simply matches
		// nothing.
		if ("com.lordator.app.SHOW_NOTIFICATION".equals(action)) {
			Serializable obj = intent.getSerializableExtra("INTENT_IQ");
			if (obj != null && obj instanceof NotifyIQ) {
				NotifyIQ notifyIQ = (NotifyIQ) obj;
				System.out.println(notifyIQ.toString() + "接收到的消息");
				// The handler is reached through a static field, so it must be assigned before any
				// such broadcast arrives.
				SMApplication.pushParamas.toActionTask(notifyIQ);
			}
		}
	}

}
