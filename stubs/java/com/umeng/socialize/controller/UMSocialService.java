/*
 * Stand-in for the social SDK's share service (com.umeng.socialize). Nothing leaves the machine: a share to a
 * signed-in platform succeeds with code 200 and is kept in posted; to any other platform it fails with -101. It
 * prints each share with the text and the size of the picture that it was handed.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	public UMShareMsg posted;
	private final UMShareMsg content = new UMShareMsg();
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(SnsPostListener listener) {
		listeners.remove(listener);
	}

	public void setShareContent(String text) {
		content.text = text;
	}

	public void setShareMedia(UMediaObject media) {
		content.setMediaData(media);
	}

	public void postShare(Context context, SHARE_MEDIA platform, UMShareMsg msg, SnsPostListener listener) {
		List<SnsPostListener> to = new ArrayList<SnsPostListener>();
		to.add(listener);
		share(platform, msg, to);
	}

	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		List<SnsPostListener> to = new ArrayList<SnsPostListener>(listeners);
		if (listener != null) {
			to.add(listener);
		}
		share(platform, content, to);
	}

	private void share(SHARE_MEDIA platform, UMShareMsg msg, List<SnsPostListener> to) {
		int code = UMInfoAgent.signedIn.contains(platform) ? 200 : -101;
		if (code == 200) {
			posted = msg;
		}
		Bitmap picture = msg.media instanceof UMImage ? ((UMImage) msg.media).bitmap
				: BitmapFactory.decodeByteArray(((UMRichMedia) msg.media).data, 0, ((UMRichMedia) msg.media).data.length);
		System.out.println("social: share to " + platform + " \"" + msg.text + "\" " + picture.getWidth() + "x"
				+ picture.getHeight() + " -> " + code);
		for (SnsPostListener listener : to) {
			listener.onStart();
			listener.onComplete(platform, code, new SocializeEntity());
		}
	}
}
