/*
 * Shows a callout table, loaded from a layout file, that is placed beside an actor on the UI
 * stage. Its buttons can be faded out and back in, and its three status icons are shown one at a
 * time. At construction each Button cell gets a ButtonStatus keyed by the WidgetId derived from
 * its cell name. configureButton both records a deactivated flag and triggers the fade, while
 * enableButton and disableButton leave alone any button already marked deactivated.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Config;

import java.util.ArrayList;
import java.util.List;

public class BuildingCallout extends GenericTable {

	/**
	 * Up and down backgrounds of the first button whose style has them; each is assigned at most
	 * once while loading.
	 */
	NinePatch NinePatchUp = null;
	NinePatch NinePatchDown = null;
	List<ButtonStatus> ButtonStatusList;

	public BuildingCallout(Skin skin, FileHandle layoutString) 
	{
		super(skin, layoutString);
		loadButtonStatuses();
	}
	
	private void loadButtonStatuses()
	{
		// Runs from the constructor after the layout is built, so the cell list already holds the
		// layout's widgets.
		List<Cell> cellList =  this.getAllCells();
		ButtonStatusList = new ArrayList<ButtonStatus>();
		
		for(int i = 0; i < cellList.size(); i++)
		{
			Cell cell = cellList.get(i);
			if(Config.DEBUG) Gdx.app.log("BuildingCallout: loadButtonStatuses()","Widget: "+cell.getWidget());
			if(cell.getWidget() instanceof Button)
			{
				Button button = (Button) cell.getWidget();
				ButtonStatus buttonStatus = new ButtonStatus(WidgetId.getValue(cell.getName()));
				if(Config.DEBUG) Gdx.app.log("BuildingCallout: loadButtonStatuses()","Button: "+button.name);
				ButtonStatusList.add(buttonStatus);
				if(NinePatchUp == null)
					NinePatchUp = button.getStyle().up;
				if(NinePatchDown == null)
					NinePatchDown = button.getStyle().down;
			}						
		}		
	}
	
	/**
	 * Linear search comparing enum identity; returns null when no button cell carried that id,
	 * which configureButton tolerates.
	 */
	private ButtonStatus getButtonStatus(WidgetId widgetId)
	{
		for(int i = 0; i < ButtonStatusList.size(); i++)
		{
			if(ButtonStatusList.get(i).widgetId == widgetId)
				return ButtonStatusList.get(i);
		}
		return null;
	}
	
	public void attach(Actor actor, RelativePosition relative) 
	{
		Vector2 position = KiwiGame.uiStage.toStageCoordinates(actor, relative);
		setRelativePosition(position, relative);
	}
	
	/**
	 * Turns the anchor point into the callout's lower-left corner. Example with anchor (100, 200),
	 * width 80, height 40: RIGHTCENTER gives (100, 180), LEFTCENTER (20, 180), BOTTOMCENTER (60,
	 * 160), and any other value (60, 200), which puts the callout above the anchor.
	 */
	private void setRelativePosition(Vector2 position, RelativePosition relative)
	{
		switch (relative)
		{
		case RIGHTCENTER:
			x = position.x;
			y = position.y - height / 2;
			break;
		case LEFTCENTER:
			x = position.x - width;
			y = position.y - height / 2;
			break;
		case BOTTOMCENTER:
			x = position.x - width / 2;
			y = position.y - height;
			break;
		default:
			x = position.x - width / 2;
			y = position.y;
			break;
		}
	}
	
	public void configureButton(WidgetId widgetId, boolean bShow)
	{
		ButtonStatus bstatus = getButtonStatus(widgetId);
		// Order matters. On show, the flag is cleared before enableButton so the fade-in is not
		// skipped. On hide, disableButton runs before the flag is set for the same reason.
		if(bShow)
		{
			if(bstatus != null)
			{
				bstatus.isDeactivated = false;
			}
			enableButton(widgetId);
		}
		else
		{
			disableButton(widgetId);
			if(bstatus != null)
			{
				bstatus.isDeactivated = true;
			}
		}
	}
	
	@Override
	public boolean activate() {
		super.visible = true;
		super.touchable = true;
		setHidden(false);
		return true;
	}
	
	public ButtonStatus disableButton(WidgetId buttonWidgetId)
	{
		Button button = (Button) getCell(buttonWidgetId).getWidget();
		ButtonStatus buttonStatus = this.getButtonStatus(buttonWidgetId);
		// A button already marked deactivated is left untouched, so repeated hides do not restart
		// the fade.
		if(button != null && !buttonStatus.isDeactivated)
		{
			button.touchable = false;
			// Fades to 30% opacity over 0.05 seconds while touch input is off.
			button.action(FadeTo.$(0.30f, 0.05f));
		}
		return buttonStatus;
	}
	
	public ButtonStatus enableButton(WidgetId buttonWidgetId)
	{
		Button button = (Button) getCell(buttonWidgetId).getWidget();
		ButtonStatus buttonStatus = this.getButtonStatus(buttonWidgetId);
		// Only configureButton clears the deactivated flag, so calling this directly on a
		// deactivated button leaves it faded and untouchable.
		if(button != null && !buttonStatus.isDeactivated)
		{
			button.touchable = true;
			button.action(FadeIn.$(0.05f));
		}
		
		return buttonStatus;
	}
	
	public Cell getCell( WidgetId widgetId )
	{
		return this.getCell(widgetId.getName());
	}
	
	/**
	 * Each of these three methods leaves exactly one of the three status icons visible; this one
	 * shows the second.
	 */
	public void completed() {
		((Image) getCell("activity_status_callout_icon1").getWidget()).visible = false;
		((Image) getCell("activity_status_callout_icon2").getWidget()).visible = true;
		((Image) getCell("activity_status_callout_icon3").getWidget()).visible = false;
	}
	
	public void notCompleted() {
		((Image) getCell("activity_status_callout_icon1").getWidget()).visible = true;
		((Image) getCell("activity_status_callout_icon2").getWidget()).visible = false;
		((Image) getCell("activity_status_callout_icon3").getWidget()).visible = false;
	}
	
	public void showExpansionCallout() {
		((Image) getCell("activity_status_callout_icon1").getWidget()).visible = false;
		((Image) getCell("activity_status_callout_icon2").getWidget()).visible = false;
		((Image) getCell("activity_status_callout_icon3").getWidget()).visible = true;
	}
	
	public static class ButtonStatus {
		private boolean isDeactivated = false;
		private WidgetId widgetId;
		
		public ButtonStatus ( WidgetId widgetId )
		{
			this.widgetId = widgetId;
		}
	}
}
