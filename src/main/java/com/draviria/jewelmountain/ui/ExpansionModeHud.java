/*
 * Handles the confirm and cancel buttons of the HUD shown while the game is in expansion mode; the
 * HUD is loaded from the expansionModeHud layout and listens to its own clicks. Both buttons end
 * expansion mode on the game stage. Confirm also places the selected expansion, and cancel first
 * drops the pending expansion asset.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.FluidStage;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.BorderActor;
import com.draviria.jewelmountain.actors.ExpansionTileActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.List;

public class ExpansionModeHud extends GenericTable implements
		IClickListener {

	public ExpansionModeHud(Skin skin) {
		super("expansionmodehud", skin, Gdx.files.internal("layouts/hud/expansionModeHud"));
		setListener(this);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		TileActor tileActor;
		switch (widgetId) {
			
			case EXPANSION_CONFIRM:
				// Expansion mode is stopped before placement, whether or not a tile is selected.
				KiwiGame.gameStage.stopExpansionMode();
				
				if(ExpansionTileActor.selectedActor!=null){
					
					// The selection can span several tiles, so its base primary tile is used to
					// collect the whole group of member tiles.
					tileActor = ExpansionTileActor.selectedActor.getBasePrimaryTile();
					List<TileActor> actorList = FluidStage.getMemberTileActor(tileActor);
					
					// only the first member holding a border places the expansion
					for(TileActor member : actorList){
						if(member!=null && member.placedActor!=null
								&& member.placedActor instanceof BorderActor){
							((BorderActor)member.placedActor).placeExpansionActorFromMarket();
							break;
						}
					}
				}
				break;
				
			case EXPANSION_CANCEL:
				UserAsset.expansionAsset = null;
				KiwiGame.gameStage.stopExpansionMode();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void doubleClick(WidgetId widgetId) {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
	
}
