package com.spark.bbiq;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side host fix: LocalActivityManager's hidden sandbox check meets a null system context
 * under Robolectric. No intent here starts an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
