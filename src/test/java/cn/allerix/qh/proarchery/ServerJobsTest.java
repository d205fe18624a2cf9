/*
 * Runs the game's server-backed jobs against the local GameServer. The jobs are the update check
 * with its download, the award and rank scroll texts, and the rank text while the server stays
 * silent. Tests that stop the server or change what it publishes restore it in finally, so later
 * tests find it as launch left it.
 */
package cn.allerix.qh.proarchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import gamestudio.GameServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ServerJobsTest extends GameTestBase {
	private static final String VERSION = "cn.allerix.qh.proarchery.version";

	/** asks for the version check once the one that the game starts on launch is over, as both use one client */
	private AlertDialog updateDialog() throws InterruptedException {
		// Threads whose class is declared inside BaseProjectActivity.onCreate are found through
		// their enclosing method. The loop waits up to 15 s for each of them to end.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			Method startedIn = thread.getClass().getEnclosingMethod();
			if (startedIn != null && startedIn.getName().equals("onCreate")
					&& startedIn.getDeclaringClass() == BaseProjectActivity.class) {
				thread.join(15000);
			}
		}
		game.checkAppVersion();
		waitFor(() -> shownDialog() != null);
		return shownDialog();
	}

	@Test
	public void newerVersionIsDownloadedAndDeletedWhenNotSignedAsTheGame() throws Exception {
		AlertDialog offer = updateDialog();
		// The offer shows the message the server publishes, and accepting it starts a download
		// with a progress dialog.
		assertEquals(GameServer.published.getProperty("cn.allerix.qh.proarchery.message"), shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> "网络原因，下载失败！".equals(ShadowToast.getTextOfLatestToast()));

		File published = new File(GameServer.DATA, "archery_update.apk");
		// The progress reaches the published file's full length, yet the failure toast shows and
		// no copy of the file is left in the game's storage directory.
		assertEquals(published.length(), progress.getMax());
		assertEquals(progress.getMax(), progress.getProgress());
		assertFalse(new File(BaseProjectActivity.setMkdir(game), published.getName()).exists());
	}

	@Test
	public void declinedUpdateWarnsAndTheSameVersionOffersNone() throws Exception {
		// Declining the offer only warns with a toast.
		updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("未更新至最新版本,您的分数可能无法上传", ShadowToast.getTextOfLatestToast());

		String published = GameServer.published.getProperty(VERSION);
		// Once the server publishes 1.0, the check ends with its log line and no dialog. The
		// original value is put back in finally.
		GameServer.published.setProperty(VERSION, "1.0");
		try {
			ShadowLog.clear();
			game.checkAppVersion();
			waitFor(() -> ShadowLog.getLogsForTag("Archery").stream().anyMatch(log -> log.msg.equals("Check For Update Done!")));
			assertNull(shownDialog());
		} finally {
			GameServer.published.setProperty(VERSION, published);
		}
	}

	@Test
	public void scrollTextsShowTheAwardsAndTheTopTenThenHide() throws Exception {
		TextView menu = game.findViewById(R.id.menuScrollTxt);
		TextView rank = game.findViewById(R.id.scrollTxt);
		// The award list is fetched at launch and fills the menu text without any further call.
		waitFor(() -> menu.getText().toString().startsWith("获奖名单：\u00a0\u00a0恭喜 神射手 获得第1名奖励"));

		game.rankBillboardThread();
		// Once the top ten arrive, the menu text is hidden and the rank text also shows the
		// player's own place, 11th.
		waitFor(() -> rank.getText().toString().contains("第10名 养由基 825分"));
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(rank.getText().toString().contains("我的排名：第11名"));
		assertFalse(rank.getText().toString().contains("新手"));

		game.hideScrollTxt();
		idle();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.GONE, rank.getVisibility());
		game.showMenuScrollTxt();
		idle();
		assertEquals(View.VISIBLE, menu.getVisibility());
	}

	@Test
	public void rankShowsLoadingWhileTheServerIsSilentThenTheNetworkErrorText() throws Exception {
		TextView rank = game.findViewById(R.id.scrollTxt);
		GameServer.stop();
		try {
			// Port 80 on the loopback address accepts connections but never answers, so the rank
			// text stays on LOADING. Closing the socket makes the request fail, and NET_ERROR then
			// shows.
			try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"))) {
				game.rankBillboardThread();
				idle();
				assertEquals(game.LOADING.trim(), rank.getText().toString().trim());
			}
			waitFor(() -> rank.getText().toString().trim().equals(game.NET_ERROR.trim()));
		} finally {
			GameServer.start();
		}
	}
}
