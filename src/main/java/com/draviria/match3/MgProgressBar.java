/*
 * Builds a loading bar: a ProgressBar with a biplane image riding 30 units right of the bar's
 * right pivot, and a drop-shadowed white label in a centred second row. updateProgress passes the
 * value to the bar and moves the biplane to follow the new pivot. dispose detaches the biplane and
 * then this container.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.ProgressBar;

public class MgProgressBar extends Container {

    protected ProgressBar progressBar;
    protected TextureAssetImage biplaneImage;
    
    public MgProgressBar( UiAsset backgroundAsset,
            UiAsset progressBarValueAsset,UiAsset progressBarLeftCurveAsset
            , UiAsset progressBarRightCurveAsset
            , int minimumValue, int maximumValue, int initialValue,
            String loadingText) {
        progressBar = new ProgressBar(backgroundAsset,progressBarValueAsset,progressBarLeftCurveAsset,progressBarRightCurveAsset,
                minimumValue, maximumValue, initialValue);
        // Each of the four bar assets is marked in-disposable for all scopes, so they stay loaded
        // across scope changes.
        backgroundAsset.getAsset().setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
        progressBarLeftCurveAsset.getAsset().setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
        progressBarRightCurveAsset.getAsset().setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
        progressBarValueAsset.getAsset().setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
        
        add(progressBar);
        biplaneImage = new TextureAssetImage(UiAsset.MM_LOADER_BAR_BIPLANE.getAsset());
        // The biplane is a child of the progress bar, so its x and y are in the bar's coordinates.
        biplaneImage.x = progressBar.getProgressBarRightPivot()+30f;
        biplaneImage.y = progressBar.y;
        progressBar.addActor(biplaneImage);
            
        Label.LabelStyle lstyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24f, CustomSkin.FontWeight.AVERIABOLD),
                Color.WHITE);
        StylizedText lText = new StylizedText(loadingText, lstyle, StylizedText.Style.DROP_SHADOW);
        row();
        add(lText).expandX().center();
    }

    public void updateProgress(int value) {
        progressBar.updateProgress(value);
        // The x is recomputed after the bar updates, so it uses the new right pivot.
        if(biplaneImage!=null){
            biplaneImage.x = progressBar.getProgressBarRightPivot()+30f;
        }
    }

    public void dispose() {
        biplaneImage.remove();
        remove();
    }

    @Override
    public void reset() {
        progressBar.reset();
    }
}
