/*
 * The expansion stands on a block and hands its activity events on to the block's border. Fading,
 * ending and cancelling go to the first BorderActor among the block's member tiles, looked up
 * again on each call. It cannot be dragged or flipped, and a cancel also takes it off the stage.
 */
package com.draviria.jewelmountain.actors;

import com.draviria.jewelmountain.FluidStage;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.db.AssetState;

/**
 * The works on a locked block while its expansion runs. It locks the block's borders, and when its
 * activity ends the block's border opens the block.
 */
public class ExpansionActor extends DraggableActor {

    public ExpansionActor(String tag, TiledAsset asset, TiledAsset placementAsset,
                          TileActor primaryTile, boolean forBaseGame) {
        super(tag, asset, placementAsset, primaryTile, forBaseGame);
        // With this cleared, touchDown never sets canDrag, so the works stay fixed on their block.
        movable = false;
    }

    private BorderActor getBlockBorder() {
        for (TileActor member : FluidStage.getMemberTileActor(getBasePrimaryTile())) {
            if (member != null && member.placedActor instanceof BorderActor) {
                return (BorderActor) member.placedActor;
            }
        }
        return null;
    }

    @Override
    public boolean canFlip() {
        return false;
    }

    @Override
    public void fade() {
        // The base fade is never called, so with no border on the block the expansion itself does
        // not fade either.
        BorderActor border = getBlockBorder();
        if (border != null) {
            border.fade();
        }
    }

    @Override
    public void afterStateTransition(AssetState prevState, AssetState nextState) {
        BorderActor border = getBlockBorder();
        if (border != null) {
            // The border is given null rather than the expansion's next state.
            border.afterStateTransition(prevState, null);
        }
    }

    @Override
    public void cancelStateTransition() {
        // The base cancel stops this actor's own activity and status first; then the border is
        // told, and then the actor leaves the stage.
        super.cancelStateTransition();
        BorderActor border = getBlockBorder();
        if (border != null) {
            border.cancelStateTransition();
        }
        KiwiGame.gameStage.removeActor(this);
    }
}
