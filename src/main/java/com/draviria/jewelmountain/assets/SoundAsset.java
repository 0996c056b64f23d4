package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.jewelmountain.sound.SoundConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A sound file, played as a Sound, or streamed as Music when asked for or when SoundPool cannot be
 * used. It is loaded when first needed; a missing file plays nothing.
 */
public class SoundAsset {

	private static final List<SoundAsset> soundAssets = new ArrayList<SoundAsset>();

	private final String path;
	private final boolean asMusic;
	private boolean looping;
	private Sound sound;
	private Music music;

	public SoundAsset(String path) {
		this(path, null);
	}

	public SoundAsset(String path, Class<Music> type) {
		this.path = path;
		asMusic = type != null || !SoundConfig.CAN_USE_SOUNDPOOL;
		soundAssets.add(this);
	}

	/** Loads the file if it is not yet; false when it does not exist. */
	private boolean load() {
		if (sound == null && music == null) {
			FileHandle file = GameAssetManager.fileHandleResolver.resolve(path, false);
			if (!file.exists())
				return false;
			if (asMusic) {
				music = Gdx.audio.newMusic(file);
				music.setLooping(looping);
			} else {
				sound = Gdx.audio.newSound(file);
			}
		}
		return true;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		if (music != null)
			music.setLooping(looping);
	}

	public void play() {
		if (load()) {
			if (music != null)
				music.play();
			else
				sound.play();
		}
	}

	public void stop() {
		if (music != null)
			music.stop();
		if (sound != null)
			sound.stop();
	}

	/** Loads every sound; true when all their files exist. */
	public static boolean isAllLoaded() {
		boolean allLoaded = true;
		for (SoundAsset soundAsset : soundAssets)
			allLoaded &= soundAsset.load();
		return allLoaded;
	}

	public static void disposeOnFinish() {
		for (SoundAsset soundAsset : soundAssets) {
			if (soundAsset.music != null)
				soundAsset.music.dispose();
			if (soundAsset.sound != null)
				soundAsset.sound.dispose();
		}
		soundAssets.clear();
	}
}
