/*
 * Drawing loop: each pass locks the canvas, has the Panel draw on it and posts it. It never
 * sleeps, so lockCanvas sets the pace, and the volatile _run lets setRunning(false) end it.
 */
package torromex.TalkingDino;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The drawing loop: while running, the panel draws on the holder's canvas, which is then posted.
 */
class TutorialThread extends Thread {
	private SurfaceHolder _surfaceHolder;
	private Panel _panel;
	private volatile boolean _run = false;

	public TutorialThread(SurfaceHolder surfaceHolder, Panel panel) {
		_surfaceHolder = surfaceHolder;
		_panel = panel;
	}

	public void setRunning(boolean run) {
		_run = run;
	}

	@Override
	public void run() {
		Canvas c;
		while (_run) {
			c = _surfaceHolder.lockCanvas(null);
			// The surface lends no canvas while it is not there.
			if (c != null) {
				try {
					synchronized (_surfaceHolder) {
						_panel.onDraw(c);
					}
				} finally {
					// Posting in finally gives the canvas back even if onDraw throws.
					_surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}
}
