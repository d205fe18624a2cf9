package cn.allerix.qh.proarchery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import gamestudio.GameServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the game under Robolectric, the Android host here, with the game's server stand-in. It launches
 * BaseProjectActivity through the manifest's launcher intent, then does the engine's and the player's part, one line
 * of standard input each:
 * <pre>
 *   METHOD                  call that public method of the activity, as the engine does
 *   set FIELD INT           set an int field of the activity, or of its WebShare as webShare.FIELD
 *   type TEXT               type into the nickname field;  done  the keyboard's Done key
 *   press BUTTON            press that button of the dialog on screen
 *   back                    the back key;  touch X Y  a finger down and up at that point of the screen
 *   wait SECONDS            let background work run, and as long pass on the device's clock
 *   host network on|off     the device's network;  host process NAME  a process running on the device
 *   host page TEXT          the billboard's page finishes loading, and its script hands '<head>TEXT</head>' over
 * </pre>
 * After each line it prints what the screen shows and what the device does. End of input ends the program.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final String DEVICE_ID = "860000000000001";

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Sets up the device as an installed game has it (the signing certificate that the build made, a device id, a
	 * mounted card, the game's server) and launches the game as the launcher does.
	 */
	public static BaseProjectActivity launch() throws Exception {
		GameServer.start();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature(Files.readAllBytes(Paths.get("target/debug.crt"))) };
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BaseProjectActivity._instance = null;
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launched = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		BaseProjectActivity game = (BaseProjectActivity) Robolectric.buildActivity(launched, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	@Test
	public void run() throws Exception {
		BaseProjectActivity game = launch();
		System.out.println("title: " + game.getTitle());
		show(game);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				perform(game, line.trim().split(" ", 2));
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			show(game);
		}
		// ends the game as its exit does, before the host is taken down under the game's threads
		System.exit(0);
	}

	private void perform(BaseProjectActivity game, String[] words) throws Exception {
		EditText nickName = game.findViewById(R.id.editText1);
		switch (words[0]) {
		case "set":
			String[] assignment = words[1].split(" ");
			Object owner = game;
			String field = assignment[0];
			if (field.startsWith("webShare.")) {
				owner = field(game, "webShare").get(game);
				field = field.substring("webShare.".length());
			}
			field(owner, field).setInt(owner, Integer.parseInt(assignment[1]));
			break;
		case "type":
			nickName.append(words[1]);
			break;
		case "done":
			nickName.onEditorAction(EditorInfo.IME_ACTION_DONE);
			break;
		case "press":
			Dialog dialog = ShadowDialog.getLatestDialog();
			for (int which = AlertDialog.BUTTON_NEGATIVE; which <= AlertDialog.BUTTON_POSITIVE; which++) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getText().toString().equals(words[1])) {
					button.performClick();
				}
			}
			break;
		case "back":
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "touch":
			String[] point = words[1].split(" ");
			long now = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
						Float.parseFloat(point[0]), Float.parseFloat(point[1]), 0));
			}
			break;
		case "wait":
			// background work runs, and as long passes on the device's clock, running what the game posted for then
			for (int step = 0; step < Double.parseDouble(words[1]) * 10; step++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			break;
		case "host":
			if (words[1].startsWith("network")) {
				shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(words[1].endsWith("on")
						? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
								0, true, NetworkInfo.State.CONNECTED)
						: null);
			} else if (words[1].startsWith("page ")) {
				WebView billboard = game.findViewById(R.id.billboardWv);
				shadowOf(billboard).getWebViewClient().onPageFinished(billboard, billboard.getUrl());
				((BaseProjectActivity.InJavaScriptLocalObj) shadowOf(billboard).getJavascriptInterface("local_obj"))
						.showSource("<head>" + words[1].substring("page ".length()) + "</head>");
			} else {
				ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
				process.processName = words[1].substring("process ".length());
				shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
			}
			break;
		default:
			Method method = game.getClass().getMethod(words[0]);
			Object result = method.invoke(game);
			if (method.getReturnType() != void.class) {
				System.out.println(words[0] + " -> " + result);
			}
		}
	}

	static Field field(Object owner, String name) throws NoSuchFieldException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private Toast shownToast;

	/** prints the visible views, what the device does, the dialog on screen, a new toast and the activities started */
	private void show(BaseProjectActivity game) {
		shadowOf(Looper.getMainLooper()).idle();
		showViews(game, game.findViewById(android.R.id.content));
		Vibrator vibrator = game.getSystemService(Vibrator.class);
		System.out.println("  device: " + (shadowOf(vibrator).isVibrating()
				? "vibrating " + shadowOf(vibrator).getMilliseconds() + " ms" : "not vibrating")
				+ ", wake lock " + (game.wakeLock.isHeld() ? "held" : "released"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
			System.out.println("  dialog: " + alert.getTitle() + " | " + alert.getMessage());
			if (dialog instanceof ProgressDialog) {
				ProgressDialog progress = (ProgressDialog) dialog;
				System.out.println("    progress " + progress.getProgress() + "/" + progress.getMax());
			}
			for (int which = AlertDialog.BUTTON_NEGATIVE; which <= AlertDialog.BUTTON_POSITIVE; which++) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) {
					System.out.println("    [" + button.getText() + "]");
				}
			}
		}
		if (ShadowToast.getLatestToast() != shownToast) {
			shownToast = ShadowToast.getLatestToast();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null;) {
			System.out.println("  started: " + intent);
		}
		if (game.isFinishing()) {
			System.out.println("  the game has finished");
		}
	}

	private void showViews(Activity game, View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
			String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
			if (view instanceof WebView) {
				text = " " + view.getLayoutParams().width + "x" + view.getLayoutParams().height;
			}
			System.out.println("  " + game.getResources().getResourceEntryName(view.getId()) + " ("
					+ view.getClass().getSimpleName() + ")" + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				showViews(game, ((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
