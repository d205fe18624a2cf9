/*
 * Checks what launching the game sets up and how the activity then reacts to the device. The
 * checks cover the layout's views, the device id and certificate serial passed to the engine, the
 * push alias and the wake lock. They also cover the storage directory, input forwarding, the exit
 * dialog and vibration. Each test starts from the game that GameTestBase launched through
 * Start.launch, which installs the device id, the signing certificate and a mounted card.
 */
package cn.allerix.qh.proarchery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class GameStartTest extends GameTestBase {

	@Test
	public void startShowsTheLayoutAndHandsTheEngineTheDeviceIdAndSignature() throws Exception {
		assertTrue(game.findViewById(R.id.SurfaceView01) instanceof SurfaceView);
		assertTrue(game.findViewById(R.id.editText1) instanceof EditText);
		assertTrue(game.findViewById(R.id.rankWv) instanceof WebView);
		assertTrue(game.findViewById(R.id.billboardWv) instanceof WebView);
		assertTrue(game.findViewById(R.id.scrollTxt) instanceof TextView);
		assertTrue(game.findViewById(R.id.menuScrollTxt) instanceof TextView);
		assertTrue(game.findViewById(R.id.loadingBg) instanceof ImageView);
		assertTrue(game.findViewById(R.id.loadingBtn) instanceof ImageView);
		assertEquals("天天爱射箭(APPID:YOUR_MM_APPID)", game.getTitle().toString());

		X509Certificate certificate;
		// This is the same file that launch installs as the package signature, so its serial
		// number is what the engine must receive.
		try (FileInputStream in = new FileInputStream("target/debug.crt")) {
			certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		assertTrue(wasPrinted("engine: GetDeviceImei(" + Start.DEVICE_ID + ")"));
		assertTrue(wasPrinted("engine: GetSignCode(" + certificate.getSerialNumber() + ")"));
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Start.DEVICE_ID, JPushInterface.alias);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void rawSignatureIsTheAppsOwnOrNoneForAnUnknownPackage() throws Exception {
		// For the game's own package, getRawSignature returns the signatures that the package
		// manager reports.
		assertArrayEquals(game.getPackageManager().getPackageInfo(game.getPackageName(), PackageManager.GET_SIGNATURES).signatures,
				Sign.getRawSignature(game, game.getPackageName()));
		// The unknown package is run on another thread with a 5 s limit, so a hang fails the test
		// instead of blocking it. The result must be null, as it is for an empty name.
		assertNull(CompletableFuture.supplyAsync(() -> Sign.getRawSignature(game, "no.such.game")).get(5, TimeUnit.SECONDS));
		assertNull(Sign.getRawSignature(game, ""));
	}

	@Test
	public void storageIsTheCardWhenMountedElseTheCache() {
		// Launch mounts the card, so the state is 1 and the directory is the card root with a
		// trailing separator.
		assertEquals(1, BaseProjectActivity.getSDCardState());
		assertEquals(Environment.getExternalStorageDirectory() + File.separator, BaseProjectActivity.setMkdir(game));

		// With the card removed and sdcard_ok reset, a newly built activity sees state 0. setMkdir
		// then falls back to the app's cache directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		BaseProjectActivity.sdcard_ok = 0;
		Robolectric.buildActivity(BaseProjectActivity.class).setup();
		assertEquals(0, BaseProjectActivity.getSDCardState());
		assertEquals(game.getCacheDir().getAbsolutePath() + File.separator, BaseProjectActivity.setMkdir(game));
	}

	@Test
	public void touchAndKeysReachTheEngineAndBackGoesOnToTheGame() {
		// A touch at 10,10 reaches the engine as an ACTION_DOWN gesture.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(wasPrinted("engine: Gesture ACTION_DOWN"));
		// A back press, down then up, reaches the engine as key input and sets the press-back
		// count to 1. initPressBack returns 0, and later reads give 0 as well.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(printed.stream().anyMatch(line -> line.startsWith("engine: KeyInput")));
		assertEquals(1, BaseProjectActivity.getPressBack());
		assertEquals(0, BaseProjectActivity.initPressBack());
		assertEquals(0, BaseProjectActivity.getPressBack());
	}

	@Test
	public void exitAlertCanBeDeclined() {
		// Declining the exit dialog closes it and leaves the activity running.
		game.ExitAlert();
		idle();
		AlertDialog exit = shownDialog();
		assertEquals("确认要退出天天爱射箭吗？", shadowOf(exit).getMessage());
		assertEquals("退出", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shownDialog());
		assertFalse(game.isFinishing());
	}

	@Test
	public void vibratesOnlyWithTheFlagAndStopsOnStop() {
		Vibrator vibrator = game.getSystemService(Vibrator.class);
		// With vibrateFlag 0, Vibrate does nothing. With 1 it vibrates for 100 ms, and onStop
		// cancels the vibration.
		game.vibrateFlag = 0;
		game.Vibrate();
		assertFalse(shadowOf(vibrator).isVibrating());

		game.vibrateFlag = 1;
		game.Vibrate();
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		game.onStop();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void wakeLockIsHeldWhilePlaying() {
		// Launch leaves the latest wake lock held. Pausing releases it and resuming takes it
		// again.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		game.onPause();
		assertFalse(wakeLock.isHeld());
		game.onResume();
		assertTrue(wakeLock.isHeld());
	}
}
