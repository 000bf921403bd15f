/*
 * Base of every app test: before each test a new Phone starts the activity, and its SurfaceView is
 * taken as the Panel. After each test the surface is destroyed and recording and playback are
 * stopped, so their loops do not run on. Points are {x, y}, and colours are read from the last
 * posted frame.
 */
package torromex.TalkingDino;

import host.Phone;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started on the stand-in phone, an 800x480 screen; colours of the placeholder art. */
@RunWith(RobolectricTestRunner.class)
public abstract class Started {
	static final int BACKGROUND = 0xFF263238, IDLE = 0xFF2E7D32, YAWN = 0xFF558B2F, BLINK = 0xFF6A1B9A,
			SWAY = 0xFFE65100, GROWL = 0xFFC62828, HIT = 0xFFA67C00, FALL = 0xFF5D4037, WALK = 0xFF00838F,
			SNEEZE = 0xFFD81B60, BUTTON = 0xFF607D8B, PRESSED = 0xFF1565C0;
	static final int[] TALK = {8, 4}, HAND = {8, 220}, TURN = {8, 324}, OK = {724, 324}, BODY = {200, 240};

	Phone phone;
	Panel panel;

	@Before
	public void start() throws Exception {
		phone = new Phone().start();
		panel = (Panel) phone.view;
	}

	@After
	public void stop() {
		phone.stop();
		panel.rs.stopRecord();
		panel.ps.stopPlay();
	}

	int at(int[] point) {
		return phone.screen.pixel(point[0], point[1]);
	}

	boolean shows(int[] point, int colour, long ms) {
		return phone.waitFor(() -> at(point) == colour, ms);
	}

	/** Makes every idle pick the same: 1 yawns, 0 blinks. */
	void picks(final int wyl) {
		// Only nextInt(int) is fixed; other Random methods still vary.
		panel.r = new Random() {
			@Override
			public int nextInt(int bound) {
				return wyl;
			}
		};
	}

	void tap(int[] point) {
		phone.tap(point[0], point[1]);
	}
}
