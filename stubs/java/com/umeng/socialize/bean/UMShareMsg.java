/* Stand-in for the social SDK (com.umeng.socialize): a post's text and picture. */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class UMShareMsg {
	public String text;
	public UMediaObject media;

	public void setMediaData(UMediaObject media) {
		this.media = media;
	}
}
