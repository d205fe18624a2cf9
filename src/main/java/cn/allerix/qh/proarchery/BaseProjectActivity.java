/*
 * Hosts a native-code game inside an OpenGL activity and gives that native side Java services:
 * analytics events, in-app billing orders, an update check with APK download, WebView and
 * scrolling-text billboards, a name-entry field, a loading spinner and a scan for listed cheat
 * tools. Native methods and worker threads don't touch views directly; they post numbered messages
 * to two handlers bound to the main looper, and those handlers change the UI. Static fields hold
 * state the native side reads back, such as the back-press flag and SD-card state. Shared fields
 * such as result, updateInfo, downLoadPath and billboardContent are written on worker threads and
 * read later on the main thread.
 */
package cn.allerix.qh.proarchery;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.allerix.qh.constant.ConstantNet;
import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import pa.chidori.graphics.GLES2Activity;
import pa.chidori.io.Gesture;
import pa.chidori.io.KeyInput;

public class BaseProjectActivity extends GLES2Activity {
	/**
	 * Filled in by the native SetEventId call; each analytics method calls it first and then
	 * reports this value as a string.
	 */
	public int event_id;
	private String result;
	private String filename;
	private String fileNa;

	/**
	 * Passed to purchase.setAppInfo in onCreate together with APPKEY, and appended to the window
	 * title.
	 */
	final String APPID = "YOUR_MM_APPID";
	final String APPKEY = "YOUR_MM_APPKEY";

	private String fileEx;
	/**
	 * Stays "noUpdate" until connectionService gets an HTTP 200 reply, so until then message 2
	 * never opens the upgrade dialog.
	 */
	private String updateInfo = "noUpdate";
	/**
	 * Content length reported by the download connection; it becomes the progress dialog maximum
	 * when message 0 arrives.
	 */
	private int fileSize;
	private String appVersion;

	/**
	 * Running byte count of the current download, written by the download thread and read by the
	 * main-thread handler for messages 0 and 1.
	 */
	private int downLoadFileSize;

	private Vibrator vib;

	private WebView rankWv;
	private WebView billboardWv;

	/**
	 * Markup for the menu ticker, refreshed every 30 seconds by the polling thread and rendered by
	 * messages 12 and 17.
	 */
	String menuBillboard = "";
	String rankBillboard = "";
	String imei = "";
	String billboardContent = "";

	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;

	private ProgressDialog progressDialog;
	private String[] resultStrings;

	private URLConnection conn;

	private String downLoadPath;
	private HttpClient httpClient;
	private String packageName;
	/**
	 * Holds the body of the daily login reply, or null if no HTTP 200 reply has been received; the
	 * update check runs only when it is non-null.
	 */
	public static String isFirstInOneDay;

	private TextView scrollTxt;
	private TextView menuScrollTxt;
	private EditText editText;
	private WebShare webShare;
	
	private Context context;
	static String name = "";
	static int sdcard_ok = 0;
	/**
	 * Set to 1 by onBackPressed and read through getPressBack, so the game decides what Back does;
	 * initPressBack sets it back to 0.
	 */
	static int isPressBack = 0;

	Animation  anim;
	ImageView loadingImageView;
	ImageView loadingBgView;
	/**
	 * Keeps the download loop in down_file running while true; clearing it from another thread
	 * ends the loop after the current chunk and skips the completion message.
	 */
	public boolean isDownFile;

	/**
	 * Set only by the first instance constructed, so getInstance keeps returning that first
	 * activity even if more are created later.
	 */
	static BaseProjectActivity _instance = null;
	static GLES2Activity activity;

	static {
		// Both libraries must be loaded before any native method of this class is called, so they
		// are loaded once when the class initializes.
		System.loadLibrary("openal");
		System.loadLibrary("base");
	}

	/**
	 * Records the first instance only; later instances leave _instance unchanged.
	 */
	public BaseProjectActivity() {
		super();
		if (_instance == null) {
			_instance = this;
		}
	}
	/**
	 * Fallback text when a URL fetch fails: GetUrlContent returns it on any exception, and
	 * initScrollText shows it before the first fetch finishes.
	 */
	final String NET_ERROR = "  很抱歉，数据加载失败。当前网络无连接或不稳定，请检查网络。                                                                                                                                                                             ";
	final String LOADING = "  正在加载当前排行榜数据，请稍候...                                                                                        ";
	/**
	 * Ratio of the real display to a 1280x720 layout; initWebView sets both, and every position
	 * helper multiplies layout coordinates by them.
	 */
	private float heightScale;
	private float widthScale;
	private int fontSize;
	/**
	 * Gates the 30-second ticker polling loops: message 14 sets it false to pause fetching, and
	 * message 12 sets it true again.
	 */
	private boolean loadScrollTxt = true;

	/** ProgressDialog */
	private ProgressDialog mProgressDialog;

	/**
	 * Show ProgressDialog
	 */
	private void showProgressDialog() {
		// Creates the dialog only on the first call and shows it only if it is not already
		// visible, so repeated calls open one dialog.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(BaseProjectActivity.this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Returns the instance recorded by the constructor, or null before any instance exists.
	 */
	public static BaseProjectActivity getInstance() {
		return _instance;
	}

	/**
	 * Builds the path from downLoadPath, so that field must be set first; the package-archive MIME
	 * type lets the system installer open the file.
	 */
	private void openFile(String apkName) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		Uri uri = Uri.fromFile(new File(downLoadPath + apkName));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");

		startActivity(intent);
	}

