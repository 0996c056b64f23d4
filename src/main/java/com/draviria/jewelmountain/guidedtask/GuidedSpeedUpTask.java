/*
 * A two-step chain: the busy building's activity status, then the speed-up popup's finish button.
 * The status counts only while the building is transitioning, so an idle building yields no
 * widget.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.UserAsset;

/**
 * Points at the speed-up control of the target building while it is busy, then at the speed-up
 * popup's finish button.
 */
public class GuidedSpeedUpTask extends WidgetSequenceTask {

	public GuidedSpeedUpTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		return WidgetId.ACTIVITY_STATUS;
	}

	@Override
	protected WidgetId getNextWidgetId() {
		return currentWidgetId == WidgetId.ACTIVITY_STATUS ? WidgetId.SPEED_POPUP_FINISH_BUTTON : null;
	}

	@Override
	protected Actor getWidget(WidgetId widgetId) {
		if (widgetId == WidgetId.ACTIVITY_STATUS) {
			UserAsset userAsset = UserAsset.findAsset((Asset) guidedTask.getTarget(), false);
			// Returns null for an idle or absent building, so Task.activateNextWidget finds
			// nothing shown and drops the pointer.
			return userAsset == null || userAsset.associatedActor == null || !userAsset.associatedActor.isTransitioning
					? null : userAsset.associatedActor.activityStatus;
		}
		return super.getWidget(widgetId);
	}

	@Override
	protected void updateNarrationContainer() {
		// The finish button shows entry 2 and the status shows entry 1.
		currentDescriptionIndex = currentWidgetId == WidgetId.SPEED_POPUP_FINISH_BUTTON ? 2 : 1;
		super.updateNarrationContainer();
	}
}
