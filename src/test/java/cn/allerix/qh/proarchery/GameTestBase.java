package cn.allerix.qh.proarchery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.umeng.socialize.controller.UMInfoAgent;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Launches the game as the start does, and keeps what the stand-ins print (the engine's calls among them). */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected BaseProjectActivity game;
	/** each printed line, with " (off main)" when a thread other than the main one printed it */
	protected final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
	private PrintStream out;

	@Before
	public void launchGame() throws Exception {
		out = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8") {
			@Override
			public void println(String line) {
				printed.add(Looper.getMainLooper().isCurrentThread() ? line : line + " (off main)");
				super.println(line);
			}
		});
		UMInfoAgent.signedIn.clear();
		game = Start.launch();
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** lets background work run until the condition holds, for 10 s at most */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	protected boolean wasPrinted(String line) {
		return printed.contains(line);
	}

	protected AlertDialog shownDialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}
}
