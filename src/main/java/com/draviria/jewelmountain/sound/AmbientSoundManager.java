package com.draviria.jewelmountain.sound;

import com.draviria.jewelmountain.assets.SoundAsset;
import com.draviria.jewelmountain.user.UserGameSettings;

/**
 * Plays the ambient clips one at a time, at random, each followed by a pause taken at random from
 * SoundConfig.AMBIENT_SOUNDS_PAUSE. Plays only while sounds are on.
 */
public class AmbientSoundManager extends SoundManager {

	public AmbientSoundManager() {
		super();
		SoundConfig.AmbientSoundName[] names = SoundConfig.AmbientSoundName.values();
		soundAssets = new SoundAsset[names.length];
		for (int i = 0; i < names.length; i++)
			soundAssets[i] = new SoundAsset("sounds/" + names[i].name().toLowerCase() + ".mp3");
	}

	@Override
	protected void playNextTrack() {
		if (canPlay()) {
			if (soundAssets.length > 0) {
				currentPlaying = soundAssets[randomNumber.nextInt(soundAssets.length)];
				currentPlaying.play();
			}
			endTime = System.currentTimeMillis()
					+ SoundConfig.AMBIENT_SOUNDS_PAUSE[randomNumber.nextInt(SoundConfig.AMBIENT_SOUNDS_PAUSE.length)];
		}
	}

	@Override
	protected boolean canPlay() {
		return super.canPlay() && UserGameSettings.getSound();
	}
}
