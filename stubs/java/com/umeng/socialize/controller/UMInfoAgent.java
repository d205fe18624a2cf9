/* Stand-in for the social SDK (com.umeng.socialize): no platform is signed in unless a test adds it to signedIn. */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public class UMInfoAgent {
	public static final Set<SHARE_MEDIA> signedIn = EnumSet.noneOf(SHARE_MEDIA.class);

	public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
		return signedIn.contains(platform);
	}
}
