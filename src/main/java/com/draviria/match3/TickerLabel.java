package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Calendar;

/**
 * Simple Label class to count up towards a score.
 */
class TickerLabel extends StylizedText {

    // Time, in seconds, over which the count reaches its target
    public static final float TICKER_REFRESH_TIME = 0.2f;

    private int target = 0;
    private int current = 0;

    private long lastTickTime; //in milliseconds

    //Time since score was hit a particular target
    protected int hitTime = 2000;

    //Amount to increase by on each refresh
    protected int increment = 1;

    //Pivot point for custom centering
    protected float pivotX, pivotY;

    //Whether or not to auto-center (positioned relative to x,y)
    protected boolean autoCentering = false;

    //Callback for completing the number iteration if desired
    protected OnActionCompleted completionListener;

    public TickerLabel(String text, Label.LabelStyle style) {
        super(text, style, StylizedText.Style.DROP_SHADOW);
        // The initial text must be a plain integer or parseInt throws.
        current = Integer.parseInt(text);

        lastTickTime = Calendar.getInstance().getTimeInMillis();
    }

    public void reset(){
    	current = 0;
    	target = 0;
        this.setText("0");
    }
    
    public void setCompletionListener(OnActionCompleted listener){
    	completionListener = listener;
    }

    public void setTarget(int score){
        target = score;
        // Spreads the remaining gap over 0.2 s of frames. At 1/60 s per frame, a gap of 600 gives
        // 50 per step. A zero step is raised to 1 so counting always advances.
        increment = (int)( (target-current) / ( TICKER_REFRESH_TIME/Gdx.graphics.getDeltaTime() ) );
        increment = increment == 0 ? 1 : increment;
    }

    /**
     * Returns the target, not the value currently shown.
     */
    public int getCurrentVal(){
        return target;
    }

    public void toggleAutoCentering(){
        autoCentering = !autoCentering;

        // The pivot is captured from the current x and y, so position the label before toggling.
        pivotX = x;
        pivotY = y;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha){
        super.draw(batch, parentAlpha);

        if (autoCentering){
            x = pivotX - width / 2;
            y = pivotY - height / 2;
        }

        long currentTime = Calendar.getInstance().getTimeInMillis();

        if (current < target){
            // Steps at most once per millisecond, which in practice means once per drawn frame.
            if (currentTime - lastTickTime > 1) {

                lastTickTime = currentTime;
                current += increment;

                // Clamps so the last oversized step never shows a value past the target.
                if (current > target)
                    current = target;

                this.setText(Integer.toString(current));
            }
        }else{
            // Fires once when the shown value reaches the target and is then cleared; it also
            // fires at once if the label is already there.
            if (completionListener != null) {
                completionListener.completed(null);
                completionListener = null;
            }

        }
    }

}
