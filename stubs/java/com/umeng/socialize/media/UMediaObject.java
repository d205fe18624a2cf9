/* Stand-in for the social SDK (com.umeng.socialize): a picture given to a post. */
package com.umeng.socialize.media;

public abstract class UMediaObject {
	public enum MediaType {
		IMAGE
	}
}
