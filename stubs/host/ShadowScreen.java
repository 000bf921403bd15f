// Stand-in for the phone's display: Robolectric's SurfaceView holder lends no canvas, so this
// shadow's holder lends a Canvas over a Bitmap and keeps the last posted frame for a reader.
// Like a real surface, lockCanvas waits for the next refresh of a 120 Hz display.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {
	public final Screen screen = new Screen();

	@Implementation
	protected SurfaceHolder getHolder() {
		return screen;
	}

	public class Screen extends FakeSurfaceHolder {
		private Bitmap page;
		private Canvas canvas;
		private int[] shown;
		private int width;
		private final Object frame = new Object();
		private long refresh = 0;
		public volatile int posted = 0;

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			long now = System.nanoTime();
			if (refresh > now) {
				try {
					Thread.sleep((refresh - now) / 1000000, (int) ((refresh - now) % 1000000));
				} catch (InterruptedException e) {
				}
			}
			refresh = Math.max(now, refresh) + 1000000000L / 120;
			if (page == null) {
				width = realView.getWidth();
				page = Bitmap.createBitmap(width, realView.getHeight(), Bitmap.Config.ARGB_8888);
				canvas = new Canvas(page);
				shown = new int[width * page.getHeight()];
			}
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas c) {
			synchronized (frame) {
				page.getPixels(shown, 0, width, 0, 0, width, page.getHeight());
				posted++;
			}
		}

		/** The colour at x, y of the last posted frame, 0 before any. */
		public int pixel(int x, int y) {
			synchronized (frame) {
				return shown == null ? 0 : shown[y * width + x];
			}
		}

		public void save(String file) throws IOException {
			FileOutputStream out = new FileOutputStream(file);
			synchronized (frame) {
				Bitmap.createBitmap(shown, width, shown.length / width, Bitmap.Config.ARGB_8888)
						.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.close();
		}
	}
}
