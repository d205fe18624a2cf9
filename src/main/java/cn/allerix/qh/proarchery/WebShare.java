/*
 * Renders a 480 by 250 share card, saves it as share.jpg on external storage, and posts it with a
 * promotional text through the Umeng social SDK. WebShareApi drives the flow: it picks the
 * platform, then calls DrawSharePic to draw the nickname and score onto the share background and
 * keep the card in shareBitmap. It then either posts straight away when that platform is
 * authorised or falls back to directShare with a one-shot listener. shareCount lasts across calls
 * on one instance, so DoShareSuccess runs only for the first successful share.
 */
package cn.allerix.qh.proarchery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebShare {

	private Paint paint = new Paint();
	public int shareScore;
	public String shareNickName;
	/**
	 * Counts successful shares on this instance, and both listeners call DoShareSuccess only while
	 * it is still 0.
	 */
	public int shareCount = 0;
	private Bitmap shareBitmap;
	/**
	 * Evaluated once per instance at construction, while saveSharePic creates the folder when it
	 * is needed.
	 */
	String SCREEN_SHOTS_LOCATION = Environment.getExternalStorageDirectory().getPath() + File.separator + "Allerix" + File.separator + "cn.allerix.qh.proarchery";

	public WebShare(){
		
	}
	
	public void DrawSharePic(){
		// Nothing in this class assigns shareScore, so the value logged and drawn below comes from
		// this native call or from outside code.
		getShareScore();
		Log.e("Archery", "Web Share Score: " + shareScore);
		shareNickName = getNickName();
		int nameLen = shareNickName.length();
		int scoreLen = String.valueOf(shareScore).length();
		Log.e("Archery", "Web Share NickName: " + shareNickName);
		int bitmapWidth = 480;
		int bitmapHeight = 250;
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Log.e("Archery", "Share Canvas Creat Success");
		InputStream is = BaseProjectActivity.getInstance().getResources().openRawResource(R.drawable.share);
		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		Bitmap bgmapBitmap = bmpDraw.getBitmap();
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("Archery", "bgmapBitmap Width: " + bgmapBitmap.getWidth());
		Log.e("Archery", "bgmapBitmap height: " + bgmapBitmap.getHeight());
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, bitmapWidth, bitmapHeight);
		// The background is stretched to fill the whole 480 by 250 card whatever its own size,
		// which is only logged.
		canvas.drawBitmap(bgmapBitmap, null, rect, paint);
		paint.setTextSize(24);
		paint.setColor(Color.BLACK);
		// The start x moves 4 px left per character. A 5-character name starts at 335 - 20 = 315,
		// and a 4-digit score starts at 395 - 16 = 379, on baselines 115 and 165.
		canvas.drawText("" + shareNickName, 335 - nameLen * 4, 115, paint);
		canvas.drawText("" + shareScore, 395 - scoreLen * 4, 165, paint);
		// Kept in a field so WebShareApi can attach it after this method returns.
		shareBitmap = bitmap;
		saveSharePic(bitmap);
	}
	
	public void saveSharePic(Bitmap bitmap){
		  try {
			    File sddir = new File(SCREEN_SHOTS_LOCATION);
			    if(!sddir.exists())
			    	 sddir.mkdirs();
			    // Every call overwrites the same share.jpg.
			    File file=new File(SCREEN_SHOTS_LOCATION + File.separator + "share.jpg");
			    FileOutputStream fos = new FileOutputStream(file);
			    Log.e("Archery", "Screen Save Success!");
			    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			    fos.close();
		  }
			catch (Exception e) {
			    Log.e("Archery", String.valueOf(e.getCause()));
			    e.printStackTrace();
		}
	}
	public void WebShareApi(int type){
		SHARE_MEDIA sm;
		// Type 0 is Sina and 1 is Tencent, and any other value, such as 2 or -1, falls through to
		// QZone.
		switch (type) {
		case 0:
			sm = SHARE_MEDIA.SINA;
			break;
		case 1:
			sm = SHARE_MEDIA.TENCENT;
			break;
		default:
			sm = SHARE_MEDIA.QZONE;
			break;
		}
		// Must run before the message is built, because the text uses shareScore and both branches
		// attach shareBitmap.
		DrawSharePic();
		final UMSocialService controller =  UMServiceFactory.getUMSocialService(BaseProjectActivity.class.getName(), RequestType.SOCIAL);
		//添加分享消息数据体
		UMShareMsg shareMsg = new UMShareMsg();
		//设置文字
		shareMsg.text = "玩《天天爱射箭》，得百元话费，更有神秘大礼！我已经射了"+shareScore+"分，我的小伙伴你还在等什么？还不快来射！猛击下载地址：http://downloads.example/moreGame/download/archery_360.apk"; 
		
		UMRichMedia shareMedia = new UMRichMedia(Bitmap2Bytes(shareBitmap), UMediaObject.MediaType.IMAGE);
		shareMsg.setMediaData(shareMedia);
		
		// An authorised platform is posted to directly with a listener that reports start, success
		// and failure. Otherwise directShare is used and only success is reported.
		if(UMInfoAgent.isOauthed(BaseProjectActivity.getInstance(), sm)){
			controller.postShare(BaseProjectActivity.getInstance(), sm, shareMsg, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
					Toast.makeText(BaseProjectActivity.getInstance(), "开始分享.", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					if (eCode == 200) {
						if(shareCount == 0){
							BaseProjectActivity.getInstance().DoShareSuccess();
						}
						Toast.makeText(BaseProjectActivity.getInstance(), "分享成功.", Toast.LENGTH_SHORT).show();
						shareCount++;
					} else {
						String eMsg = "";
						// Only -101 gets an explanatory text, and other codes show just the
						// number.
						if (eCode == -101){
							eMsg = "没有授权";
						}
						Toast.makeText(BaseProjectActivity.getInstance(),
								"分享失败[" + eCode + "] " + 
								eMsg,
								Toast.LENGTH_SHORT).show();
						Log.e("Archery", "Share Back Code: " + eCode);
					}
				}
			});
		}else{
			/* 注册分享回调. */
			controller.registerListener(new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					// Unregisters on the first callback, so this listener handles a single share.
					controller.unregisterListener(this);
					if (eCode == 200) {
						if(shareCount == 0){
							BaseProjectActivity.getInstance().DoShareSuccess();
						}
						Log.e("Archery", "Web Share Success!!!");
						Toast.makeText(BaseProjectActivity.getInstance(), "分享成功.", Toast.LENGTH_SHORT).show();
						shareCount++;
					}
				}
			});
			controller.setShareContent("玩《天天爱射箭》，得百元话费，更有神秘大礼！我已经射了"+shareScore+"分，我的小伙伴你还在等什么？还不快来射！猛击下载地址：http://downloads.example/moreGame/download/archery_360.apk");
			UMImage shareImage = new UMImage(BaseProjectActivity.getInstance(), shareBitmap);
			controller.setShareMedia(shareImage);
			// Text and image are set on the controller beforehand because directShare sends the
			// controller's current content.
			controller.directShare(BaseProjectActivity.getInstance(), sm, null);
		}
	}
	
	/**
	 * Encodes at JPEG quality 100 into memory for the rich-media message, apart from the
	 * quality-90 file saved by saveSharePic.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm){
		   ByteArrayOutputStream baos = new ByteArrayOutputStream();
		   bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		   return baos.toByteArray();
		}
		/**
		 * These native methods have no Java body, so their library must be loaded before
		 * DrawSharePic calls them, or an UnsatisfiedLinkError is thrown.
		 */
		public native void getShareScore();
		public native String getNickName();
}