	/**
	 * Accepts the APK only if the archive can be parsed with signatures, names this app's package,
	 * and has a signature array equal to the installed app's. Any exception while checking counts
	 * as a failure.
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return own.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Delivers download progress codes to handler on its looper, so a worker thread never updates
	 * the progress dialog directly.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	public void down_file(String url, String path) throws IOException {
		filename = url.substring(url.lastIndexOf("/") + 1);
		Log.e("aaaaaaaaaaaaaa", filename);
		URL myURL = new URL(url);
		conn = myURL.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.connect();
		InputStream is = conn.getInputStream();
		this.fileSize = conn.getContentLength();
		// An unknown or zero length is treated as failure because the progress dialog needs a
		// maximum; the IOException reaches DownFileThread, which sends -1.
		if (this.fileSize <= 0) {
			is.close();
			throw new IOException("无法获知文件大小");
		}
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		// The download is saved directly under path, so path must end with a separator, as
		// setMkdir guarantees.
		FileOutputStream fos = new FileOutputStream(path + filename);
		byte buf[] = new byte[1024];
		this.downLoadFileSize = 0;

		sendMsg(0);
		try {
			// Reads in 1 KB chunks and sends one progress message per chunk, so a 1 MB file posts
			// about 1024 progress messages.
			do {
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);

				this.downLoadFileSize += numread;

				sendMsg(1);
			} while (isDownFile);
		} finally {
			fos.close();
			is.close();
		}

		// Completion is reported only if the loop was not stopped by clearing isDownFile.
		if (this.isDownFile) {
			sendMsg(2);
		}
	}

	/**
	 * True only when external storage is mounted read-write.
	 */
	public static boolean checkSDCard() {

		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

	}

	/**
	 * Always returns a directory path ending in the separator: the external storage root when
	 * mounted, otherwise the app cache directory.
	 */
	public static String setMkdir(Context context) {
		String filePath;
		if (checkSDCard()) {
			filePath = Environment.getExternalStorageDirectory() + File.separator;
		} else {
			filePath = context.getCacheDir().getAbsolutePath() + File.separator;
		}

		return filePath;
	}

