/*
 * Handles push messages. toActionTask treats the NotifyIQ URI as a query string, parses it with
 * stringFormatMap, reads the numeric type and, for location, message and SOS types, takes the
 * matching id value. The other type constants are declared but never matched here.
 */
package com.lordator.postcard.push.service;

import com.lordator.base.push.notify.NotifyIQ;
import com.lordator.base.push.notify.PushParamas;

import java.util.HashMap;
import java.util.Map;

public class PushParamasManager implements PushParamas {

	public static final String ACTION_SHOW_NOTIFICATION = "com.example.smartwatchapp.SHOW_NOTIFICATION";// 推送消息
	public static final int TYPE_LOCATION = 1;
	public static final int TYPE_MSG = 2;
	public static final int TYPE_SOS = 3;
	public static final int TYPE_WATCHINFO = 4;
	public static final int TYPE_WATCHPOWER = 5;
	public static final int AgreeFriend = 6;
	public static final int AddFriend = 7;

	@Override
	public void toActionTask(NotifyIQ notifyIQ) {
		Map<String, String> valuemap = null;
		// 10000 matches no case, so a parse failure falls through to default.
		int action = 10000;
		String actionType = "";
		try {
			valuemap = stringFormatMap(notifyIQ.getUri());
			// A missing type gives Integer.valueOf a null and throws; the catch keeps action at
			// 10000. For "type=3&sosId=9", action becomes 3 and actionType becomes "9".
			action = Integer.valueOf(valuemap.get("type"));
		} catch (Exception e) {
		}

		switch (action) {
		case TYPE_LOCATION:
			actionType = valuemap.get("friId");
			break;
		case TYPE_MSG:
			actionType = valuemap.get("friId");
			break;
		case TYPE_SOS:
			actionType = valuemap.get("sosId");
			break;
		// Types 4 to 7 and unknown types leave actionType empty.
		default:
			break;
		}

	}

	// Parses "key=value&key=value" into a map; stops at the first malformed pair.
	private Map<String, String> stringFormatMap(String query) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// A null query throws here and yields an empty map.
			String[] pairs = query.split("&");
			for (int i = 0; i < pairs.length; i++) {
				// Limit 2 keeps any later '=' in the value, so "a=b=c" maps a to "b=c".
				String[] keyValue = pairs[i].split("=", 2);

				// A repeated key keeps its last value.
				map.put(keyValue[0], keyValue[1]);
			}
		} catch (Exception e) {
		}

		// Never null: the map may be empty or hold only the pairs parsed before a failure.
		return map;

	}
}
