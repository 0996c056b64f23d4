// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public interface Audio {
	Sound newSound(FileHandle file);
	Music newMusic(FileHandle file);
}
