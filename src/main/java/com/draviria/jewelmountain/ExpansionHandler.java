package com.draviria.jewelmountain;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;

/**
 * What follows the opening of a block.
 */
public class ExpansionHandler {

    /**
     * The actors left standing on the opened block were locked with it; they come back in, each
     * put in its drawing order. Returns true if there was any.
     */
    public static boolean afterExpansion(TileActor basePrimaryTile) {
        boolean actorAdded = false;
        for (TileActor member : FluidStage.getMemberTileActor(basePrimaryTile)) {
            PlaceableActor actor = member == null ? null : member.placedActor;
            if (actor != null && actor.isBeingRemovedInExpansion) {
                actor.isBeingRemovedInExpansion = false;
                actor.touchable = true;
                actor.action(FadeIn.$(0.05f));
                IsometricRenderer.updateDependencyMap(actor, 1, true);
                actorAdded = true;
            }
        }
        return actorAdded;
    }

    /** Keeps no state. */
    public static void disposeOnFinish() {
    }
}
