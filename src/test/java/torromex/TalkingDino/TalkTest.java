/*
 * Tests talking: a TALK tap records from the phone's microphone, and a second tap or about six
 * seconds ends it. The recording then plays through AudioTrack at 30000 Hz. The file's samples
 * after its header must match what the microphone gave and what the loudspeaker got, and an effect
 * sound must end a recording without playback.
 */
package torromex.TalkingDino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class TalkTest extends Started {
	@Before
	public void blinkOnly() {
		// a yawn's sound would stop the recording: only blinks, once the first pick has played
		picks(0);
		phone.waitFor(() -> panel.animacja == 0, 2000);
	}

	byte[] recorded() throws Exception {
		byte[] wav = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "mysoundsample.wav").toPath());
		return Arrays.copyOfRange(wav, 44, wav.length);
	}

	@Test
	public void recordsThenPlaysItBackHigherWhileTalking() throws Exception {
		tap(TALK);
		// More than 22050 bytes means over a second heard at 11025 Hz, 2 bytes a sample.
		assertTrue(phone.waitFor(() -> phone.heard.size() > 22050, 3000));
		assertEquals(PRESSED, at(TALK));
		tap(TALK);
		assertTrue(panel.isPlaying);
		assertTrue(shows(BODY, YAWN, 2000));
		assertTrue(phone.waitFor(() -> !panel.isPlaying, 5000));
		assertTrue(phone.waitFor(() -> panel.klatka > 20, 4000));
		assertEquals("mowi", panel.coRobi);
		assertArrayEquals(phone.heard.toByteArray(), recorded());
		assertArrayEquals(recorded(), phone.played.toByteArray());
		// 30000 against the recording's 11025 Hz plays it about 2.7 times faster, hence higher.
		assertEquals(30000, phone.playedRate);

		int heard = phone.heard.size();
		// A further tap must start a new recording, seen as the microphone being read again.
		tap(TALK);
		assertTrue(panel.isRecording);
		assertTrue(phone.waitFor(() -> phone.heard.size() > heard, 2000));
	}

	@Test
	public void recordingStopsByItselfAfterAboutSixSeconds() {
		tap(TALK);
		long begun = System.currentTimeMillis();
		assertTrue(phone.waitFor(() -> panel.isPlaying, 9000));
		assertTrue(System.currentTimeMillis() - begun > 6000);
		assertTrue(phone.waitFor(() -> phone.playedRate == 30000, 2000));
	}

	@Test
	public void anEffectSoundStopsARecording() throws Exception {
		tap(TALK);
		assertTrue(phone.waitFor(() -> phone.heard.size() > 0, 2000));
		tap(HAND);
		assertTrue(phone.waitFor(() -> !panel.isRecording, 3000));
		assertEquals(phone.heard.size(), recorded().length);
		phone.waitMs(300);
		// The same size after 300 ms more shows the microphone is no longer read.
		assertEquals(phone.heard.size(), recorded().length);
		assertFalse(panel.isPlaying);
	}
}
