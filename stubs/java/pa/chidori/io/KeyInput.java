/* Stand-in for the game engine's key input (pa.chidori): it prints each key and takes none, so all go on to Android. */
package pa.chidori.io;

import android.view.KeyEvent;

public class KeyInput {
	public static boolean onKeyEvent(KeyEvent event) {
		System.out.println("engine: KeyInput " + KeyEvent.keyCodeToString(event.getKeyCode()));
		return false;
	}
}
