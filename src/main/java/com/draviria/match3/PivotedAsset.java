/*
 * Wraps a single image in a Group offset by the negative pivot, so the group's position and
 * rotation act on the pivot point inside the image. Once an action run by this group completes,
 * the group clears its actions, marks itself for removal and resets its rotation. If
 * freeAssetFromPoolPostFinish was called first, it then returns the image and itself to the two
 * pools.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;

public class PivotedAsset extends Group implements OnActionCompleted {
    protected Image textureAssetImage;
    
    protected int pivotX;
    
    protected int pivotY;
    
    protected boolean freeFromPool = false;
    
    protected FreePivotedAssetsPool pivotedAssetsPool;
    
    protected FreeImagesPool imagesPool;
    
    public PivotedAsset() {
    }
    
    /**
     * With pivot (16, 8) the image sits at (-16, -8), so the group's x and y land on the image
     * point (16, 8).
     */
    public PivotedAsset(Image textureAssetImage, int pivotX, int pivotY) {
        this();
        setAssets(textureAssetImage, pivotX, pivotY);
    }

    public PivotedAsset(GameAssetManager.TextureAsset textureAsset, int pivotX, int pivotY) {
        this(new TextureAssetImage(textureAsset), pivotX, pivotY);
    }

    public PivotedAsset(NinePatch patch, int pivotX, int pivotY) {
        this(new Image(patch), pivotX, pivotY);
    }
    
    /**
     * Both pools must be non-null, since completed frees into them without checks once
     * freeFromPool is set.
     */
    public void freeAssetFromPoolPostFinish(FreePivotedAssetsPool pivotedAssetsPool,
            FreeImagesPool imagesPool) {
        this.pivotedAssetsPool = pivotedAssetsPool;
        this.imagesPool = imagesPool;
        freeFromPool = true;
    }
    
    @Override
    public void completed(Action action) {
        clearActions();
        markToRemove(true);
        // Rotation is reset so a pooled instance starts unrotated when reused.
        rotation = 0f;
        if (freeFromPool) {
            imagesPool.free(textureAssetImage);
            pivotedAssetsPool.free(this);
        }
    }
    
    public void reset() {
        clearActions();
    }
    
    /**
     * Adds the image as a child on each call and copies its size to the group.
     */
    public void setAssets(Image textureAssetImage, int pivotX, int pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.textureAssetImage = textureAssetImage;
        addActor(this.textureAssetImage);
        this.width = textureAssetImage.width;
        this.height = textureAssetImage.height;
        this.textureAssetImage.x = -pivotX;
        this.textureAssetImage.y = -pivotY;
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Reapplies the pivot offset before each draw, overriding any position set on the image
        // elsewhere.
        textureAssetImage.x = -pivotX;
        textureAssetImage.y = -pivotY;
        super.draw(batch, parentAlpha);
    }
    
    @Override
    public void clearActions() {
        super.actions.clear();
    }
    
}
