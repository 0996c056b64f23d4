/*
 * Shows a rate-the-app prompt with a celebratory character. A static check decides, from the
 * player's XP level, whether to queue the prompt with the popup manager. Both buttons close it and
 * let the manager show the next queued popup; accepting also stores a preference that stops future
 * prompts and asks the platform to open the rating page.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

public class RateAppPopupLayout extends BasePopup implements IClickListener {
    public RateAppPopupLayout(Skin skin) {
        super(skin, Config.RATE_APP_POPUP_LAYOUT, null, WidgetId.RATE_APP_POPUP.getName());
        TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
            getCell("background").setWidget(backGround);
            alignText("textmessage", 1);
            initializeAnnouner();
        setListener(this);
    }
    
    public void initializeAnnouner() {
        TextureAssetImage characters = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/quest/quest_tasks/angela_celebratory.png", 0, 0, 240, 320, false));
        getCell("characterImage").setWidget(characters);
    }

    @Override
    public void click(WidgetId widgetId) {
    	switch (widgetId) {
    	case CLOSE_BUTTON:
    		stash();
    		BasePopUpManager.getInstance().processWaitQ();
    		break;
    	// The preference is saved before the rating page opens, so the prompt is never shown
    	// again, whatever happens next.
    	case RATE_APP_POPUP_OK:
    		stash();  
    		User.setPreference("kiwi_rated_app_007", true);
    		KiwiGame.intentSender.rateApp();
    		BasePopUpManager.getInstance().processWaitQ();
    		break;
    	default:
    		break;
    	}
    }

    /**
     * The prompt is offered at the start level and every recurring-level steps after it; for
     * example, a start of 5 and a step of 3 give 5, 8, 11. A step of 0 makes the modulo throw
     * ArithmeticException.
     */
    public static void showRateAppPopUp(int xpLevel) {
      int startLevel = AssetHelper.getRatePopupStartLevel();
      int recurringLevel = AssetHelper.getRatePopupRecurringLevel();
      if (xpLevel >= startLevel && (xpLevel-startLevel) % recurringLevel == 0 && ! User.getBooleanPreference("kiwi_rated_app_007")) {
        BasePopup popup = new RateAppPopupLayout(KiwiGame.getHudSkin());
        BasePopUpManager.addPopUp(popup);
      }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void doubleClick(WidgetId widgetId) {   
    }
}
