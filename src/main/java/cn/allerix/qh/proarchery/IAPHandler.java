package cn.allerix.qh.proarchery;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** Billing results from IAPListener, shown to the player on the UI thread. */
public class IAPHandler extends Handler {
	private Activity context;

	public IAPHandler(Activity context) {
		super(context.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
	}
}
