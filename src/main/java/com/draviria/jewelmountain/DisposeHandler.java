/*
 * Tears down static game state when the game finishes. disposeOnFinish runs in a fixed order: it
 * calls each listed class's static disposeOnFinish method by reflection, then releases sounds,
 * cached DAO objects, pooled actions, the three global stages and texture assets, and last clears
 * the ORMLite DaoManager cache. If one reflective call fails, the error is logged and the loop
 * continues with the next class, but the later steps have no such guard. With Config.DEBUG set,
 * each step is logged before it runs.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.j256.ormlite.dao.DaoManager;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.actors.DraggableActor;
import com.draviria.jewelmountain.actors.RelativeActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.popups.CalloutManager;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.ATToastMessage;

import java.lang.reflect.Method;

public class DisposeHandler {

    /**
     * Classes whose disposeOnFinish is invoked, in array order. Each class must declare the method
     * itself, because getDeclaredMethod does not find inherited methods. The method must also be
     * static and take no arguments, since it is invoked with no receiver and no parameters.
     */
    private static Class[] disposeClasses = {UserAssetRenderer.class, User.class, UserAsset.class, CustomSkin.class, Quest.class, QuestTask.class, GuidedTask.class, GuidedTaskGroup.class,
                                             ExpansionHandler.class, IsometricRenderer.class, Shop.class, TileActor.class, DraggableActor.class, DbResource.class, ServerApi.class,
                                             ATToastMessage.class, RelativeActor.class, BasePopUpManager.class, ExpansionHandler.class, CalloutManager.class, AssetScopeManager.class, ChapterManager.class};

    /**
     * Method name looked up on every class in disposeClasses; renaming the method in those classes
     * without changing this string makes every reflective call fail into the catch block.
     */
    private static String DISPOSE_METHOD_NAME = "disposeOnFinish";

    public static void disposeOnFinish() {
        // Class-level disposal runs first, so each listed class clears its own statics while the
        // global stages still exist; the stages are only disposed later in disposeStages.
        disposeClasses();
        if (Config.DEBUG) {
            Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Class : " + SoundManager.class);
        }
        SoundManager.disposeAll();
        if (Config.DEBUG) {
            Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Class : " + AssetHelper.class);
        }
        AssetHelper.clearDaoObjectCache();
        if (Config.DEBUG) {
            Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Action Pools");
        }
        disposeActionPools();
        if (Config.DEBUG) {
            Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Stages");
        }
        disposeStages();
        if (Config.DEBUG) {
            Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Class : " + GameAssetManager.TextureAsset.class);
        }
        GameAssetManager.TextureAsset.dispose();

        if (Config.DEBUG) {
            Gdx.app.log(DisposeHandler.class.getSimpleName(), "Clearing cache for Class : " + DaoManager.class);
        }
        DaoManager.clearCache();
    }

    private static void disposeClasses() {
        for (Class clazz : disposeClasses) {
            try {
                if (Config.DEBUG) {
                    Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Class : " + clazz);
                }
                // A missing method, an instance method called with the null receiver, or an
                // exception thrown inside the method all end in the catch. The catch logs the
                // class and moves on to the next entry.
                Method disposeMethod = clazz.getDeclaredMethod(DISPOSE_METHOD_NAME);
                disposeMethod.invoke(null);
            } catch (Exception e) {
                Gdx.app.error(DisposeHandler.class.getSimpleName(), "Unable to dispose class : " + clazz, e);
            }
        }
    }

    /**
     * Each global stage is cleared of its actors, disposed and set to null. Later code that
     * null-checks these fields, such as DraggableMapStage.close, then skips them. A stage that is
     * already null is left untouched.
     */
    private static void disposeStages() {
        if (KiwiGame.gameStage != null) {
            KiwiGame.gameStage.clear();
            KiwiGame.gameStage.dispose();
            KiwiGame.gameStage = null;
        }
        if (KiwiGame.uiStage != null) {
            KiwiGame.uiStage.clear();
            KiwiGame.uiStage.dispose();
            KiwiGame.uiStage = null;
        }
        if (KiwiGame.draggableMapStage != null) {
            KiwiGame.draggableMapStage.clear();
            KiwiGame.draggableMapStage.dispose();
            KiwiGame.draggableMapStage = null;
        }
    }

    /**
     * Calls every action factory 110 times. Each call obtains an instance of that action type and
     * discards it without keeping a reference. The dummy MoveTo exists only to fill the
     * wrapped-action parameter of Repeat, Forever, Sequence and Parallel.
     */
    private static void disposeActionPools() {
        int maxPoolSize = 110;
        Action dummyAction = MoveTo.$(0, 0, 0);
        for (int i = 0; i < maxPoolSize; i++) {
            Repeat.$(dummyAction, 0);
            Delay.$(0);
            Forever.$(dummyAction);
            Sequence.$(dummyAction);
            Parallel.$(dummyAction);
            FadeIn.$(0);
            FadeTo.$(0, 0);
            FadeOut.$(0);
            MoveBy.$(0, 0, 0);
            RotateBy.$(0, 0);
            ScaleTo.$(0, 0, 0);
            RotateTo.$(0, 0);
            MoveTo.$(0, 0, 0);
            MoveAlongParabolaY.$$(0, 0, null, 0);
        }
    }
}
