/*
 * Records microphone audio straight to an MP3 temp file and then hands that file to the effects
 * screen. Pressing start launches a worker thread (run) that reads PCM from an AudioRecord,
 * encodes it with LAME and writes it out until the volatile recording flag drops or stopRequested
 * is set. Results reach the UI only through Runnables posted to the handler. Pausing ends the take
 * and opens EffectsActivity, while leaving or destroying the screen skips the final flush and the
 * hand-off. A disk image spins while recording and freezes in place when recording stops, its
 * angle kept in a static field.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appsupport.internal.ads.AdLoadListener;
import com.android.appsupport.internal.widget.ClickUtils;
import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.widget.CustomDialog;
import com.superpowered.mediaplayer.lame.AndroidLame;
import com.superpowered.mediaplayer.lame.LameBuilder;
import com.superpowered.mediaplayer.util.AudioUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.AdRequestBuilder;
import unnamed.StorageUtils;

public class AudioRecordActivity extends SuperActivity implements View.OnClickListener, Runnable {
	/**
	 * Angle in degrees, shared by every instance because it is static. onDestroy resets it to 0,
	 * and each new spin starts from it.
	 */
	private static float rotation;
	@BindView(R.id.text)
	TextView tvTime;
	@BindView(R.id.btn_back)
	ImageView btnBack;
	@BindView(R.id.img_disk_record)
	ImageView imgDisk;
	@BindView(R.id.img_start)
	ImageView imgStart;
	@BindView(R.id.img_pause)
	ImageView imgPause;
	/**
	 * Set to true by startRecording and cleared by the pause button; the recording loop ends as
	 * soon as it is false.
	 */
	private volatile boolean recording;
	/**
	 * Wall-clock time the on-screen timer counts from; it is set again when start is pressed.
	 */
	private long startTime;
	/**
	 * Created with the activity on the main thread, so Runnables posted from the recording thread
	 * run there and may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Set when the user leaves or the screen is destroyed. It skips the final encoder flush and
	 * stops the effects screen from opening.
	 */
	private volatile boolean stopRequested;
	/**
	 * Last interpolation fraction seen while recording; the animation keeps returning it after
	 * recording stops, so the disk holds its angle.
	 */
	private float lastInterpolation;
	private AdLoadListener adCallback = new AdLoadListener() {
		@Override
		public void onAdLoaded(ViewGroup adLayout, Object adObject) {
			// Once an ad fills the container the disk image is hidden, and any error from that is
			// ignored.
			if (imgDisk != null) {
				try {
					imgDisk.setVisibility(View.GONE);
				} catch (Throwable e) {
				}
			}
		}

		@Override
		public void onAdFailed(String type) {
		}
	};
	/**
	 * Posted when the recorder, output file or recording start fails: it closes this screen and
	 * opens VoiceRecorderActivity instead.
	 */
	private Runnable finishRunnable = new Runnable() {
		public void run() {
			finish();
			startActivity(new Intent(AudioRecordActivity.this, VoiceRecorderActivity.class));
		}
	};
	private Runnable openEffectsRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs after the recording thread ends; if the user left, nothing opens. A missing
			// temp file means nothing was written, so a toast is shown instead.
			if (!stopRequested) {
				File tempFolder = StorageUtils.getTempDir(AudioRecordActivity.this, "");
				File tempFile = new File(tempFolder, "temp1.mp3");
				if (tempFile.exists()) {
					Intent intent = new Intent(AudioRecordActivity.this, EffectsActivity.class);
					// The file path travels in EXTRA_STREAM; EXTRA_TEMPLATE is set to true
					// alongside it.
					intent.putExtra(Intent.EXTRA_TEMPLATE, true);
					intent.putExtra(Intent.EXTRA_STREAM, tempFile.getAbsolutePath());
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(AudioRecordActivity.this, "Error, please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private Runnable updateTimeRunnable = new Runnable() {
		@Override
		public void run() {
			if (tvTime != null) {
				// Shows elapsed whole seconds since startTime, e.g. 75000 ms gives 75, shown as
				// 01:15.
				tvTime.setText(DateUtils.formatElapsedTime((System.currentTimeMillis() - startTime) / 1000L));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_recorder);
		ButterKnife.bind(this);
		setViewSize(btnBack, 134, 134);
		setViewSize(imgDisk, 487, 487);
		setViewSize(imgStart, 190, 190);
		setViewSize(imgPause, 190, 190);
		ClickUtils.setOnClickListener(btnBack, this::onClick);
		ClickUtils.setOnClickListener(imgStart, this::onClick);
		ClickUtils.setOnClickListener(imgPause, this::onClick);
		loadAdWithListener(R.id.ap_ad_container, new AdRequestBuilder().setEnabled(true), adCallback);
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		// A recording still running ends, as when the user leaves.
		stopRequested = true;
		// Resetting the static angle means the next screen's disk starts from 0 rather than where
		// this one stopped.
		setRotation(0);
		stopRotation(imgDisk);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// While recording, leaving needs confirmation. Otherwise stopRequested is set so that any
		// pending hand-off to the effects screen is skipped.
		if (recording) {
			showExitDialog();
		} else {
			stopRequested = true;
			finishWithAd(0);
		}
	}

	private void showExitDialog() {
		new CustomDialog.Builder(this).setMessage(getString(R.string.dialog_message_exit))
				.setIcon(R.drawable.ic_top_dialog)
				.setNegativeButton(getString(R.string.dialog_button_stay), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton(getString(R.string.dialog_button_leave), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting stopRequested makes the recording loop exit without the final
						// flush and without opening the effects screen.
						stopRequested = true;
						finishWithAd(0);
					}
				})
				.create().show();
	}

	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.img_pause:
			// Clearing recording ends the loop in run(), which then flushes, closes the file and
			// opens the effects screen, so pause finishes the take rather than holding it.
			imgPause.setVisibility(View.GONE);
			imgStart.setVisibility(View.VISIBLE);
			recording = false;
			break;
		case R.id.img_start:
			imgStart.setVisibility(View.GONE);
			imgPause.setVisibility(View.VISIBLE);
			// The timer restarts from this press, not from onCreate.
			startTime = System.currentTimeMillis();
			startRecording();
			startRotation(imgDisk);
			break;
		}
	}

	private void startRecording() {
		// Guards against starting a second worker thread while one is still recording.
		if (!recording) {
			recording = true;
			new Thread(this).start();
		} else {
			Toast.makeText(this, "Already recording", Toast.LENGTH_SHORT).show();
		}
	}

	// Tries the preferred sample rate first, then common fallback rates.
	private AudioRecord createRecorder(int sampleRate, int bufferSize) {
		// The preferred rate is tried first, and every rate uses the same bufferSize * 2.
		int sampleRates[] = {
				sampleRate, 44100, 22050, 16000, 11025, 8000
		};
		AudioRecord audioRecord = null;
		for (int i = 0; i < sampleRates.length; i++) {
			try {
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRates[i], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
				try {
					// The first rate whose instance initialises wins; any other instance is
					// released before the next rate is tried.
					if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
						break;
					}
					audioRecord.release();
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}
		// Can be null if every constructor threw, or the released, uninitialised instance from the
		// last try; run() checks for both.
		return audioRecord;
	}

	@Override
	public void run() {
		// getSampleSize supplies the preferred rate at [0] and a buffer size at [1]. The buffer is
		// raised to the platform minimum for mono 16-bit input when it is smaller.
		final int sampleInfo[] = AudioUtil.getSampleSize(this);
		final int sampleRate = sampleInfo[0];
		int bufferSize = sampleInfo[1];
		final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize < minBufferSize) {
			bufferSize = minBufferSize;
		}
		AudioRecord audioRecord = createRecorder(sampleRate, bufferSize);
		// Without a usable recorder nothing can be recorded, so the screen is swapped through
		// finishRunnable.
		if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			handler.post(finishRunnable);
			return;
		}
		// Room for ten seconds of mono samples, e.g. 441000 shorts at 44100 Hz, which gives the
		// MP3 buffer below 441000*2*1.25+7200 = 1,109,700 bytes.
		short[] shortBufferIn = new short[sampleRate * 2 * 5];
		// Worst-case MP3 output size for the input buffer
		byte[] mp3Buffer = new byte[(int) (shortBufferIn.length * 2 * 1.25 + 7200)];
		OutputStream outputStream = null;
		try {
			File tempFolder = StorageUtils.getTempDir(this, "");
			File tempFile = new File(tempFolder, "temp1.mp3");
			// Any earlier take is deleted, so the file holds just this recording.
			if (tempFile.exists()) {
				tempFile.delete();
			}
			outputStream = new FileOutputStream(tempFile);
		} catch (FileNotFoundException e) {
			// If the file can't be opened, the recorder is released before the screen is swapped.
			e.printStackTrace();
			stopRecorder(audioRecord);
			handler.post(finishRunnable);
			return;
		}
		// Encodes at the input rate to two-channel 128 kbps MP3 with quality setting 7. The same
		// mono buffer is fed as both left and right below, so both channels carry the microphone
		// signal.
		AndroidLame androidLame = new LameBuilder().setInSampleRate(sampleRate)
				.setOutSampleRate(sampleRate)
				.setOutChannels(2)
				.setOutBitrate(128)
				.setQuality(7)
				.build();
		try {
			// startRecording throws IllegalStateException if the recorder isn't ready; the stream
			// and recorder are then released before leaving.
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			closeStream(outputStream);
			stopRecorder(audioRecord);
			handler.post(finishRunnable);
			return;
		}
		int length;
		// Each pass reads up to bufferSize samples, encodes them and appends any MP3 bytes. An
		// encode or write error is printed and the loop keeps going, and the timer label is
		// refreshed after each read that returns data.
		while (recording && !stopRequested) {
			length = audioRecord.read(shortBufferIn, 0, bufferSize);
			if (length > 0) {
				try {
					int outBytes = androidLame.encode(shortBufferIn, shortBufferIn, length, mp3Buffer);
					if (outBytes > 0) {
						outputStream.write(mp3Buffer, 0, outBytes);
					}
					handler.post(updateTimeRunnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The flush writes the frames LAME still holds. It is skipped when the user left, because
		// the file won't be used.
		if (!stopRequested) {
			try {
				final int outBytes = androidLame.flush(mp3Buffer);
				if (outBytes > 0) {
					outputStream.write(mp3Buffer, 0, outBytes);
					outputStream.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The stream is closed before openEffectsRunnable is posted, so the file is complete when
		// the effects screen reads it. recording is cleared here too in case stopRequested ended
		// the loop.
		recording = false;
		closeStream(outputStream);
		stopRecorder(audioRecord);
		closeEncoder(androidLame);
		handler.post(openEffectsRunnable);
	}

	/**
	 * stop() may throw if recording never started; release() runs either way.
	 */
	private void stopRecorder(AudioRecord audioRecord) {
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (Exception e) {
			}
			audioRecord.release();
		}
	}

	private void closeEncoder(AndroidLame encoder) {
		if (encoder != null) {
			try {
				encoder.close();
			} catch (Exception e) {
			}
		}
	}

	private void closeStream(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		}
	}

	private void setRotation(float r) {
		// Keeps the shared angle within one turn, so the next spin starts from a small value.
		rotation = normalizeAngle(r);
	}

	private void startRotation(View view) {
		if (view == null) {
			return;
		}
		final float angle = normalizeAngle(rotation);
		// While recording, the interpolator drives the spin and stores the current angle. Once
		// recording is false it keeps returning the last fraction, so the disk stays where it
		// stopped instead of snapping back.
		animateView(view, new LinearInterpolator() {
			@Override
			public float getInterpolation(float input) {
				if (recording) {
					lastInterpolation = input;
					setRotation(angle + 360 * input);
					return super.getInterpolation(input);
				} else {
					return lastInterpolation;
				}
			}
		}, angle);
	}

	private void animateView(View v, Interpolator interpolator, float angle) {
		// One full turn from the given angle around the view's centre, taking 36 seconds (10
		// degrees per second) and repeating without end.
		RotateAnimation animation = new RotateAnimation(angle, angle + 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(interpolator);
		animation.setDuration(36000L);
		animation.setRepeatCount(RotateAnimation.INFINITE);
		v.startAnimation(animation);
	}

	private void stopRotation(View view) {
		// Clears only when an animation is attached, and any error is ignored.
		if (view != null && view.getAnimation() != null) {
			try {
				view.clearAnimation();
			} catch (Throwable e) {

			}
		}
	}

	private float normalizeAngle(float r) {
		// Subtracts whole turns until the value is below 360, e.g. 725 becomes 5; values below 0
		// are returned unchanged.
		while (r >= 360) {
			r -= 360;
		}
		return r;
	}
}
