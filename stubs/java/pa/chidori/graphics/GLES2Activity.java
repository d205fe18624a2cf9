/* Stand-in for the game engine's activity (pa.chidori): it holds the engine's SurfaceView and draws nothing. */
package pa.chidori.graphics;

import android.app.Activity;
import android.view.SurfaceView;

public class GLES2Activity extends Activity {
	protected SurfaceView view3d;
}