	/**
	 * Blocking HTTP call, run only from worker threads. It records the version name and code, then
	 * posts today's date, the device id and this class's Java package name. On a 200 reply the
	 * body goes into the static isFirstInOneDay.
	 */
	private void isFirstInOneDay() {
		String url = "http://download.gamestudio.example/android_push/userLogin.php";
		HttpPost httpRequest = new HttpPost(url);
		packageName = BaseProjectActivity.class.getPackage().getName();
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
			appVerCode = info.versionCode;
			Log.e("Archery","App Version Name: "+appVersion);
			Log.e("Archery","App Version Code: "+appVerCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The date is sent as yyyy-MM-dd, for example "2020-01-05", in the device's default time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String nowTime = format.format(new Date());
		Log.e("aaaaaaa", nowTime);
		packageName = BaseProjectActivity.class.getPackage().getName();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("time", nowTime));
		params.add(new BasicNameValuePair("imsi_code", imei));
		params.add(new BasicNameValuePair("gameName", packageName));
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(httpEntity);
			httpClient = new DefaultHttpClient();
			// Both the socket and connection timeouts are 5 seconds, and each failure type is only
			// logged, so isFirstInOneDay keeps its earlier value.
			httpClient.getParams().setIntParameter("http.socket.timeout", 5000);
			httpClient.getParams().setIntParameter("http.connection.timeout",
					5000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The whole body is stored, and only its non-null value is tested afterwards.
				isFirstInOneDay = EntityUtils.toString(httpResponse.getEntity());
				Log.e("aaaaaaaaa", isFirstInOneDay);
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shuts down the client created just above, so each call opens and releases its own
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Blocking version check that posts the class's package and version name. On a 200 reply it
	 * keeps the full body in result, which dialog later splits, and copies the flag slice into
	 * updateInfo.
	 */
	private void connectionService() {
		String url = "http://download.gamestudio.example/android_push/ver_cmp.php";
		HttpPost httpRequest = new HttpPost(url);
		packageName = BaseProjectActivity.class.getPackage().getName();
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("packageName", packageName));
		params.add(new BasicNameValuePair("appVersion", appVersion));
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(httpEntity);
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setIntParameter("http.socket.timeout", 5000);
			httpClient.getParams().setIntParameter("http.connection.timeout",
					5000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Other status codes leave both result and updateInfo unchanged.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
				// characters 6..9 of the reply carry the update flag
				updateInfo = (String) result.subSequence(6, 10);
				Log.e("Archery",updateInfo);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Runs the download on a worker thread using resultStrings, so dialog must have split result
	 * first. Any I/O failure is turned into message -1, which closes the progress dialog.
	 */
	public class DownFileThread implements Runnable {
		public void run() {
			try {
				isDownFile = true;
				down_file(resultStrings[1], downLoadPath);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				sendMsg(-1);
			} catch (IOException e) {
				e.printStackTrace();
				sendMsg(-1);
			}
		}
	}

	/**
	 * Splits the version reply on literal '*' characters; element 1 is used as the download URL
	 * and element 2 as the dialog text.
	 */
	protected void dialog() {
		// The regex escape is needed because split takes a pattern and a bare '*' is not a valid
		// one.
		resultStrings = result.split("\\*");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(resultStrings[2]);
		builder.setCancelable(false);
		builder.setTitle("提示");
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The progress dialog is created before the download thread starts, because the
				// handler's messages 0, 1, 2 and -1 all use it.
				progressDialog = new ProgressDialog(BaseProjectActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("请稍等......");
				progressDialog.setTitle("下载数据中");
				progressDialog.show();
				progressDialog.setCancelable(false);

				// The download runs off the main thread; the handler delivers its progress back to
				// the main thread.
				new Thread(new DownFileThread()).start();
			}
		});
		// Declining only shows a warning that scores may not upload; the app keeps running on the
		// old version.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Toast.makeText(
						getInstance(),
						"未更新至最新版本,您的分数可能无法上传",
						Toast.LENGTH_LONG).show();

			}
		});
		builder.create().show();
	}

	/**
	 * These wrappers run blocking native calls on new threads so the caller's thread is not held
	 * up.
	 */
	public void checkActivateCode(){
		new Thread(){
			public void run(){
				CheckActivation();
			}
		}.start();
	}

	public void checkPhone(){
		new Thread(){
			public void run(){
				CheckPhone();
			}
		}.start();
	}

	public void downLoadRankData(){
		new Thread(){
			public void run(){
				DownLoadRankData();
			}
		}.start();
	}

	public void checkNickName(){
		new Thread(){
			public void run(){
				CheckNickName();
			}
		}.start();
	}

	/**
	 * Shows the loading text right away through message 13, then fetches the top-ten markup for
	 * this device id in the background and renders it with message 18.
	 */
	public void rankBillboardThread(){
		rankBillboard = LOADING;
		showRankScrollTxt();
		new Thread(){
			public void run(){
				// On failure GetUrlContent returns NET_ERROR, so the ticker shows the network
				// error text instead of staying empty.
				rankBillboard = GetUrlContent("http://app.gamestudio.example/Archery_v4/logic/get_top_10.php?imei="+imei);
				Log.e("Archery","Rank BillBoard Content: "+rankBillboard);
				mHandler.sendMessage(mHandler.obtainMessage(18));
			}
		}.start();
	}

	/**
	 * Every event method that calls SetEventId first sends the event_id it produces; the native
	 * call runs before the value is read.
	 */
	public void BuyPropEvent(){
		SetEventId();
		MobclickAgent.onEvent(this, "shop_prop_id", event_id + "");
	}

	/**
	 * Sends the pay-code index plus one, so index 0 is reported as "1"; it does not call the
	 * native setter first.
	 */
	public void RechargeEvent(){
		MobclickAgent.onEvent(this, "recharge_id", (alipay_code_index+1) + "");
	}

	public void TrackEvent(){
		SetEventId();
		MobclickAgent.onEvent(this, "level_track", event_id + "");
	}

	public void DoubleEvent(){
		SetEventId();
		MobclickAgent.onEvent(this, "level_double", event_id + "");
	}

	public void CalmEvent(){
		SetEventId();
		MobclickAgent.onEvent(this, "level_calm", event_id + "");
	}

	public void NoFogEvent(){
		SetEventId();
		MobclickAgent.onEvent(this, "level_nofog", event_id + "");
	}

	public void LevelEvent(){
		SetEventId();
		MobclickAgent.onEvent(this, "level_id", event_id + "");
	}

	/**
	 * Makes the hidden field visible and focused before toggling the soft keyboard, so typed text
	 * goes into it.
	 */
	public void showKeyboard()    //显示虚拟键盘 
	{
		editText.setVisibility(View.VISIBLE);
		editText.requestFocus();  
		InputMethodManager inputManager =  
				(InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE );
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public int appVerCode;


	/**
	 * Runs the billing order on the main thread through message 1 instead of on the caller's
	 * thread.
	 */
	public void StartMMOrder(){
		mHandler.sendMessage(mHandler.obtainMessage(1));
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		// The layout is set first because every findViewById below depends on it.
		Log.e("Archery","Activity Creat Start!");
		// The result is stored for getSDCardState, so the native side can ask whether external
		// storage was mounted at startup.
		if(Environment.getExternalStorageState().equals(    
                android.os.Environment.MEDIA_MOUNTED)){
			sdcard_ok = 1;
		}
		context = this;
		setContentView(R.layout.main);

		// view3d is assigned before super.onCreate runs.
		view3d = (SurfaceView) findViewById(R.id.SurfaceView01);
		editText = (EditText)findViewById(R.id.editText1); 
		editText.setFocusable(true);
		// When the field is visible, Done, Back or Enter closes the keyboard and posts message 4.
		// When it is already hidden, any editor action does the same. Returning true consumes the
		// action.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {      
			@Override  
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{  
				int visibility = v.getVisibility();
				if(visibility!=View.GONE && visibility!=View.INVISIBLE){
					if(actionId==EditorInfo.IME_ACTION_DONE || (event !=null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) || 
							(event !=null && event.getKeyCode() ==KeyEvent.KEYCODE_ENTER) ) 
					{
						InputMethodManager imm =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  

						cancelEdit();

						return true;  
					}  
				}else{
					InputMethodManager imm =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  

					cancelEdit();

					return true;  
				}
				// Other actions on a visible field fall through to the default editor handling.
				return false;  
			}  
		}); 
		
		// Every edit pushes the full current text to the native side, so it always has the latest
		// name even without a Done action.
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				name = editText.getText().toString();
				GetNAME(name);
				Log.e("Archery","Keyboard1 :"+name);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		
		// Both helpers read the layout and screen metrics, and initScrollText starts its polling
		// thread here.
		initWebView();
		initScrollText();
		webShare = new WebShare();
		super.onCreate(icicle);
		
		vib =(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		// Uses the telephony device id when available, otherwise the secure Android id. The value
		// is used as the native device id, a query parameter, a login field and the push alias.
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		if(imei == null){
			 imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		GetDeviceImei(imei);
		activity = this;
	    // The wake lock keeps the screen on during play.
	    powerManager = (PowerManager)getSystemService(POWER_SERVICE);  
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		// Without reference counting, the acquires in onCreate and onResume don't stack, and the
		// single release in onPause frees it.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
		setTitle(getResources().getString (R.string.app_name)
				+ "(APPID:" + APPID + ")");
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");

		context = this;

		/** 计费状态接收Handler，使用UI线程 **/
		IAPHandler iapHandler = new IAPHandler(this);
		/** 创建计费监听器实例 **/
		mListener = new IAPListener(this, iapHandler);
		// The billing result handler and listener are created before init, and the same listener
		// is used again for every order.
		purchase = Purchase.getInstance();

		/** 请在此处填写应用的APPKEY **/
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If billing init throws, onCreate returns here and skips the update thread, the cheat
		// scan, the signature, push setup and the loading views below.
		try {
			purchase.init(context, mListener);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Blocking network calls run off the main thread. The version check runs only if the daily
		// login returned a 200 body.
		new Thread() {
			public void run() {
		        downLoadPath = setMkdir(BaseProjectActivity.this);
				isFirstInOneDay();
				if(isFirstInOneDay != null){
					connectionService();
				}
			}
		}.start();

		Log.e("Archery","Activity Creat Done!");

		// Starts the background scan for listed cheat tools.
		TestExceptionApp();
		signCode = Sign.getSign(this,"cn.allerix.qh.proarchery");
		GetSignCode(signCode);
		Log.e("Archery","App Sign: "+ signCode);



		// Push setup registers the device id as the alias, so messages can target this device.
		JPushInterface.setDebugMode(false); 	//关闭调试日志
		JPushInterface.init(this);     		// 初始化 JPush
		JPushInterface.setAlias(this, imei, null);

		loadingImageView = (ImageView)findViewById(R.id.loadingBtn);
		loadingBgView = (ImageView)findViewById(R.id.loadingBg);
		
		// The loading views and animation are needed by LoadHandler, which Loading triggers.
		anim = AnimationUtils.loadAnimation(this, R.anim.loading);
		

	}

	/**
	 * Same background sequence as in onCreate, then posts message 2, which opens the upgrade
	 * dialog if the flag matched. The message is posted only if the daily login gave a reply.
	 */
	public void checkAppVersion(){
		new Thread() {
			public void run() {
				downLoadPath = setMkdir(BaseProjectActivity.this);
				isFirstInOneDay();
				if(isFirstInOneDay != null){
					connectionService();

					  Log.e("Archery","Check For AppVerSion Start!");
					  
					  mHandler.sendMessage(mHandler.obtainMessage(2));
					  
					  Log.e("Archery","Check For AppVerSion Done!");

				}
			}
		}.start();
	}

	private String getSign(Context context) {
		List<PackageInfo> apps = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		while (iter.hasNext()) {
			PackageInfo packageinfo = iter.next();
			String packageName = packageinfo.packageName;
			if (packageName.equals(this.getPackageName())) {
				return packageinfo.signatures[0].toCharsString();
			}
		}
		return null;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the activity. Codes: 0 starts the download, 1 reports progress, 2 means it finished, and -1
	 * means it failed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Messages are handled only while the handling thread is not interrupted.
			if (!Thread.currentThread().isInterrupted()) {

				switch (msg.what) {

				case 0:

					// Sets the maximum before the first progress update so the bar is scaled to
					// the reported content length.
					progressDialog.setMax(fileSize);
					progressDialog.setProgress(downLoadFileSize);

					break;
				case 1:
					progressDialog.setProgress(downLoadFileSize);

					break;
				case 2:
					progressDialog.dismiss();
					// The signature check runs before installing: an APK that fails it is deleted
					// and reported as a failed download, and the activity stays open.
					File apkFile = new File(downLoadPath + filename);
					if (!isSignedAsThisApp(apkFile)) {
						apkFile.delete();
						Toast.makeText(BaseProjectActivity.this, "网络原因，下载失败！",
								Toast.LENGTH_LONG).show();
						break;
					}
					Toast.makeText(BaseProjectActivity.this,
							"文件下载完成", Toast.LENGTH_LONG).show();

					openFile(filename);
					finish();
					break;

				// Sent by DownFileThread on any IOException; closes the progress dialog and shows
				// the failure toast.
				case -1:

					progressDialog
					.dismiss();
					Toast.makeText(BaseProjectActivity.this, "网络原因，下载失败！",
							Toast.LENGTH_LONG).show();

					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	private String signCode = "";
	public int conn_id = 0;

	/**
	 * Lets the native side request the upgrade check result on the main thread.
	 */
	public void checkUpdate(){
		mHandler.sendMessage(mHandler.obtainMessage(2));
	}
	/**
	 * Native bridge methods implemented in the loaded libraries; those taking strings pass values
	 * from Java to the native side.
	 */
	public native void SetPayCodeIndex();
	public native void SetEventId();
	public native void SetConnId();
	public native void GetDeviceImei(String imei);
	public native void GetNAME(String name);
	public native void ConnectionOK();
	public native void SetConnectionFlag();
	public native void RefreshBillBoard();
	public native void RefreshUserGuide();
	public native void GetSignCode(String signCode);
	public native void Share();
	public native void DownLoadRankData();
	public native void LoadUser();
	public native void visitHp();
	public native void useHp();
	public native void buyHp();
	public native void buyProp();
	public native void levelAccount();
	public native void uploadScore();
	public native void Recharge();
	public native void RefreshShop();
	public native void continueRace();
	public native void AddPurchaseGold();
	public native void roundAccount();
	public native void CheckPhone();
	public native void enterRace();
	public native void checkUnlock();
	public native void DoShareSuccess();
	public native void CheckActivation();
	public native void CheckNickName();
	public native void SetVibrate();
	
	/**
	 * Indexed by alipay_code_index, so valid indices are 0 to 4.
	 */
	final String LEASE_PAYCODE[] = { "YOUR_PAYCODE_1", "YOUR_PAYCODE_2",
			"YOUR_PAYCODE_3", "YOUR_PAYCODE_4","YOUR_PAYCODE_5" };

	/**
	 * SetPayCodeIndex runs first so the native side can set alipay_code_index before it is read.
	 * An index outside 0 to 4 throws inside the try and is only logged, which leaves the progress
	 * dialog showing.
	 */
	public void MMOrder() {
		SetPayCodeIndex();
		Log.e("Archery", "PayCodeIndex :"+alipay_code_index);
		try {
			showProgressDialog();
			// The progress dialog is shown before the order starts.
			purchase.order(this, LEASE_PAYCODE[alipay_code_index], mListener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Main-thread dispatcher for requests from native code and worker threads; each public wrapper
	 * below posts one of these codes.
	 */
	public class MyHandler extends Handler { 
		public MyHandler(Looper looper) { 
			super(looper); 
		} 
		@Override 
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case 0 :
				Log.e("Archery","Check Connection Start");
				// If there is no connection, it opens the network settings helper and raises the
				// native no-connection flag; otherwise it reports success to the native side.
				if(!ConnectionUtil.isConn(BaseProjectActivity.this)){
					ConnectionUtil.setNetworkMethod(BaseProjectActivity.this);
					Log.e("Archery","Connection Check: pro..");
					SetConnectionFlag();
					Log.e("Archery","Connection Result: NoCon");
				}else{
					Log.e("Archery","Connection Result: Ok");
					ConnectionOK();
				}
				Log.e("Archery","Check Connection End");
				break;
				
			case 1:
				MMOrder();
				break;
				
			case 2:
				
				Log.e("Archery","Check For Update Start!");
				// Opens the upgrade dialog only when the four flag characters equal "R*HT"; the
				// default "noUpdate" never matches.
				if(updateInfo.equals("R*HT")){
					dialog();
				}
				Log.e("Archery","Check For Update Done!");
				
				break;
				
			case 3 : 
				showKeyboard();
				break;
				
			case 4 :
				editText.setVisibility(View.GONE);
				name = editText.getText().toString();
				GetNAME(name);
				break;
				
			case 5 : 
				showExitAlert();
				break;
				
			case 6 :
				rankWv.setVisibility(View.VISIBLE);
				break;
				
			case 7 :
				rankWv.setVisibility(View.GONE);
				break;
				
			case 8 :
				SetEventId();
				webShare.WebShareApi(event_id);
				break;
				
			case 9 : 
				Log.e("Archery","Billboard length: "+billboardContent.length());
				// The page HTML captured by the JavaScript bridge must be longer than 800
				// characters before the billboard is resized and shown; otherwise the native user
				// guide is refreshed instead.
				if(billboardContent.length() >800){
					Log.e("Archery","Show Billboard Success!!");
					// On a 1920x1080 screen, both scales are 1.5, so this places the view at left
					// 480, top 277, and makes it 960 by 540.
					initWebViewPos(billboardWv,320, 185, 640, 360);
					billboardWv.setVisibility(View.VISIBLE);
					RefreshBillBoard();
				}else{
					billboardWv.setVisibility(View.GONE);
					RefreshUserGuide();
				}
				break;
				
			case 10 :
				billboardWv.setVisibility(View.GONE);
				break;
				
			case 11 : 
				editText.getText().clear();
				break;
				
			case 12 :
				loadScrollTxt = true;
				Log.e("Archery",menuBillboard);
				scrollTxt.setVisibility(View.GONE);
				menuScrollTxt.setText(Html.fromHtml(menuBillboard));
				menuScrollTxt.setVisibility(View.VISIBLE);
				break;
			case 13 : 
				Log.e("Archery",rankBillboard);
				menuScrollTxt.setVisibility(View.GONE);
				scrollTxt.setText(Html.fromHtml(rankBillboard));
				scrollTxt.setVisibility(View.VISIBLE);
				break;
			case 14:
				menuScrollTxt.setVisibility(View.GONE);
				scrollTxt.setVisibility(View.GONE);
				loadScrollTxt = false;
				break;
			case 15:
				// Cannot be cancelled; its only button ends the process with System.exit.
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseProjectActivity.this)
				.setCancelable(false).setIcon(R.drawable.icon)
				.setTitle("提示");
				builder.setMessage("为保障游戏公平性，请勿使用第三方软件！");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						System.exit(0);
					}
				}).show();
				break;
			case 17:
				menuScrollTxt.setText(Html.fromHtml(menuBillboard));
                break;
			case 18 : 
				scrollTxt.setText(Html.fromHtml(rankBillboard));
				break;
			
			default:
				break;
			
			} 
		} 
	};

	/**
	 * Every touch goes to the gesture handler first and then to the normal dispatch, so views
	 * still receive it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Gesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The key is consumed when KeyInput handles it; otherwise normal dispatch continues.
	 */
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		
		return KeyInput.onKeyEvent(event) ? true : super.dispatchKeyEvent(event);
	}
		
	public static int getPressBack(){
		return isPressBack;
	}
	
	public static int initPressBack(){
		isPressBack = 0;
		return isPressBack;
	}
	
	/**
	 * Does not call super, so Back never finishes the activity; it only raises the flag.
	 */
	@Override
	public void onBackPressed(){
		isPressBack = 1;
	}
	
	/**
	 * Compares by substring, so a fragment such as "gamekiller" matches any running process whose
	 * name contains it. A SecurityException is logged and treated as not found.
	 */
	public static boolean isServiceStarted(Context context, String package_name) {     
		boolean is_started = false;     
		try {         
			ActivityManager activity_manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);         
			List<ActivityManager.RunningAppProcessInfo> running_pro = activity_manager.getRunningAppProcesses();         
			for (ActivityManager.RunningAppProcessInfo pro : running_pro) {    
				if (pro.processName.contains(package_name)){             
					is_started = true;             
					break;         
				}     
			} 
		} 
		catch (SecurityException e){         
			e.printStackTrace(); 
		}     
		return is_started; 
	}

	/**
	 * Name fragments checked against running process names by getExceptionAppState.
	 */
	final String[] Exception_AppName = { "org.sb", "org.game.master", "org.gametool",
			"cn.mc", "gamekiller" ,"cih.game", "luckypatcher",
			"bulldog","cn.maocai","gamecheater","gamehelper.memorymanager",
			"crack.bandit","paojiao.youxia","com.muzhiwan.installer",
			"net.aisence","com.huluxia"};
	public int alipay_code_index = 0;
	
					
	/**
	 * Returns true at the first fragment found in the running process list.
	 */
	public boolean getExceptionAppState(){
		for(int i = 0;i<Exception_AppName.length;i++){
			if(isServiceStarted(this, Exception_AppName[i])){
				Log.e("Archery", "Exception App Name: " + Exception_AppName[i]);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Polls every 5 seconds until a listed process is found, then posts the warning once; after
	 * that the thread ends.
	 */
	public void TestExceptionApp(){
		new Thread(){
			public void run(){
				while(!getExceptionAppState()){
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				warnHack();
			}
		}.start();
	}

	/**
	 * Derives the scale factors from the display before placing any view.
	 */
	public void initWebView(){
		Log.e("Archery","MoBile Name: "+Build.MODEL);
		Log.e("Archery", "API Level: "+Build.VERSION.SDK);           
		Log.e("Archery", "System Version: "+Build.VERSION.RELEASE); 

		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The scale factors map a 1280x720 layout to the real screen.
		heightScale = dm.heightPixels/720f;
		widthScale = dm.widthPixels/1280f;
		// Integer division happens before the multiply, so the font size moves in steps of 4: 1920
		// pixels wide gives 6*4 = 24, and 800 wide gives 2*4 = 8.
		fontSize = (int) ((dm.widthPixels/320)*4.0f);
		
		String rankUrl = "http://app.gamestudio.example/Archery_v4.2/logic/winner_reward.php?imei=123&flag=all"; 
		rankWv = (WebView) this.findViewById(R.id.rankWv);
		
		initWebView(rankWv, rankUrl);
		initWebViewPos(rankWv,20, 140, 380, 540);

		
		final String billBoardUrl = "http://app.gamestudio.example/Archery_v4.2/logic/active.html"; 
		billboardWv = (WebView) this.findViewById(R.id.billboardWv);
		// Registers the bridge before loading the page so the injected script can call
		// local_obj.showSource.
		billboardWv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		billboardWv.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) { 
				// After each page load, the document's inner HTML is sent back through the bridge
				// into billboardContent, where message 9 measures it.
				view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + 
						"document.getElementsByTagName('html')[0].innerHTML+'</head>');"); 
				Log.e("Archery","Billboard length: "+billboardContent.length());
				super.onPageFinished(view, url);
			}
		});
		initWebView(billboardWv, billBoardUrl);
		// Starts at zero size so the billboard stays invisible until message 9 resizes it.
		initWebViewPos(billboardWv,320, 185, 0, 0);
		
		Log.e("Archery","WebView Init Success!!");
	}
	
	/**
	 * Starts another endless 30-second poll of the menu ticker. This is in addition to the one
	 * initScrollText starts, so calling it makes two loops fetch.
	 */
	public void InitBillBoard(){
		new Thread(){
			public void run(){
				while(true){
					if(loadScrollTxt){
						menuBillboard = GetUrlContent("http://app.gamestudio.example/Archery_v4.2/logic/getAward_details.php");
						mHandler.sendMessage(mHandler.obtainMessage(17));
					}
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Places both tickers with the current scale factors, which initWebView must already have set.
	 * It then starts an endless poll that fetches the menu ticker every 30 seconds while
	 * loadScrollTxt is true.
	 */
	public void initScrollText(){
		menuScrollTxt = (TextView) this.findViewById(R.id.menuScrollTxt);
		scrollTxt = (TextView) this.findViewById(R.id.scrollTxt);
		
		initScrollTextPos(menuScrollTxt,20,680,1180);
		initScrollTextPos(scrollTxt,20,680,1260);
		
		// Shows the network error text until the first fetch replaces it.
		menuBillboard = NET_ERROR;
		new Thread(){ 
			public void run(){
				while(true){
					if(loadScrollTxt){
						menuBillboard = GetUrlContent("http://app.gamestudio.example/Archery_v4.2/logic/getAward_details.php");
						mHandler.sendMessage(mHandler.obtainMessage(17));
					}
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}.start();
	}
	

	/**
	 * Text size is the derived fontSize; position and width are multiplied by the same scale
	 * factors as the WebViews, and the height is left unchanged.
	 */
	public void initScrollTextPos(TextView tv,float leftM,float topM,float width){
		tv.setTextSize(fontSize);
		RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) tv.getLayoutParams();
		layoutParams.leftMargin = (int) (widthScale*leftM);
		layoutParams.topMargin = (int) (heightScale*topM);
		layoutParams.width = (int) (widthScale*width);
		tv.setLayoutParams(layoutParams);
	}

	/**
	 * Posts to the URL with its own short-lived client and returns the UTF-8 body, with each line
	 * ending in "\n". For example, a body "a\r\nb" becomes "a\nb\n".
	 */
	public String GetUrlContent(String url) {
        String result = NET_ERROR;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"utf-8"));

			StringBuilder sBuilder = new StringBuilder();
			String line = null;
			// readLine drops line terminators, and the append adds back a single "\n" for each
			// line.
			while ((line = reader.readLine()) != null) {
				sBuilder.append(line + "\n");
			}
			is.close();
			result = sBuilder.toString(); 
		} catch (Exception e) {
			// Any failure, including a bad URL or I/O error, returns NET_ERROR unchanged.
			return result;
		} finally {
			// The connection manager is shut down on every path.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	/**
	 * On API 15 and above the view also gets a transparent background, software rendering and no
	 * overscroll. Caching is off so every load fetches fresh content, and the page is shown at an
	 * initial 120% scale.
	 */
	public void initWebView(WebView wv,String url){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			wv.getSettings().setUseWebViewBackgroundForOverscrollBackground(true);
			wv.setBackgroundColor(Color.TRANSPARENT);
			wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			wv.setOverScrollMode(View.OVER_SCROLL_NEVER);

		}

		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(url);  
		wv.setBackgroundColor(Color.TRANSPARENT);  
		wv.setClickable(false);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.requestFocus();
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		wv.setInitialScale(120);

	}

	/**
	 * Converts 1280x720 layout coordinates to screen pixels; for example, at a scale of 1.5 a left
	 * margin of 20 becomes 30.
	 */
	public void initWebViewPos(WebView wv,float leftM,float topM,float width,float height){
		RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) wv.getLayoutParams();
		layoutParams.leftMargin = (int) (widthScale*leftM);
		layoutParams.topMargin = (int) (heightScale*topM);
		layoutParams.width = (int) (widthScale*width);
		layoutParams.height = (int) (heightScale*height);
		wv.setLayoutParams(layoutParams);
	}

	/**
	 * JavaScript bridge object; showSource is called by the script injected in onPageFinished and
	 * stores the page HTML.
	 */
	final class InJavaScriptLocalObj { 
		@JavascriptInterface
		public void showSource(String html) { 
			billboardContent = html; 
		} 
	} 
	/**
	 * Finishes the activity and then ends the process.
	 */
	public void QuitGame(){
		finish();
		System.exit(0);
	}

	/**
	 * Choosing exit calls QuitGame; the other button only closes the dialog.
	 */
	public void showExitAlert() {
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle("退出游戏")
		.setMessage("确认要退出天天爱射箭吗？")
		.setPositiveButton("退出",
				new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface,
					int i) {
				QuitGame();
			}
		}
				).
				setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface,
							int i) {

					}
				}).show();
	}
	
	/**
	 * Reads conn_id after the native SetConnId call. The spinner shows before the work starts, the
	 * matching native request runs on a worker thread, and the spinner is hidden when it returns.
	 */
	public void Loading(){
		SetConnId();
		loadHandler.sendMessage(loadHandler.obtainMessage(0));
		new Thread(){
			public void run(){
				// An id with no matching case runs nothing, but the spinner is still hidden.
				switch (conn_id) {
				case ConstantNet.CONN_LOGIN:
					LoadUser();
					break;
				case ConstantNet.CONN_GET_PHYSICAL:
					visitHp();
					break;
				case ConstantNet.CONN_USE_PHYSICAL:
					useHp();
					break;
				case ConstantNet.CONN_BUY_PHYSICAL:
					buyHp();
					break;
				case ConstantNet.CONN_BUY_PROP:
					buyProp();
					break;
				case ConstantNet.CONN_LEVEL_ACCOUNT:
					levelAccount();
					break;
				case ConstantNet.CONN_RACE_ACCOUNT:
					uploadScore();
					break;
				case ConstantNet.CONN_RECHARGE:
					Recharge();
					break;
				case ConstantNet.CONN_SHARE:
					Share();
					break;
				case ConstantNet.CONN_SHOP:
					RefreshShop();
					break;
				case ConstantNet.CONN_CONTINUE:
					continueRace();
					break;
				case ConstantNet.CONN_ROUND_ACCOUNT:
					roundAccount();
					break;
				case ConstantNet.CONN_RACE_ENTER:
					enterRace();
					break;
				}
				// Sent on every path so the spinner never stays on screen.
				loadHandler.sendMessage(loadHandler.obtainMessage(1));
			}
		}.start();
	}

	public void ExitAlert(){
		mHandler.sendMessage(mHandler.obtainMessage(5));
	}


	@Override
	public void onResume() {
		super.onResume();
		// Acquiring again is harmless because the lock is not reference counted.
		wakeLock.acquire();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()  {
		super.onPause();
		// Releases the lock once; acquires are not counted, so this frees it no matter how many
		// times it was acquired.
		wakeLock.release();
		MobclickAgent.onPause(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Kills the process after the normal teardown, so native state and the background threads
		// end with it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns the value recorded in onCreate: 1 if storage was mounted, otherwise 0.
	 */
	public static int getSDCardState(){
		return sdcard_ok;
	}
	
	/**
	 * These wrappers can be called from any thread; each posts a code that MyHandler runs on the
	 * main thread.
	 */
	public void checkConnection(){
		mHandler.sendMessage(mHandler.obtainMessage(0));
	}
	
	public void showMenuScrollTxt(){
		mHandler.sendMessage(mHandler.obtainMessage(12));
	}
	
	public void showRankScrollTxt(){
		mHandler.sendMessage(mHandler.obtainMessage(13));
	}
	
	public void hideScrollTxt(){
		mHandler.sendMessage(mHandler.obtainMessage(14));
	}
	public void showEdit(){
		mHandler.sendMessage(mHandler.obtainMessage(3));
	}
	
	public void clearEditText(){
		mHandler.sendMessage(mHandler.obtainMessage(11));
	}
	
	public void cancelEdit(){
		mHandler.sendMessage(mHandler.obtainMessage(4));
	}
	
	public void CallWebShare(){
		mHandler.sendMessage(mHandler.obtainMessage(8));
	}
	
	public void CallWebView(){
		mHandler.sendMessage(mHandler.obtainMessage(6));
	}
	
	public void CloseWebView(){
		mHandler.sendMessage(mHandler.obtainMessage(7));
	}
	
	public void CallBillBoard(){
		mHandler.sendMessage(mHandler.obtainMessage(9));
	}
	
	public void CloseBillBoard(){
		mHandler.sendMessage(mHandler.obtainMessage(10));
	}
	
	/**
	 * Posts the cheat-tool warning that exits the game.
	 */
	public void warnHack(){
		mHandler.sendMessage(mHandler.obtainMessage(15));
	}
	
	public int vibrateFlag = 1;
	/**
	 * Vibrates for 100 ms only while vibrateFlag is 1.
	 */
	public void Vibrate(){
		if(vibrateFlag == 1){
			vib.vibrate(100);
		}
	}
	
	public void CallFeedBack(){
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// Stops any vibration still running when the activity is stopped.
		vib.cancel();
		
	}
	
	/**
	 * Spinner control on the main thread: 0 starts the animation and shows the views, and 1
	 * cancels it and hides them.
	 */
	public class LoadHandler extends Handler { 
		public LoadHandler(Looper looper) { 
			super(looper); 
		} 
		@Override 
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case 0 :
				loadingImageView.startAnimation(anim);
				loadingBgView.setVisibility(View.VISIBLE);
				loadingImageView.setVisibility(View.VISIBLE);
				break;
			case 1 :
				anim.cancel();
				loadingImageView.clearAnimation();
				loadingBgView.setVisibility(View.GONE);
				loadingImageView.setVisibility(View.GONE);
				break;
			}
		}
	}

		public ProgressDialog myDialog;
		LoadHandler loadHandler;
		MyHandler mHandler;
		{ 
			// Built in an instance initializer, which runs before the constructor body, so both
			// handlers are bound to the main looper before any lifecycle method or native call
			// posts to them.
			loadHandler = new LoadHandler(Looper.getMainLooper());
			mHandler = new MyHandler(Looper.getMainLooper());
		} 
		/**
		 * The listener is created in onCreate, and the same one is passed to every order. The
		 * purchase singleton is static, so all instances share it.
		 */
		public IAPListener mListener;
		public static Purchase purchase;
	
	

}
