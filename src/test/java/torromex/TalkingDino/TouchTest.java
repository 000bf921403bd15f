/*
 * Taps each touch point and checks the colours of posted frames and each sound's isPlaying. The
 * matching animation and sound must start, the button must show PRESSED until the animation is
 * over, and the dino must then idle again. ended counts an animation as over once animacja and
 * nacisnal are both 0.
 */
package torromex.TalkingDino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest extends Started {
	boolean ended(long ms) {
		return phone.waitFor(() -> panel.animacja == 0 && panel.nacisnal == 0, ms);
	}

	@Test
	public void handGrowls() {
		tap(HAND);
		assertTrue(shows(BODY, GROWL, 2000));
		assertEquals(PRESSED, at(HAND));
		assertTrue(phone.waitFor(panel.sound_machanie::isPlaying, 2000));
		assertTrue(ended(3000));
		assertTrue(shows(BODY, IDLE, 500));
		assertEquals(BUTTON, at(HAND));
	}

	@Test
	public void turnWalksOffAndComesBackHome() {
		tap(TURN);
		assertTrue(shows(BODY, WALK, 2000));
		assertEquals(PRESSED, at(TURN));
		assertTrue(phone.waitFor(panel.sound_obrot::isPlaying, 2000));
		// BODY showing background means the dino has left its spot; it must then be seen walking
		// at 700, 240 before it comes home.
		assertTrue(shows(BODY, BACKGROUND, 10000));
		assertTrue(shows(new int[] {700, 240}, WALK, 20000));
		assertTrue(ended(20000));
		assertTrue(shows(BODY, IDLE, 500));
		assertEquals(BUTTON, at(TURN));
	}

	@Test
	public void okSneezes() {
		tap(OK);
		assertTrue(shows(BODY, SNEEZE, 2000));
		assertTrue(shows(OK, PRESSED, 500));
		assertTrue(phone.waitFor(panel.sound_ok::isPlaying, 2000));
		assertTrue(ended(4000));
	}

	@Test
	public void twoHitsThenTheThirdTapFells() {
		tap(BODY);
		assertTrue(shows(BODY, HIT, 2000));
		assertTrue(phone.waitFor(panel.sound_uderzenie::isPlaying, 2000));
		assertTrue(ended(4000));
		tap(BODY);
		assertTrue(shows(BODY, HIT, 2000));
		assertTrue(ended(4000));
		tap(BODY);
		// Hits count across taps: the first two show HIT, the third FALL with sound_upadek.
		assertTrue(shows(BODY, FALL, 2000));
		assertTrue(phone.waitFor(panel.sound_upadek::isPlaying, 2000));
		assertTrue(phone.waitFor(() -> panel.klatka == 15, 3000));
		long down = System.currentTimeMillis();
		assertTrue(phone.waitFor(() -> panel.klatka > 15, 8000));
		// Frame 15 must be held for more than 4500 ms before the fall goes on.
		assertTrue(System.currentTimeMillis() - down > 4500);
		assertTrue(ended(4000));
	}

	@Test
	public void aButtonIsIgnoredWhileAnAnimationPlays() {
		tap(HAND);
		assertTrue(shows(BODY, GROWL, 2000));
		tap(OK);
		// shows returns false only if SNEEZE never appears at BODY in the whole 2500 ms.
		assertFalse(shows(BODY, SNEEZE, 2500));
		assertFalse(panel.sound_ok.isPlaying());
	}
}
