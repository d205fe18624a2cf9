/*
 * Checks whether the device has a connected network and can show a dialog whose positive button
 * opens the system's wireless settings. The two static methods share no state, so they can be
 * called in either order.
 */
package cn.allerix.qh.proarchery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class ConnectionUtil {

	/** Whether a network is connected. */
	public static boolean isConn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When no network is active this is null, so the null test comes first and short-circuits
		// before isConnected is called.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Asks the player to open the network settings. */
	public static void setNetworkMethod(final Context context) {
		new AlertDialog.Builder(context)
		.setTitle("网络设置提示")
		.setMessage("网络连接不可用，是否进行设置？")
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The context is final so the anonymous listener can capture it. The negative
				// button has no listener, so it only closes the dialog.
				context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		})
		.setNegativeButton("取消", null).show();
	}
}
