/*
 * Draws a layout-driven bubble anchored to a point on the draggable map stage. On each draw it
 * converts the stage hook to screen coordinates and places itself 20 above that point. If that
 * would push it past the top of the viewport, it moves below the hook and shows the top pointer.
 * setStageHook must be called before the first draw, and touches set CalloutManager.calloutTapped.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.util.Utility;

public class Callout extends GenericTable{
	
	public enum Justification{
		TOP,
		BOTTOM,
	}

	protected Vector2 stageHook;
	
	
	public Callout(Skin skin, FileHandle layout) {
		super(skin, layout);
		// The size starts at the layout's preferred size; setBackground replaces it with the
		// nine-patch's total size.
		this.width = getPrefWidth();
		this.height = getPrefHeight();
	}


	@Override
	public void setBackground(NinePatch backgroundPatch){
		super.setBackground(backgroundPatch);
		this.width = backgroundPatch.getTotalWidth();
		this.height = backgroundPatch.getTotalHeight();
	}

	public boolean isTapped(float x, float y){
		// Tests children from the last to the first, converting the point into each child's
		// coordinates, and returns true on the first hit; with no children the result is false.
		for(int i = children.size()-1; i >= 0; i--){
			Actor child = children.get(i);
			Vector2 point = new Vector2();
            this.toChildCoordinates(child, x, y, point);
            if(child.hit(point.x, point.y) != null) return true;
		}
		return false;
	}
	
	public void setStageHook(Vector2 stageHook){
		this.stageHook = stageHook;
	}

	protected void setJustification(Justification justification){
		switch(justification){
		case TOP:
			((Actor)getCell("bottom_pointer").getWidget()).visible = false;
			((Actor)getCell("top_pointer").getWidget()).visible = true;
			break;
		case BOTTOM:
			((Actor)getCell("bottom_pointer").getWidget()).visible = true;
			((Actor)getCell("top_pointer").getWidget()).visible = false;
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Sets the shared flag before the table handles the touch; nothing here resets it.
		CalloutManager.calloutTapped = true;
		Gdx.app.log("Callout", "Callout Tapped");
		return super.touchDown(x, y, pointer);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		this.x = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.draggableMapStage, stageHook.x, stageHook.y).x;
		this.y = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.draggableMapStage, stageHook.x, stageHook.y).y + 20;
		// Flip below the hook when the callout would run past the top of the viewport
		if(this.y + getPrefHeight() > Config.VIEWPORT_DEFAULT_HEIGHT - 75) {
			this.y = this.y - getPrefHeight() - 120;
			setJustification(Justification.TOP);
		}
		else setJustification(Justification.BOTTOM);
		super.draw(batch, parentAlpha);
	}
	
	

	
}
