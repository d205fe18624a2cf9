/* Stand-in for the social SDK (com.umeng.socialize): a picture as encoded bytes. */
package com.umeng.socialize.media;

public class UMRichMedia extends UMediaObject {
	public final byte[] data;

	public UMRichMedia(byte[] data, MediaType type) {
		this.data = data;
	}
}
