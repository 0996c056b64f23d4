/*
 * Holds internal file handles for a particle script and its image directory, along with
 * additive-blend and preload flags. isShouldPreload decides whether the effect is preloaded: an
 * explicit flag wins, otherwise the first path segment of the image directory decides.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class ParticleAnimationAsset {
    private boolean shouldPreload = false;
    public FileHandle scriptFile;
    public FileHandle imagesDirectory;
    private String dirPath;
    public boolean isAdditive;
    private String name;

    /**
     * Leaves dirPath and name null, so isShouldPreload returns true for assets built this way.
     */
    public ParticleAnimationAsset(String scriptFile, String imagesDirectory) {
        this.scriptFile = Gdx.files.internal(scriptFile);
        this.imagesDirectory = Gdx.files.internal(imagesDirectory);
    }
    
    public ParticleAnimationAsset(String scriptFile, String imagesDirectory,
            boolean shouldPreload, boolean isAdditive) {
        this.scriptFile = Gdx.files.internal(scriptFile);
        this.dirPath = imagesDirectory;
        this.imagesDirectory = Gdx.files.internal(dirPath);
        this.shouldPreload = shouldPreload;
        this.isAdditive = isAdditive;
        this.name = getName(dirPath);
    }

    /**
     * gets particles directory name from path
     * */
    private String getName(String path) {
        // Uses the dirPath field, not the argument: it cuts at the first "." and keeps the first
        // "/" segment, so "tiles/shards" gives "tiles".
        return this.dirPath == null ? null : this.dirPath.split("\\.", 2)[0].split("/")[0];
    }
    
    public boolean isShouldPreload() {
        if (shouldPreload) {
            return true;
        }
        // A name containing "tiles" preloads only when the game uses tiles, one containing
        // "jewels" only when a special jewel is present; any other name preloads.
        if (name != null) {
            if (name.contains("tiles")) {
                return MiniGame.game.useTiles;
            } else if (name.contains("jewels")) {
                return MiniGame.game.isSpecialJewelPresent();
            }
        }
        return true;
    }

}
