// Stand-in for the phone itself: starts the app as Android does, makes its surface, taps the
// screen, keeps the main looper's clock in step with real time, and holds the stand-ins for the
// microphone (a paced tone) and the loudspeaker (what AudioTrack played, paced).
// Run by name: mvn test -Dtest=Phone -Dtaps=x,y,x,y... -Dwait=ms (screen in target/screen.png).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import torromex.TalkingDino.R;
import torromex.TalkingDino.TalkingDino;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	public Activity activity;
	public SurfaceView view;
	public ShadowScreen.Screen screen;
	/** What the microphone gave, and what the loudspeaker got at which rate. */
	public final ByteArrayOutputStream heard = new ByteArrayOutputStream();
	public final ByteArrayOutputStream played = new ByteArrayOutputStream();
	public volatile int playedRate = 0;
	private long clock;

	@Test
	public void run() throws Exception {
		start();
		String[] taps = System.getProperty("taps", "").split(",");
		for (int i = 0; i + 1 < taps.length; i += 2) {
			waitMs(1000);
			tap(Integer.parseInt(taps[i].trim()), Integer.parseInt(taps[i + 1].trim()));
		}
		waitMs(Long.parseLong(System.getProperty("wait", "3000")));
		screen.save("target/screen.png");
		System.out.println("screen: target/screen.png, " + screen.posted + " frames posted");
		System.out.println("loudspeaker (AudioTrack): " + played.size() + " bytes at " + playedRate + " Hz");
		stop();
	}

	public Phone start() throws Exception {
		for (Field f : R.raw.class.getFields()) {
			int id = f.getInt(null);
			InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id);
			byte[] wav = in.readAllBytes();
			in.close();
			int rate = (wav[24] & 0xff) | (wav[25] & 0xff) << 8 | (wav[26] & 0xff) << 16;
			// Unlike a real MediaPlayer, which decodes the file, the shadow only gets a duration.
			// It comes from the data size counted as mono 16-bit samples, bytes × 500 / rate ms,
			// so 22050 data bytes at 11025 Hz give 1000 ms.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://torromex.TalkingDino/" + id),
					new ShadowMediaPlayer.MediaInfo((int) ((wav.length - 44) * 500L / rate), 0));
		}
		ShadowAudioRecord.setSourceProvider(record -> new Microphone(record.getSampleRate()));
		ShadowAudioTrack.addAudioDataListener(this::speaker);
		activity = Robolectric.buildActivity(TalkingDino.class).setup().get();
		clock = SystemClock.uptimeMillis() - System.currentTimeMillis();
		view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		screen = ((ShadowScreen) Shadow.extract(view)).screen;
		for (SurfaceHolder.Callback c : screen.getCallbacks()) {
			c.surfaceCreated(screen);
			c.surfaceChanged(screen, 0, view.getWidth(), view.getHeight());
		}
		waitFor(() -> screen.posted > 0, 5000);
		return this;
	}

	public void stop() {
		for (SurfaceHolder.Callback c : screen.getCallbacks()) {
			c.surfaceDestroyed(screen);
		}
	}

	public void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share one time and point, whereas a real finger lifts later.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Waits up to ms of real time for the condition, the main looper's clock following. */
	public boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return false;
			}
			long lag = System.currentTimeMillis() + clock - SystemClock.uptimeMillis();
			if (lag > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lag));
		}
		return true;
	}

	public void waitMs(long ms) {
		waitFor(() -> false, ms);
	}

	private void speaker(AudioTrack track, byte[] data, AudioFormat format) {
		played.write(data, 0, data.length);
		playedRate = format.getSampleRate();
		pace(data.length / 2 * 1000L / format.getSampleRate());
	}

	private static void pace(long ms) {
		try {
			if (ms > 0) Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** A 440 Hz tone, delivered no faster than the recorder's sample rate. */
	private class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private final int rate;
		private long samples = 0;
		private final long begun = System.currentTimeMillis();

		Microphone(int rate) {
			this.rate = rate;
		}

		/**
		 * Unlike a real microphone, this source ignores blocking and always reports size bytes
		 * filled with a 440 Hz tone, paced to the recorder's rate.
		 */
		@Override
		public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
			for (int i = offset; i + 1 < offset + size; i += 2, samples++) {
				short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / rate));
				buf[i] = (byte) s;
				buf[i + 1] = (byte) (s >> 8);
			}
			pace(begun + samples * 1000 / rate - System.currentTimeMillis());
			heard.write(buf, offset, size);
			return size;
		}
	}
}
