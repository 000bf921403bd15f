/*
 * With picks fixed to 1 the dino must yawn with sound_ziewanie. After a hand tap's growl ends
 * (animacja 0), idle picks must resume with a yawn, blink or sway.
 */
package torromex.TalkingDino;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdleTest extends Started {
	@Test
	public void yawnsWithItsSoundFromStart() {
		picks(1);
		assertTrue(shows(BODY, YAWN, 6000));
		assertTrue(phone.waitFor(panel.sound_ziewanie::isPlaying, 2000));
	}

	@Test
	public void idlePicksGoOnAfterATouchAnimation() {
		tap(HAND);
		assertTrue(shows(BODY, GROWL, 2000));
		assertTrue(phone.waitFor(() -> panel.animacja == 0, 3000));
		assertTrue(phone.waitFor(() -> at(BODY) == YAWN || at(BODY) == BLINK || at(BODY) == SWAY, 6000));
	}
}
