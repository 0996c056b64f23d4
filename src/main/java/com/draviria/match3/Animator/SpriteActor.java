package com.draviria.match3.Animator;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.match3.Util;

import java.util.List;

/**
 * Plays a sprite sheet once (or in a loop) from the moment its texture has loaded. The sheet is
 * either a grid of rows x columns frames (the first `frames` of them are played) or a single
 * frame. The completion listeners are told when the finish fraction is passed (the end by
 * default); removeOnCompletion() takes the actor off the stage at the end. As its own listener it
 * removes itself.
 */
public class SpriteActor extends Actor implements AnimationTasks
{
	private final GameAssetManager.TextureAsset textureAsset;
	private final float fps;
	private final int frames, rows, columns;
	private final boolean looping;
	private final boolean centered;
	private Animation animation;
	private TextureRegion frame;
	private float stateTime = 0;
	private float delay = 0;
	private float finishAt = 1f;
	private float pauseAt = 1f;
	private boolean removeOnCompletion = false;
	private boolean finished = false, halfFinished = false, ended = false;
	private List<Actor> affectedActors;
	private boolean restoreAffectedActors;
	private AnimationTasks completionListener;
	private OnActionCompleted onActionCompleted;

	/**
	 * A sheet of rows x columns frames, drawn from its lower-left corner at x, y.
	 */
	public SpriteActor(GameAssetManager.TextureAsset textureAsset, float fps, int frames, int rows, int columns)
	{
		this(textureAsset, fps, false, false, frames, rows, columns);
	}

	/**
	 * A single-frame sprite taken from the texture region.
	 * @param centered x, y is the centre of the sprite
	 */
	public SpriteActor(GameAssetManager.TextureAsset textureAsset, float fps, boolean looping, boolean centered)
	{
		this(textureAsset, fps, looping, centered, 1, 0, 0);
	}

	private SpriteActor(GameAssetManager.TextureAsset textureAsset, float fps, boolean looping, boolean centered,
			int frames, int rows, int columns)
	{
		this.textureAsset = textureAsset;
		this.fps = fps > 0 ? fps : 1;
		this.looping = looping;
		this.centered = centered;
		this.frames = frames;
		this.rows = rows;
		this.columns = columns;
	}

	/**
	 * The actors are hidden while the sprite plays in their place; with restore (jewel sprites
	 * standing in for the jewel) they are shown again when it ends.
	 */
	public void setAffectedActors(List<Actor> actors, boolean restore)
	{
		affectedActors = actors;
		restoreAffectedActors = restore;
		setAffectedVisible(false);
	}

	private void setAffectedVisible(boolean visible)
	{
		if (affectedActors != null)
			for (Actor actor : affectedActors)
				if (actor != null)
					actor.visible = visible;
	}

	public void removeOnCompletion()
	{
		removeOnCompletion = true;
	}

	public void setCompletionListener(AnimationTasks listener)
	{
		completionListener = listener;
	}

	public void setOnActionCompleted(OnActionCompleted listener)
	{
		onActionCompleted = listener;
	}

	/**
	 * @param fraction of the frames after which the listeners are told
	 */
	public void setFinishCallbackAt(float fraction)
	{
		finishAt = fraction;
		if (animation != null)
			animation.setCompleteThreshold(fraction);
	}

	/**
	 * Holds the animation at this fraction of its frames.
	 */
	public void setPauseAt(float fraction)
	{
		pauseAt = fraction;
		if (animation != null)
			animation.pauseAt = fraction;
	}

	public void setDelay(float seconds)
	{
		delay = seconds;
	}

	public void rewind()
	{
		stateTime = 0;
		finished = halfFinished = ended = false;
	}

	/**
	 * @param colors "r,g,b,a" as read by Util.getColorFromString
	 */
	public void setColor(String colors)
	{
		color.set(Util.getColorFromString(colors));
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		if (delay > 0)
		{
			delay -= delta;
			return;
		}
		if (animation == null)
		{
			if (!textureAsset.isLoaded())
				return;
			animation = new Animation(1f / fps, buildFrames());
			animation.setCompleteThreshold(finishAt);
			animation.pauseAt = pauseAt;
		}
		stateTime += delta;
		frame = animation.getKeyFrame(stateTime, looping, this);
		if (!halfFinished && stateTime * fps >= animation.keyFrames.length / 2f)
		{
			halfFinished = true;
			if (completionListener != null)
				completionListener.onHalfFinish();
		}
		if (!finished && animation.completeThresholdReached)
		{
			finished = true;
			if (completionListener != null)
				completionListener.onFinish();
			if (onActionCompleted != null)
				onActionCompleted.completed(null);
		}
		if (!looping && !ended && animation.removeActorPending)
		{
			ended = true;
			if (restoreAffectedActors)
				setAffectedVisible(true);
			if (removeOnCompletion)
				markToRemove(true);
		}
	}

	private TextureRegion[] buildFrames()
	{
		TextureRegion region = textureAsset.getTextureRegion();
		TextureRegion[] keyFrames;
		if (rows <= 0 || columns <= 0)
		{
			keyFrames = new TextureRegion[] { region };
		}
		else
		{
			int frameWidth = region.getRegionWidth() / columns;
			int frameHeight = region.getRegionHeight() / rows;
			int count = frames > 0 ? Math.min(frames, rows * columns) : rows * columns;
			keyFrames = new TextureRegion[count];
			for (int k = 0; k < count; k++)
				keyFrames[k] = new TextureRegion(region, (k % columns) * frameWidth, (k / columns) * frameHeight, frameWidth, frameHeight);
		}
		if (width == 0 && height == 0)
		{
			width = keyFrames[0].getRegionWidth();
			height = keyFrames[0].getRegionHeight();
		}
		return keyFrames;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if (frame == null)
			return;
		float offsetX = centered ? width / 2 : 0;
		float offsetY = centered ? height / 2 : 0;
		batch.setColor(color);
		batch.draw(frame, x - offsetX, y - offsetY, offsetX, offsetY, width, height, scaleX, scaleY, rotation);
	}

	@Override
	public Actor hit(float x, float y)
	{
		return null;
	}

	@Override
	public void onFinish()
	{
		markToRemove(true);
	}

	@Override
	public void onHalfFinish()
	{
	}
}
