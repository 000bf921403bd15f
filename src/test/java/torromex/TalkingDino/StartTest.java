/*
 * Once started, the idle dino, the background and the four buttons must be on the posted frame,
 * and after surfaceDestroyed no further frames may be posted.
 */
package torromex.TalkingDino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Started {
	@Test
	public void drawsTheScreenWhileTheSurfaceExists() {
		assertTrue(shows(BODY, IDLE, 6000));
		assertEquals(BACKGROUND, phone.screen.pixel(600, 100));
		assertEquals(BUTTON, at(TALK));
		assertEquals(BUTTON, at(HAND));
		assertEquals(BUTTON, at(TURN));
		assertEquals(BUTTON, at(OK));

		phone.stop();
		// 200 ms lets a pass already under way post before counting.
		phone.waitMs(200);
		int posted = phone.screen.posted;
		phone.waitMs(300);
		assertEquals(posted, phone.screen.posted);
	}
}
