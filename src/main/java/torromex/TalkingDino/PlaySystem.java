/*
 * Copies a WAV file's samples into a streaming AudioTrack in mono 16-bit PCM at the caller's rate,
 * so a rate above the recording's plays it faster and higher. startPlay runs the loop on its
 * caller's thread, and stopPlay clears the volatile flag from any other thread.
 */
package torromex.TalkingDino;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a WAV file written by RecordSystem (mono 16-bit PCM) at a given sample rate.
 */
class PlaySystem {
	private String path;
	private Panel panel;
	private volatile boolean playing = false;

	public PlaySystem(String path, Panel panel) {
		this.path = path;
		this.panel = panel;
	}

	/** Blocks its thread until the samples end or stopPlay; then the panel is no longer playing. */
	public void startPlay(int sampleRate) {
		playing = true;
		int size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
		byte[] buf = new byte[size];
		try {
			FileInputStream in = new FileInputStream(path);
			// Skips exactly the 44 header bytes that RecordSystem writes, so only samples reach
			// the track.
			in.skip(44);
			track.play();
			int n;
			// The flag is tested before each read, so stopPlay ends playback within one buffer.
			while (playing && (n = in.read(buf)) > 0) {
				track.write(buf, 0, n);
			}
			track.stop();
			in.close();
		} catch (IOException e) {
		} finally {
			track.release();
			playing = false;
			panel.isPlaying = false;
		}
	}

	public void stopPlay() {
		playing = false;
	}
}
