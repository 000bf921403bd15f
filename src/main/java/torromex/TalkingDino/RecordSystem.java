/*
 * Records microphone samples into a file, then turns the file into a WAV by writing the header in
 * front. startRecord holds the writing lock for the whole recording and the header write.
 * stopRecord clears the volatile flag and then takes the same lock, so it returns only once the
 * file is closed.
 */
package torromex.TalkingDino;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a WAV file: mono 16-bit PCM at 11025 Hz, the normal voice.
 */
class RecordSystem {
	private static final int RATE = 11025;
	private String path;
	private volatile boolean recording = false;
	private final Object writing = new Object();

	public RecordSystem(String path) {
		this.path = path;
	}

	/** Blocks its thread until stopRecord. */
	public void startRecord() {
		synchronized (writing) {
			recording = true;
			int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			byte[] buf = new byte[size];
			try {
				RandomAccessFile f = new RandomAccessFile(path, "rw");
				f.setLength(0);
				// Reserves 44 bytes for the header, whose sizes are known only after recording.
				f.write(new byte[44]);
				rec.startRecording();
				while (recording) {
					int n = rec.read(buf, 0, size);
					if (n > 0) f.write(buf, 0, n);
				}
				rec.stop();
				// For 66150 recorded bytes (three seconds at 11025 Hz), data is 66150 and the RIFF
				// size is 36 + 66150 = 66186.
				int data = (int) f.length() - 44;
				f.seek(0);
				f.writeBytes("RIFF");
				// RandomAccessFile writes numbers big-endian and WAV wants little-endian, hence
				// reverseBytes on each.
				f.writeInt(Integer.reverseBytes(36 + data));
				f.writeBytes("WAVEfmt ");
				f.writeInt(Integer.reverseBytes(16));
				f.writeShort(Short.reverseBytes((short) 1));
				f.writeShort(Short.reverseBytes((short) 1));
				f.writeInt(Integer.reverseBytes(RATE));
				// Bytes per second are 11025 × 2 = 22050; then come 2 bytes per frame and 16 bits
				// per sample.
				f.writeInt(Integer.reverseBytes(RATE * 2));
				f.writeShort(Short.reverseBytes((short) 2));
				f.writeShort(Short.reverseBytes((short) 16));
				f.writeBytes("data");
				f.writeInt(Integer.reverseBytes(data));
				f.close();
			} catch (IOException e) {
				// no file, no recording
			} finally {
				rec.release();
			}
		}
	}

	/** Returns once the file is whole; does nothing when nothing records. */
	public void stopRecord() {
		recording = false;
		synchronized (writing) {
		}
	}
}
