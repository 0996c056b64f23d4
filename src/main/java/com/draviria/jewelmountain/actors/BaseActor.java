package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.TiledAsset;

/**
 * Base for actors placed on tiles. The constructor makes every instance touchable.
 */
public abstract class BaseActor extends TextureAssetImage {

    public BaseActor(String tag, TiledAsset asset,
                     TiledAsset placementAsset) {
        super(asset, placementAsset, true, Scaling.none, 1, tag);
        touchable = true;
    }

    /**
     * Touches only count on non-transparent pixels of the asset
     */
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // Coordinates are truncated to whole pixels. The touch is claimed only over an opaque
        // pixel of the asset, so transparent margins report false.
        return !isTransparent((int) x, (int) y);
    }

    public void show() {
        fadeIn();
        visible = true;
    }

    /**
     * override it if you want to implement custom hide
     */
    public void hide() {
        if (visible) {
            visible = false;
        }
    }

    /**
     * Called when the stage removes the actor: it stops its actions and takes no more touches.
     */
    public void delete() {
        clearActions();
        touchable = false;
    }

    public abstract void tap(int finalTapCount);

    public abstract float distanceFrom(TileActor target);

    /**
     * Walks up the parent chain, scaling by each parent and then adding its offset. For example,
     * (10,5) inside a parent scaled 2 at (100,0) becomes (120,10).
     */
    protected Vector2 toStageCoordinates(float x, float y) {
        Vector3 vec = new Vector3(x, y, 0);
        for (Actor p = parent; p != null; p = p.parent) {
            if (p != null) {
                vec.x *= p.scaleX;
                vec.y *= p.scaleY;
            }
            vec.x += p.x;
            vec.y += p.y;
        }
        return new Vector2(vec.x, vec.y);
    }

    /**
     * Coordinates relative to the screen.
     */
    public Vector2 toScreenCoordinates(float x, float y) {
        Vector2 vec = toStageCoordinates(x, y);
        Vector3 vec3 = new Vector3(vec.x, vec.y, 0);
        // The game stage camera projects stage coordinates into screen pixels.
        KiwiGame.gameStage.getCamera().project(vec3);
        return new Vector2(vec3.x, vec3.y);
    }

    public Vector2 toStageCoordinatesBottomLeft() {
        return toStageCoordinates(x, y);
    }

    /**
     * Relative to the screen.
     */
    public Vector2 toScreenCoordinates(RelativePosition position) {
        Vector2 result;

        switch (position) {
            case RIGHTCENTER:
                // use the asset's right offset when it lies within the width,
                // otherwise fall back to the full width
                int rightOffset = getAsset().getRightOffset();
                // The asset offset is used only when it is positive and smaller than the actor
                // width.
                if (width > rightOffset && rightOffset > 0) {
                    result = toScreenCoordinates(x + rightOffset, y + height / 2);
                } else {
                    result = toScreenCoordinates(x + width, y + height / 2);
                }
                break;
            case LEFTCENTER:
                result = toScreenCoordinates(x, y + height / 2);
                break;
            default:
                // let us limit the max height
                float usedHeight = height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : height;
                result = toScreenCoordinates(x + width / 2, y + usedHeight);
                break;
        }
        return result;
    }



}
