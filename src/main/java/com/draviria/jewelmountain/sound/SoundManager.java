/*
 * Combines a static sound facade with a base class for track-based players. The static side holds
 * one background manager, one ambient manager and a map of one-shot effect assets; initialize()
 * builds them and disposeAll() tears them down, and pause, resume and update are forwarded only
 * while the managers exist. Each instance keeps a whetherPlay flag and an endTime deadline.
 * update() calls the subclass's playNextTrack() once the clock passes endTime, pause clears the
 * flag and stops the current track, and resume sets the flag and starts a fresh track. Effects go
 * through play(), gated by the user's sound setting.
 */
package com.draviria.jewelmountain.sound;

import com.draviria.jewelmountain.assets.SoundAsset;
import com.draviria.jewelmountain.sound.SoundConfig.SoundName;
import com.draviria.jewelmountain.user.UserGameSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public abstract class SoundManager {
	private static BackgroundSoundManager bgSoundManager;
	private static AmbientSoundManager ambientSoundManager;
	/**
	 * Filled by initialize() with one asset per SoundName except NO_SOUND, and cleared by
	 * disposeAll().
	 */
	public static Map<SoundName, SoundAsset> soundsMap = new HashMap<SoundName, SoundAsset>();
    private static void addSoundEffectAssets() {
		for (SoundName sound : SoundName.values()) {
			if(sound == SoundName.NO_SOUND){
				continue;
			}
			
			SoundAsset soundAsset = new SoundAsset("sounds/" + sound.name().toLowerCase() + ".mp3");
			soundsMap.put(sound, soundAsset);
		}
	}

	/**
	 * Returns the first key whose lowercase name contains every keyword, ignoring case, in the
	 * map's unspecified iteration order; the inner loop stops at the first miss. For example,
	 * ("small","bomb") matches SMALLBOMB. With no keywords the first key is returned, and null
	 * comes back if nothing matches or the map is empty.
	 */
	public static SoundName resolveSound(String... keywords) {
		Iterator<SoundName> iterator = soundsMap.keySet().iterator();
		while (iterator.hasNext()) {
			SoundName next = iterator.next();
			String soundString = next.name().toLowerCase();
			int matchCount = 0;
			for (int i = 0; i < keywords.length; i++) {
				if (soundString.contains(keywords[i].toLowerCase())) {
					matchCount++;
				} else {
					break;
				}
			}

			if (matchCount == keywords.length) {
				return next;
			}

		}

		return null;
	}

	public static void initialize() {
		bgSoundManager = new BackgroundSoundManager();
		ambientSoundManager = new AmbientSoundManager();
		addSoundEffectAssets();

	}

	public static boolean isAllLoaded() {
		return SoundAsset.isAllLoaded();
	}

	public static void resumeBackgroundSound() {
		if (bgSoundManager != null) {
			bgSoundManager.resume();
		}
	}

	public static void pauseBackgroundSound() {
		if (bgSoundManager != null) {
			bgSoundManager.pause();
		}
	}

	public static void resumeAmbientSounds() {
		if (ambientSoundManager != null) {
			ambientSoundManager.resume();
		}
	}

	public static void pauseAmbientSounds() {
		if (ambientSoundManager != null) {
			ambientSoundManager.pause();
		}
	}

	public static void resumeAll() {
		resumeBackgroundSound();
		resumeAmbientSounds();
	}

	public static void pauseAll() {
		pauseBackgroundSound();
		pauseAmbientSounds();
	}

	public static void updateAll() {
		if (bgSoundManager != null) {
			bgSoundManager.update();
		}
		if (ambientSoundManager != null) {
			ambientSoundManager.update();
		}
	}

	public static void disposeAll() {
		if (ambientSoundManager != null) {
			ambientSoundManager.dispose();
		}
		if (bgSoundManager != null) {
			bgSoundManager.dispose();
		}

		SoundAsset.disposeOnFinish();
		
		ambientSoundManager = null;
		bgSoundManager = null;
		
		// After this, effect lookups find nothing, so play(SoundName) does nothing until
		// initialize() runs again.
		soundsMap.clear();
	}
	
	protected SoundAsset currentPlaying = null;
	protected boolean whetherPlay = false;
	protected SoundAsset[] soundAssets = null;
	protected Random randomNumber = new Random();
	/**
	 * Starts at 0, so the first update() that is allowed to play starts a track at once.
	 */
	protected long endTime;

	protected SoundManager() {
		whetherPlay = true;
	}

	protected boolean canPlay() {
		return whetherPlay;
	}

	private void start() {
		if (canPlay()) {
			playNextTrack();
		}
	}

	public void update() {
		if (System.currentTimeMillis() > endTime && canPlay()) {
			playNextTrack();
		}
	}

	private void stop() {
		if (currentPlaying != null) {
			currentPlaying.stop();
		}
	}

	public void resume() {
		whetherPlay = true;
		// Starts a new track through playNextTrack rather than continuing the stopped one.
		start();
	}

	public void pause() {
		whetherPlay = false;
		stop();
	}

	protected void dispose() {
		whetherPlay = false;
		randomNumber = null;
		soundAssets = null;
	}

	abstract protected void playNextTrack();

	/**
	 * 播放声音事件
	 * @param soundEvent
	 */
	public static void play(SoundName soundEvent) {
		// Filters out null, which resolveSound returns when nothing matches.
		if(soundEvent == null || soundEvent == SoundName.NO_SOUND){
			return;
		}
		
		play(soundEvent, false);
	}

	private static void play(SoundName eventName, boolean stopAll) {
		if (UserGameSettings.getSound()) {
			SoundAsset soundAsset = soundsMap.get(eventName);
			if(soundAsset != null){
				soundAsset.play();
			}
		}
	}
	
	public static void play(SoundAsset soundAsset) {
		if (UserGameSettings.getSound()) {
			if(soundAsset != null){
				soundAsset.play();
			}
		}
	}
	
	public static void stop(String eventName) {
		stop(eventName, true);
	}

	public static void stop(SoundAsset soundAsset) {
		if(soundAsset != null){
			soundAsset.stop();
		}
	}
	
	public static void stop(String eventName, boolean stopAll) {
		SoundAsset soundAsset = null;
		for (Map.Entry<SoundName, SoundAsset> entry : soundsMap.entrySet()) {
			// Matches the name case-insensitively and stops at the first hit; an unknown name
			// stops nothing.
			if (entry.getKey().name().equalsIgnoreCase(eventName)) {
				soundAsset = entry.getValue();
				break;
			}
		}
		if(soundAsset != null){
			soundAsset.stop();
		}
	}

	public static void resolveAndPlaySound(String... keywords) {
		SoundName sound = resolveSound(keywords);
		play(sound);
	}
	
	
	/**
	 * MG Sound
	 */
	

	public static void playMiniGameSound() {
		bgSoundManager.playMGSound();
	}
	
	public static void stopMiniGameSound() {
		bgSoundManager.stopMGSound();
	}
	
}
