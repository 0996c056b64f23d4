/*
 * Picks the Pixmap pixel format used to load an image from its file name, with formats that can be
 * lowered at runtime.
 */
package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.graphics.Pixmap;

public enum AssetType {

    DEFAULT(Pixmap.Format.RGBA8888), LOW_RES_JPG(Pixmap.Format.RGB565), JPG(Pixmap.Format.RGB888);

    public static AssetType[] assetTypes = new AssetType[]{LOW_RES_JPG, JPG};
    public Pixmap.Format format;

    private AssetType(Pixmap.Format format) {
        this.format = format;
    }

    public Pixmap.Format getFormat() {
        return format;
    }

    public void setFormat(Pixmap.Format format) {
        this.format = format;
    }

    /**
     * Mutates shared enum state seen by every later caller: DEFAULT becomes RGBA4444 and JPG
     * RGB565, while LOW_RES_JPG keeps its format.
     */
    public static void changeDefaultFormats(Pixmap.Format format) {
        DEFAULT.setFormat(Pixmap.Format.RGBA4444);
        JPG.setFormat(Pixmap.Format.RGB565);
    }

    /**
     * Case-sensitive substring test, so "a.jpeg" gives JPG but "A.JPG" gives DEFAULT; only JPG or
     * DEFAULT is returned.
     */
    public static AssetType getTypeByName(String file) {
        if (file.contains("jpg") || file.contains("jpeg")) {
            return JPG;
        }
        return DEFAULT;
    }

}
