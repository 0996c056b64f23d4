/*
 * Draws an arrow that sits beside a target actor and loops a squash-and-bob animation toward it.
 * The constructor chooses one image, or for the mini-game pointer asset a stack of two images, and
 * then calls setPosition. setPosition picks the rotation, the looping actions and an x shift for
 * the chosen RelativePosition. attach starts those actions only when the target actor changes,
 * places the pointer with the Container's attach, and then adds xOffset to x.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.Container;

class GuidedTaskDirectedPointer extends Container {
    /**
     * Length of each of the four steps in one loop, so a full cycle lasts 4 × 0.25 = 1 second.
     */
    private static final float ARROW_ANIMATION_TIME = 0.25f;

    private Actor pointerImage;
    private boolean showAnimation;
    /**
     * Exists only for GUIDED_TASK_MG_DIRECTED_POINTER, and gets its own action only for
     * CENTERBOTTOM.
     */
    private TextureAssetImage flippedImage;

    private Action animationAction;
    private Action flipAnimationAction;
    /**
     * Added to x after every attach; it equals the pointer width for rotated positions and 0
     * otherwise.
     */
    private float xOffset = 0;
    private RelativePosition position = null;
    private Actor currentActor;

    public GuidedTaskDirectedPointer(RelativePosition position, UiAsset asset, boolean showAnimation) {
        super(asset.getWidth(), asset.getHeight());
        pointerImage = new TextureAssetImage(asset.getAsset());

        // The mini-game asset stacks a second image on the first so the two can move apart.
        if (asset == UiAsset.GUIDED_TASK_MG_DIRECTED_POINTER) {
            flippedImage = new TextureAssetImage(UiAsset.GUIDED_TASK_MG_DIRECTED_POINTER1);

            stack(pointerImage, flippedImage);
        } else {
            add(pointerImage);
        }

        setPosition(position);
        this.showAnimation = showAnimation;
    }

    /**
     * Builds an endless loop: squash to 0.6 width, restore, move 50 × back units, then move back;
     * for example back = 0.5 gives a 25-unit bob.
     */
    private Action getAnimationAction(RelativePosition position, float back) {
        Action action;
        float offset = 50.f * back;

        switch (position) {
            case CENTERBOTTOM:
            case TOPCENTER:
                // For both vertical positions, the bob goes up first and then down.
                action = Forever.$(Sequence.$(
                        ScaleTo.$(0.6f, 1f, ARROW_ANIMATION_TIME),
                        ScaleTo.$(1f, 1f, ARROW_ANIMATION_TIME),
                        MoveBy.$(0, offset, ARROW_ANIMATION_TIME),
                        MoveBy.$(0, -1 * offset, ARROW_ANIMATION_TIME)
                ));
                break;

            case BOTTOMCENTER:
                action = Forever.$(Sequence.$(
                        ScaleTo.$(0.6f, 1f, ARROW_ANIMATION_TIME),
                        ScaleTo.$(1f, 1f, ARROW_ANIMATION_TIME),
                        MoveBy.$(0, -1 * offset, ARROW_ANIMATION_TIME),
                        MoveBy.$(0, offset, ARROW_ANIMATION_TIME)
                ));
                break;

            case RIGHTCENTER:
                action = Forever.$(Sequence.$(
                        ScaleTo.$(0.6f, 1f, ARROW_ANIMATION_TIME),
                        ScaleTo.$(1f, 1f, ARROW_ANIMATION_TIME),
                        MoveBy.$(offset, 0, ARROW_ANIMATION_TIME),
                        MoveBy.$(-1 * offset, 0, ARROW_ANIMATION_TIME)
                ));
                break;

            case LEFTCENTER:
            // LEFTCENTER and any unlisted position bob left first.
            default:
                action = Forever.$(Sequence.$(ScaleTo.$(0.6f, 1f, ARROW_ANIMATION_TIME),
                        ScaleTo.$(1f, 1f, ARROW_ANIMATION_TIME),
                        MoveBy.$(-1 * offset, 0, ARROW_ANIMATION_TIME),
                        MoveBy.$(offset, 0, ARROW_ANIMATION_TIME)
                ));
        }

        return action;
    }

    private Action getAnimationAction(RelativePosition position) {
        return getAnimationAction(position, 1);
    }

    public void attach(Actor actor) {
        // Actions are added only when the target changes, so re-attaching to the same actor does
        // not stack extra loops.
        if (currentActor != actor) {
            if (showAnimation) {
                pointerImage.action(animationAction);
                if (flippedImage != null && flipAnimationAction != null) {
                    flippedImage.action(flipAnimationAction);
                }
            }
            currentActor = actor;
        }
        // The position is recomputed on every call, so the pointer follows a moving actor before
        // xOffset is applied.
        attach(actor, position);
        x += xOffset;
    }

    private void setPosition(RelativePosition newPosition) {
        position = newPosition;
        // Positions not listed here leave animationAction null and xOffset at 0.
        switch (position) {
            case LEFTCENTER:
                animationAction = getAnimationAction(position);
                xOffset = width;
                pointerImage.rotation = 180;
                break;

            case TOPCENTER:
                animationAction = getAnimationAction(position);
                pointerImage.rotation = 90;
                xOffset = width;
                break;

            case BOTTOMCENTER:
                animationAction = getAnimationAction(position);
                pointerImage.rotation = 270;
                xOffset = width;
                break;

            case RIGHTCENTER:
                animationAction = getAnimationAction(position);
                break;

            case CENTERBOTTOM:
                // CENTERBOTTOM rotates both images by 90 degrees and moves them in opposite
                // directions at half the travel, 25 units each.
                animationAction = getAnimationAction(RelativePosition.LEFTCENTER, 0.5f);

                if (flippedImage != null) {
                    flippedImage.rotation = 90f;
                    flipAnimationAction = getAnimationAction(RelativePosition.RIGHTCENTER, 0.5f);
                }
                pointerImage.rotation = 90f;
                xOffset = width;
                break;
        }
    }
}
