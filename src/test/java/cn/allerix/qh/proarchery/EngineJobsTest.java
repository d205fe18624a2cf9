package cn.allerix.qh.proarchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.allerix.qh.constant.ConstantNet;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMRichMedia;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EngineJobsTest extends GameTestBase {

	/**
	 * Counts exact matches in printed, so a line printed twice counts 2. A line printed from a
	 * background thread ends in " (off main)" and does not match a pattern written without that
	 * suffix.
	 */
	private long count(String line) {
		return printed.stream().filter(line::equals).count();
	}

	/** the shares to that platform, of the share picture, that the social stand-in answered with that code */
	private long shares(String platform, int code) {
		// Matches lines such as social: share to SINA "text" 480x250 -> 200. The prefix fixes the
		// platform and the opening quote, and the suffix fixes the picture size and the result
		// code, so the share text in between may be anything.
		return printed.stream().filter(line -> line.startsWith("social: share to " + platform + " \"")
				&& line.endsWith("\" 480x250 -> " + code)).count();
	}

	@Test
	public void networkCheckTellsTheEngineOrAsksForTheSettings() {
		// Launch leaves the network connected, so the check reports straight to the engine. idle()
		// then runs anything it posted to the main thread.
		game.checkConnection();
		idle();
		assertTrue(wasPrinted("engine: ConnectionOK()"));

		// With no active network, ConnectionUtil.isConn sees a null NetworkInfo. The check then
		// takes the other branch: it flags the engine and shows the settings dialog.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		game.checkConnection();
		idle();
		assertTrue(wasPrinted("engine: SetConnectionFlag()"));
		shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Robolectric records the started intent instead of launching it, so its action can be
		// read back here.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void goldIsAddedOnlyForAPaidOrder() {
		for (int index : new int[] { 0, 4 }) {
			game.alipay_code_index = index;
			game.StartMMOrder();
			idle();
			assertTrue(wasPrinted("billing: order YOUR_PAYCODE_" + (index + 1) + " unpaid"));
		}
		// An unpaid order only shows a toast with the purchase reason, with no dialog and no gold.
		assertEquals("订购结果：" + Purchase.getReason(Purchase.NOT_PAID), ShadowToast.getTextOfLatestToast());
		assertNull(shownDialog());
		assertFalse(wasPrinted("engine: AddPurchaseGold()"));

		// Clearing the records first means the assertion below sees only this order's analytics
		// event.
		MobclickAgent.records.clear();
		// payNextOrder pays just the next order. Index 2 therefore gives a paid paycode 3, adds
		// gold and records recharge_id=3.
		Purchase.getInstance().payNextOrder();
		game.alipay_code_index = 2;
		game.StartMMOrder();
		idle();
		assertTrue(wasPrinted("engine: AddPurchaseGold()"));
		assertEquals(Collections.singletonList("recharge_id=3"), MobclickAgent.records);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Paycode:YOUR_PAYCODE_3"));
		assertNull(shownDialog());
	}

	@Test
	public void nickNameGoesToTheEngineAsItIsTyped() {
		EditText nickName = game.findViewById(R.id.editText1);
		// showEdit changes visibility and focus through the main thread, hence the idle() before
		// checking.
		game.showEdit();
		idle();
		assertEquals(View.VISIBLE, nickName.getVisibility());
		assertTrue(nickName.hasFocus());
		// Each append reaches the engine, so it sees "Ro" and then "Robin". The Done action sends
		// the whole name again, which makes "Robin" appear twice.
		nickName.append("Ro");
		nickName.append("bin");
		assertTrue(wasPrinted("engine: GetNAME(Ro)"));
		nickName.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(View.GONE, nickName.getVisibility());
		assertEquals(2, count("engine: GetNAME(Robin)"));

		game.clearEditText();
		idle();
		assertEquals("", nickName.getText().toString());
	}

	@Test
	public void rankPageAndBillboardShowAndHide() throws Exception {
		WebView rank = game.findViewById(R.id.rankWv);
		game.CallWebView();
		idle();
		assertEquals(View.VISIBLE, rank.getVisibility());
		game.CloseWebView();
		idle();
		assertEquals(View.GONE, rank.getVisibility());

		WebView billboard = game.findViewById(R.id.billboardWv);
		BaseProjectActivity.InJavaScriptLocalObj page =
				(BaseProjectActivity.InJavaScriptLocalObj) shadowOf(billboard).getJavascriptInterface("local_obj");
		// 801 characters is one more than 800. A source of 801 characters shows the billboard and
		// refreshes it, while exactly 800 characters keeps it hidden, as the second half of this
		// test checks.
		char[] content = new char[801];
		Arrays.fill(content, 'x');
		// the page's script reaches what the bridge marks for it alone, and not getClass() or what that leads to
		assertTrue(game.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1);
		assertNotNull(page.getClass().getMethod("showSource", String.class).getAnnotation(JavascriptInterface.class));
		page.showSource(new String(content));
		game.CallBillBoard();
		idle();
		assertEquals(View.VISIBLE, billboard.getVisibility());
		assertTrue(wasPrinted("engine: RefreshBillBoard()"));
		DisplayMetrics screen = game.getResources().getDisplayMetrics();
		// The billboard is sized as 640x360 on a 1280x720 design and scaled to the screen: a
		// 1920x1080 screen gives 960x540. Each side is truncated to an int.
		assertEquals((int) (screen.widthPixels / 1280f * 640), billboard.getLayoutParams().width);
		assertEquals((int) (screen.heightPixels / 720f * 360), billboard.getLayoutParams().height);
		game.CloseBillBoard();
		idle();
		assertEquals(View.GONE, billboard.getVisibility());

		// With exactly 800 characters the billboard stays hidden and the engine is sent to the
		// user guide instead.
		page.showSource(new String(content, 0, 800));
		game.CallBillBoard();
		idle();
		assertEquals(View.GONE, billboard.getVisibility());
		assertTrue(wasPrinted("engine: RefreshUserGuide()"));
	}

	@Test
	public void scoreIsSharedWithItsPictureAndTheFirstSuccessTold() throws Exception {
		// webShare is a private field, so it is read by reflection through Start.field.
		WebShare webShare = (WebShare) Start.field(game, "webShare").get(game);
		webShare.shareScore = 120;
		game.GetNAME("Robin");
		game.event_id = 1;
		game.CallWebShare();
		idle();
		game.event_id = 5;
		game.CallWebShare();
		idle();
		assertEquals(1, shares("TENCENT", -101));
		assertEquals(1, shares("QZONE", -101));

		// Once SINA is signed in, both shares succeed with 200, yet DoShareSuccess reaches the
		// engine only once.
		UMInfoAgent.signedIn.add(SHARE_MEDIA.SINA);
		game.event_id = 0;
		game.CallWebShare();
		game.CallWebShare();
		idle();
		assertEquals(2, shares("SINA", 200));
		assertEquals(1, count("engine: DoShareSuccess()"));
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());

		// The last posted message must carry the score in its text and a picture whose JPEG bytes
		// decode.
		UMShareMsg posted = UMServiceFactory.getUMSocialService(BaseProjectActivity.class.getName(), RequestType.SOCIAL).posted;
		assertTrue(posted.text.contains("我已经射了120分"));
		byte[] jpeg = ((UMRichMedia) posted.media).data;
		assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
		// The same picture is saved as share.jpg. It must be 480 wide with a strongly red corner,
		// and some pixel in the box x 300..439, y 95..169 must be dark in red, where the text is
		// drawn.
		byte[] file = Files.readAllBytes(Paths.get(webShare.SCREEN_SHOTS_LOCATION, "share.jpg"));
		Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
		assertEquals(480, saved.getWidth());
		assertTrue(Color.red(saved.getPixel(10, 10)) > 200);
		boolean text = false;
		for (int x = 300; x < 440; x++) {
			for (int y = 95; y < 170; y++) {
				text |= Color.red(saved.getPixel(x, y)) < 60;
			}
		}
		assertTrue(text);
	}

	@Test
	public void eventsReachTheAnalyticsWithTheirLabels() {
		// Each event method records its name with event_id, here 3. RechargeEvent instead uses
		// alipay_code_index + 1, so 1 becomes recharge_id=2. Pausing and resuming add pause and
		// resume in order.
		MobclickAgent.records.clear();
		game.event_id = 3;
		game.BuyPropEvent();
		game.TrackEvent();
		game.DoubleEvent();
		game.CalmEvent();
		game.NoFogEvent();
		game.LevelEvent();
		game.alipay_code_index = 1;
		game.RechargeEvent();
		game.onPause();
		game.onResume();
		assertEquals(Arrays.asList("shop_prop_id=3", "level_track=3", "level_double=3", "level_calm=3", "level_nofog=3",
				"level_id=3", "recharge_id=2", "pause", "resume"), MobclickAgent.records);
	}

	@Test
	public void feedbackOpensItsScreen() {
		game.CallFeedBack();
		// CallFeedBack starts the feedback screen directly, so no idle() is needed before reading
		// the intent.
		assertEquals(FeedbackAgent.ACTION_FEEDBACK, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void loadingShowsWhileTheEnginesCallForTheConnectionRuns() throws Exception {
		ImageView image = game.findViewById(R.id.loadingBtn);
		ImageView background = game.findViewById(R.id.loadingBg);
		// The array size assumes CONN_RACE_ENTER is the largest of these ids: any larger id would
		// be out of bounds here.
		String[] calls = new String[ConstantNet.CONN_RACE_ENTER + 1];
		calls[ConstantNet.CONN_LOGIN] = "LoadUser";
		calls[ConstantNet.CONN_GET_PHYSICAL] = "visitHp";
		calls[ConstantNet.CONN_USE_PHYSICAL] = "useHp";
		calls[ConstantNet.CONN_BUY_PHYSICAL] = "buyHp";
		calls[ConstantNet.CONN_BUY_PROP] = "buyProp";
		calls[ConstantNet.CONN_LEVEL_ACCOUNT] = "levelAccount";
		calls[ConstantNet.CONN_RACE_ACCOUNT] = "uploadScore";
		calls[ConstantNet.CONN_RECHARGE] = "Recharge";
		calls[ConstantNet.CONN_SHARE] = "Share";
		calls[ConstantNet.CONN_SHOP] = "RefreshShop";
		calls[ConstantNet.CONN_CONTINUE] = "continueRace";
		calls[ConstantNet.CONN_ROUND_ACCOUNT] = "roundAccount";
		calls[ConstantNet.CONN_RACE_ENTER] = "enterRace";
		for (int id = 0; id < calls.length; id++) {
			// Idling first keeps work left over from the previous id out of this round.
			idle();
			// conn_id decides which engine call Loading makes on its background thread.
			game.conn_id = id;
			game.Loading();
			// runs what the main thread holds up to the loading's show: the list that the start fetches may come first
			for (int task = 0; task < 5 && image.getVisibility() != View.VISIBLE; task++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			// The spinner and its background must be shown, with an animation, while the call
			// runs. Both must be gone once the engine call has printed from off the main thread.
			assertEquals(View.VISIBLE, image.getVisibility());
			assertEquals(View.VISIBLE, background.getVisibility());
			assertNotNull(image.getAnimation());
			String call = "engine: " + calls[id] + "() (off main)";
			waitFor(() -> wasPrinted(call) && image.getVisibility() == View.GONE);
			assertEquals(View.GONE, background.getVisibility());
		}
	}

	@Test
	public void engineChecksRunOffTheMainThread() throws Exception {
		// Each check hands its engine call to another thread. The " (off main)" suffix added by
		// GameTestBase shows this.
		game.checkActivateCode();
		game.checkPhone();
		game.downLoadRankData();
		game.checkNickName();
		waitFor(() -> wasPrinted("engine: CheckActivation() (off main)") && wasPrinted("engine: CheckPhone() (off main)")
				&& wasPrinted("engine: DownLoadRankData() (off main)") && wasPrinted("engine: CheckNickName() (off main)"));
	}

	@Test
	public void runningCheatToolBringsTheWarning() throws Exception {
		assertNull(shownDialog());
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		// The game notices a running process with this name from the background, so waitFor polls
		// until the warning dialog appears.
		process.processName = "com.gamekiller.app";
		shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
		waitFor(() -> shownDialog() != null);
		assertEquals("为保障游戏公平性，请勿使用第三方软件！", shadowOf(shownDialog()).getMessage());
	}
}
