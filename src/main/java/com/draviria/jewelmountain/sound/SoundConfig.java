/*
 * Holds the sound constants: the sound-effect and background-music enums, whose lowercase names
 * become asset file names, and fixed pause values.
 */
package com.draviria.jewelmountain.sound;

public class SoundConfig {
	
	public static boolean CAN_USE_SOUNDPOOL = true;

	public static enum SoundName {
	    BUILDINGCOMPLETE,
	    BUTTONTAP,
	    ENERGYDEPLETED,
	    EXPANSIONDONE,
	    MENUCLOSE,
	    MENUOPEN,
	    PUZZLEUNLOCK,
	    HUD,
	    CREATEBOMB,
	    MASTERYGETSTAR,
	    SMALLBOMB,
	    MATCHFAIL,
	    SPECIALJEWELFLY,
	    FIREBALLPOWERUP,
	    TIMERFREEZE,
	    LARGEBOMB,
	    MULTIPLIERPOWERUP,
	    WINDSTORMPOWERUP,
	    LIGHTNINGPOWERUP,
	    POWERUPRECHARGE,
	    MASTERYFILLING,
	    ROCKTILECRACK,
	    CHAINBREAK,
	    TILEBREAK,
	    LOWTIMER,
	    GAMEPIECEDROP,
	    ITEMBOUGHT,
	    SWAPPIECE,
	    LEVELCOMPLETE,
	    LEVELLOSE,
	    /**
	     * NO_SOUND has no file; it is skipped when assets are built and ignored by play.
	     */
	    NO_SOUND
	}

	public static enum AmbientSoundName {
		
	}
	
	/**
	 * Declaration order matters because BackgroundSoundManager uses ordinals as array indices, so
	 * EGYPTMINIGAME must stay third (index 2).
	 */
	public static enum BgSoundName {
		BG1(67000L),
		BG2(67000L),
		EGYPTMINIGAME(
                38000L);
		/**
		 * Track length in milliseconds, added to the current time to schedule the next track; for
		 * example, BG1 ends 67000 ms after it starts.
		 */
		private long lengthInMillis;
		
		private BgSoundName(long lengthInMillis) {
			this.lengthInMillis = lengthInMillis;
		}
		
		public String getBgSoundName() {
			// Gives the file base name, for example BG1 becomes "bg1", which is loaded as
			// sounds/bg1.mp3.
			return name().toLowerCase();
		}
		
		public long getMusicLength() {
			return this.lengthInMillis;
		}
	};
	
	public static final String BACKGROUND_MUSIC_PT1 = "background_music_pt1";
	public static final String BACKGROUND_MUSIC_PT2 = "background_music_pt2";
	

	public static final long[] AMBIENT_SOUNDS_PAUSE = new long[] { 3500L, 4000L, 4500L, 5000L, 5500L, 6000L, 6500L };
	public static final long BACKGROUND_MUSIC_PAUSE = 0L;
}
