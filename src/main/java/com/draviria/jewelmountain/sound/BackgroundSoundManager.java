/*
 * Plays background music one track at a time. The constructor builds a non-looping Music asset for
 * each BgSoundName and records that track's fixed length. Whenever playNextTrack or playMGSound
 * starts a track, it stops the previous one and sets endTime to now plus the track's length. The
 * inherited update() polls endTime and requests the next track once it passes, so tracks are
 * chained by the clock rather than by completion callbacks.
 */
package com.draviria.jewelmountain.sound;

import com.badlogic.gdx.audio.Music;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.SoundAsset;
import com.draviria.jewelmountain.user.UserGameSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Background Music 每个音乐有固定的时长，当前曲目的结束时间保存在 endTime 中
 *
 */
public class BackgroundSoundManager extends SoundManager {
	/**
	 * Maps each asset to its track length in milliseconds, taken from BgSoundName.
	 */
	private Map<SoundAsset, Long> lengthMap = new HashMap<SoundAsset, Long>();

	public BackgroundSoundManager() {
		super();

		soundAssets = new SoundAsset[SoundConfig.BgSoundName.values().length];
		int i = 0;
		for (SoundConfig.BgSoundName bgm : SoundConfig.BgSoundName.values()) {
			soundAssets[i] = new SoundAsset("sounds/" + bgm.getBgSoundName()
					+ ".mp3", Music.class);
			lengthMap.put(soundAssets[i], bgm.getMusicLength());
			// Looping is off because track changes are driven by endTime.
			soundAssets[i].setLooping(false);

			i++;
		}
	}

	@Override
	protected void playNextTrack() {
		if (canPlay()) {
			int backgroundMusicIndex;
			if (KiwiGame.isPaused) {
				backgroundMusicIndex = 2;
			} else {
				// With three tracks, nextInt(2) yields 0 or 1 and the modulo leaves it unchanged,
				// so only BG1 or BG2 is picked here; index 2 is reserved for the paused and
				// mini-game track.
				backgroundMusicIndex = randomNumber
						.nextInt(soundAssets.length - 1) % 2;
			}

			if (currentPlaying != null) {
				currentPlaying.stop();
			}

			currentPlaying = soundAssets[backgroundMusicIndex];
			currentPlaying.play();

			endTime = System.currentTimeMillis()
					+ lengthMap.get(currentPlaying);
		}
	}

	protected boolean canPlay() {
		// Music also needs the user's music setting to be on.
		return super.canPlay() && UserGameSettings.getMusic();
	}

	public void playMGSound() {
		if (canPlay()) {

			int backgroundMusicIndex = 2;

			if (currentPlaying != null) {
				currentPlaying.stop();
			}

			currentPlaying = soundAssets[backgroundMusicIndex];
			currentPlaying.play();

			endTime = System.currentTimeMillis()
					+ lengthMap.get(currentPlaying);
		}
	}

	public void stopMGSound() {
		int backgroundMusicIndex = 2;
		soundAssets[backgroundMusicIndex].stop();
	}

	@Override
	protected void dispose() {
		super.dispose();
		
		lengthMap.clear();
	}

}
