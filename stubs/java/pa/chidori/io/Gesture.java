/* Stand-in for the game engine's touch input (pa.chidori): it prints each touch it is handed. */
package pa.chidori.io;

import android.view.MotionEvent;

public class Gesture {
	public static void onTouchEvent(MotionEvent event) {
		System.out.println("engine: Gesture " + MotionEvent.actionToString(event.getAction()));
	}
}
