// Stand-in for the old libGDX (0.9.x) Android backend: only the members this project uses.
package com.badlogic.gdx.backends.android;

import android.app.Activity;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

/** Plays nothing. */
public class AndroidAudio implements Audio {
	private static class Silence implements Sound, Music {
		private boolean looping;

		public void play() {
		}

		public void play(float volume) {
		}

		public void pause() {
		}

		public void stop() {
		}

		public boolean isPlaying() {
			return false;
		}

		public void setLooping(boolean isLooping) {
			looping = isLooping;
		}

		public boolean isLooping() {
			return looping;
		}

		public void setVolume(float volume) {
		}

		public void dispose() {
		}
	}

	public AndroidAudio(Activity activity) {
	}

	@Override
	public Sound newSound(FileHandle file) {
		return new Silence();
	}

	@Override
	public Music newMusic(FileHandle file) {
		return new Silence();
	}
}
