// Stand-in for the old libGDX (0.9.x) Android backend: only the members this project uses.
package com.badlogic.gdx.backends.android;

import android.app.Activity;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.List;

/** Plays nothing; it keeps in memory which files were played and which music plays now, for tests to read. */
public class AndroidAudio implements Audio {
	/** The file names of every play, in order. */
	public static final List<String> played = new ArrayList<String>();
	private static final List<Silence> musics = new ArrayList<Silence>();

	/** The file names of the music playing now. */
	public static synchronized List<String> playingMusic() {
		List<String> names = new ArrayList<String>();
		for (Silence music : musics) {
			if (music.playing) {
				names.add(music.name);
			}
		}
		return names;
	}

	private static class Silence implements Sound, Music {
		private final String name;
		private boolean looping;
		private boolean playing;

		Silence(String name) {
			this.name = name;
		}

		public void play() {
			synchronized (AndroidAudio.class) {
				played.add(name);
				playing = true;
			}
		}

		public void play(float volume) {
			play();
		}

		public void pause() {
			playing = false;
		}

		public void stop() {
			playing = false;
		}

		public boolean isPlaying() {
			return playing;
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
		synchronized (AndroidAudio.class) {
			played.clear();
			musics.clear();
		}
	}

	@Override
	public Sound newSound(FileHandle file) {
		return new Silence(file.name());
	}

	@Override
	public Music newMusic(FileHandle file) {
		Silence music = new Silence(file.name());
		synchronized (AndroidAudio.class) {
			musics.add(music);
		}
		return music;
	}
}
