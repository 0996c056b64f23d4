/*
 * Shows a text from a layout file and animates it once. setTerminationPoint must be called before
 * startAnimation, which moves the text there while fading it out. When that parallel action ends,
 * completed takes the actor off its parent and then tells the listener, if there is one.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;

/**
 * A text (such as "-5") in the "floatingtext" label of its layout that flies to its termination
 * point while fading out, then leaves the stage and tells its listener.
 */
public class FloatingTextV2 extends GenericTable implements OnActionCompleted {

	/**
	 * Seconds used for both the move and the fade, so the two end together.
	 */
	private static final float FLY_TIME = 1f;

	private TextAnimationListener textListener;
	private Vector2 terminationPoint;

	public FloatingTextV2(String text, Skin skin, TextAnimationListener listener, String layoutPath) {
		super(skin, Gdx.files.internal(layoutPath));
		this.textListener = listener;
		replaceLabel("floatingtext", text);
		// Sized to the preferred width so the table fits the text just put in.
		width = getPrefWidth();
		touchable = false;
	}

	public void setTerminationPoint(Vector2 terminationPoint) {
		this.terminationPoint = terminationPoint;
	}

	public void startAnimation() {
		// terminationPoint is null until set, so this must follow setTerminationPoint.
		action(Parallel.$(MoveTo.$(terminationPoint.x, terminationPoint.y, FLY_TIME), FadeOut.$(FLY_TIME))
				.setCompletionListener(this));
	}

	@Override
	public void completed(Action action) {
		remove();
		if (textListener != null)
			textListener.onCompleteTextAction();
	}
}
