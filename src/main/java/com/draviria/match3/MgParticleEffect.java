package com.draviria.match3;

import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * A particle effect loaded from its script (libGDX particle editor format), cached by script path.
 * Its length is the longest emitter duration of the script, or DEFAULT_DURATION when the script
 * is absent or gives none.
 */
public class MgParticleEffect {

	public static final float DEFAULT_DURATION = 1f;

	private static final Map<String, MgParticleEffect> effects = new HashMap<String, MgParticleEffect>();

	public final FileHandle imagesDirectory;
	public final boolean additive;
	/** seconds */
	public final float duration;

	private MgParticleEffect(FileHandle script, FileHandle imagesDirectory, boolean additive) {
		this.imagesDirectory = imagesDirectory;
		this.additive = additive;
		float longest = script.exists() ? readDuration(script.readString()) : 0;
		this.duration = longest > 0 ? longest : DEFAULT_DURATION;
	}

	public static MgParticleEffect get(FileHandle script, FileHandle imagesDirectory, boolean additive) {
		MgParticleEffect effect = effects.get(script.path());
		if (effect == null) {
			effect = new MgParticleEffect(script, imagesDirectory, additive);
			effects.put(script.path(), effect);
		}
		return effect;
	}

	/**
	 * Reads the "lowMax" value (milliseconds) following each "- Duration -" header.
	 */
	private static float readDuration(String script) {
		float longest = 0;
		boolean inDuration = false;
		for (String line : script.split("\n")) {
			line = line.trim();
			if (line.startsWith("- "))
				inDuration = line.equals("- Duration -");
			else if (inDuration && line.startsWith("lowMax:")) {
				try {
					longest = Math.max(longest, Float.parseFloat(line.substring(7).trim()) / 1000f);
				} catch (NumberFormatException e) {
				}
			}
		}
		return longest;
	}

	public static void disposeOnFinish() {
		effects.clear();
	}
}
