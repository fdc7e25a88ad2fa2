package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for Umeng push's PushAgent: a registration id made once per install (kept in preferences); no push. */
public class PushAgent {
	private final SharedPreferences sp;

	private PushAgent(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static PushAgent getInstance(Context context) {
		// A new agent on each call, unlike Umeng's singleton; all share one preferences file.
		return new PushAgent(context);
	}

	/** Registers this install on its first start. */
	public void onAppStart() {
		if (!sp.contains("registration_id")) {
			sp.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public String getRegistrationId() {
		onAppStart();
		return sp.getString("registration_id", "");
	}
}
