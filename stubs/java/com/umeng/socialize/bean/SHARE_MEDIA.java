/* Stand-in for the social SDK (com.umeng.socialize): the platforms that the game shares to. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, QZONE
}
