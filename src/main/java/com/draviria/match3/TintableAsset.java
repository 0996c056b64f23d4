/*
 * Draws a texture region as a scene2d Image, optionally tinted with a colour that pulses from
 * initialTint to tint and back once per cycleTime seconds. Each draw derives a cycle phase from
 * the wall-clock time since startTime, turns it into a colour, and applies that colour to the
 * batch only while startTinting is set. Calling setTint, setCycleTime or toggleAnimatedTint
 * restarts the cycle at initialTint.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Calendar;

public class TintableAsset extends Image {
    private Color interpolatedTint;
    protected Color tint;
    private Color initialTint;

    protected TextureRegion region;

    protected long startTime;
    protected long currentTime;
    protected int cycleTime;

    /**
     * solidTint only changes how the colour is computed, so it shows on screen only while
     * startTinting is also true.
     */
    protected boolean startTinting = false;
    protected boolean solidTint = false;

    public TintableAsset(TextureRegion region,
                         int cycleTime,
                         Color tint) {
        super (region);

        this.cycleTime = cycleTime;
        this.tint = tint;

        this.region = region;

        initialTint = new Color(1f, 1f, 1f, 1f);

        startTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * For alpha below 0.5 the colour moves linearly from initialTint to tint, then back again.
     * Example: alpha 0.25 gives halfway to tint and alpha 0.75 halfway back. Outside solid mode
     * tint must be non-null.
     */
    protected void updateInterpoloatedTint(float alpha){
        if (interpolatedTint == null)
            interpolatedTint = new Color(1f, 1f, 1f, 1f);

        if (solidTint) {
            // copy instead of aliasing so later interpolation does not overwrite the tint colour
            if (tint != null)
                interpolatedTint.set(tint);
        } else if (alpha < 0.5) {
        	interpolatedTint.r = initialTint.r - (initialTint.r - tint.r)*alpha*2;
            interpolatedTint.g = initialTint.g - (initialTint.g - tint.g)*alpha*2;
            interpolatedTint.b = initialTint.b - (initialTint.b - tint.b)*alpha*2;
            interpolatedTint.a = initialTint.a - (initialTint.a - tint.a)*alpha*2;
        } else {
        	interpolatedTint.r = (float) (tint.r + (initialTint.r - tint.r)*(alpha-0.5)*2);
            interpolatedTint.g = (float) (tint.g + (initialTint.g - tint.g)*(alpha-0.5)*2);
            interpolatedTint.b = (float) (tint.b + (initialTint.b - tint.b)*(alpha-0.5)*2);
            interpolatedTint.a = (float) (tint.a + (initialTint.a - tint.a)*(alpha-0.5)*2);
        }
    }

    public void toggleAnimatedTint(){
        startTinting = !startTinting;
        startTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Flips only the flags that are set, so both end up false whatever the prior state.
     */
    public void removeTinting(){
        if (startTinting)
            toggleAnimatedTint();

        if (solidTint)
            toggleSolidTint();
    }

    public void toggleSolidTint(){
        solidTint = !solidTint;
    }

    public void setTint(Color tint){
        this.tint = tint;
        startTime = Calendar.getInstance().getTimeInMillis();
    }

    public void setInitialTint(Color tint){
        initialTint = tint;
    }

    public void setCycleTime(int cycleTime){
        this.cycleTime = cycleTime;
        startTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        currentTime = Calendar.getInstance().getTimeInMillis();

        // cycleTime must be non-zero, since long modulo by zero throws. Example: cycleTime 2 with
        // 2500 ms elapsed gives 500/2000 = 0.25.
        updateInterpoloatedTint((float)((currentTime - startTime) % (cycleTime*1000))/(cycleTime*1000));

        // Saving the batch colour keeps the tint on this region; it is restored after drawing.
        Color currentColor = batch.getColor();

        if (startTinting)
            batch.setColor(interpolatedTint);

        if (region != null)
            batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);

        if (startTinting)
            batch.setColor(currentColor);
    }
}
