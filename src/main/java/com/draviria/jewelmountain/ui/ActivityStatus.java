/*
 * Shows a status widget over a placed actor, switching between a timer progress bar and a
 * completion callout. The constructor builds both widgets and sizes each one to its inner button.
 * shuffle puts exactly one of them in the container, resizes the container to match, activates it
 * and deactivates the other. initializeTimer selects the progress bar and showCallout selects the
 * callout. attach centres the container using its current width, so it gives a centred position
 * only after a shuffle has set that width.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.ProgressBarLayout;
import com.draviria.jewelmountain.ui.common.ProgressBarTimer;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class ActivityStatus extends Container {

    float totalDurationInMillis = 0;

    /**
     * Elapsed time at the last whole-interval step; initializeTimer resets it so a new timer
     * counts from zero.
     */
    int lastTimerUpdateTime = 0;
    private static int TIMER_UPDATE_INTERVAL = 1000;

    public BuildingCallout buildingCompleteCallout;
    public ProgressBarLayout progressBarLayout;

    public ActivityStatus(Skin skin, PlaceableActor actor) {
        super(WidgetId.ACTIVITY_STATUS);
        buildingCompleteCallout = new BuildingCallout(KiwiGame.getHudSkin(),
                Gdx.files.internal("layouts/buildingcallouts/buildingComplete"));
        // The callout and the progress layout take the size of their inner buttons so that shuffle
        // can copy a real width and height to the container.
        buildingCompleteCallout.width = ((Button) buildingCompleteCallout.getCell(WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON)
                .getWidget()).width;
        buildingCompleteCallout.height = ((Button) buildingCompleteCallout.getCell(WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON)
                .getWidget()).height;
        // Starts in the not-completed state; showCallout changes it when the activity id calls for
        // that.
        buildingCompleteCallout.notCompleted();
        buildingCompleteCallout.setListener(actor);
        progressBarLayout = new ProgressBarTimer(KiwiGame.getHudSkin(),
                Gdx.files.internal("layouts/buildingcallouts/buildingProgress"));
        progressBarLayout.setListener(actor);
        progressBarLayout.width = ((Button) progressBarLayout.getCell(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR.getName())
                .getWidget()).width;
        progressBarLayout.height = ((Button) progressBarLayout.getCell(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR.getName())
                .getWidget()).height;
    }

    private void shuffle(GenericTable toShowContainer, GenericTable toHideContainer) {
        // Clearing first leaves exactly one child, and invalidateHierarchy at the end makes the
        // parents lay out again with the new size.
        clear();
        add(toShowContainer);
        width = toShowContainer.width;
        height = toShowContainer.height;
        toShowContainer.activate();
        toHideContainer.deactivate();
        invalidateHierarchy();
    }

    public void initializeTimer(float totalDurationInMillis) {
        this.totalDurationInMillis = totalDurationInMillis;
        lastTimerUpdateTime = 0;
        // The bar runs from 0 to the full duration in milliseconds; the cast drops the fraction,
        // so 2500.9 ms becomes 2500.
        progressBarLayout.initialize(0, (int) totalDurationInMillis);
        shuffle(progressBarLayout, buildingCompleteCallout);
    }

    public void updateTimer(int elapsedTimeInMillis) {
        // A hidden status skips the update, so its bar catches up only on the next call after it
        // becomes visible.
        if (visible) {
            progressBarLayout.updateProgress(elapsedTimeInMillis);
            if (elapsedTimeInMillis - lastTimerUpdateTime >= TIMER_UPDATE_INTERVAL) {
                lastTimerUpdateTime = elapsedTimeInMillis;
            }
        }
    }

    public void showCallout(Activity activity) {
        // Ids are matched without regard to case; an id that is neither complete nor expand shows
        // the callout in whatever state it already has.
        if (activity.id.equalsIgnoreCase("complete")) {
            buildingCompleteCallout.completed();
        }

        if (activity.id.equalsIgnoreCase("expand")) {
            buildingCompleteCallout.showExpansionCallout();
        }
        shuffle(buildingCompleteCallout, progressBarLayout);
    }

    public void attach(PlaceableActor actor) {
        // Centres horizontally: an actor at x 100 with width 200 and a status 80 wide gives x =
        // 100 + 60 = 160. Vertically the status sits on top of the actor, but never more than
        // CONTAINER_ATTACH_MAX_HEIGHT above its base.
        x = actor.x + ((actor.width - width) / 2);
        float y = actor.y;
        y += actor.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : actor.height;
        this.y = y;
    }

    public void setTouchable(boolean touchable) {
        if (touchable) {
            activate();
        } else {
            // stays touchable during guided quests 4 and 5
            String questId = GuidedTaskGroup.getCurrentQuestId();
            if (!"fue_quest_4".equals(questId) && !"fue_quest_5".equals(questId)) {
                deactivate();
            }
        }
    }

    public Actor getWidget(WidgetId widgetId) {
        // While the callout is visible, the named widget is looked up in it; otherwise the whole
        // progress layout is returned, whatever the id.
        return buildingCompleteCallout.visible ? buildingCompleteCallout.getWidget(widgetId.getName()) : progressBarLayout;
    }
}
