package com.draviria.match3.Animator;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.match3.MgParticleEffect;

/**
 * Runs a particle effect at x, y for the effect's duration (forever after loop()), tells its
 * listener when the finish fraction is passed, and leaves the stage when the effect is over and
 * it has no action left. The particles themselves are not drawn here.
 */
public class ParticleEmitterActor extends Actor
{
	private final MgParticleEffect effect;
	private boolean looping = false;
	private float stateTime = 0;
	private float finishAt = 1f;
	private boolean finished = false, halfFinished = false;
	private AnimationTasks completionListener;

	public ParticleEmitterActor(FileHandle script, FileHandle imagesDirectory, boolean additive)
	{
		effect = MgParticleEffect.get(script, imagesDirectory, additive);
	}

	public void loop()
	{
		looping = true;
	}

	public void setCompletionListener(AnimationTasks listener)
	{
		completionListener = listener;
	}

	public void setFinishCallbackAt(float fraction)
	{
		finishAt = fraction;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		if (looping)
			return;
		stateTime += delta;
		float progress = stateTime / effect.duration;
		if (!halfFinished && progress >= 0.5f)
		{
			halfFinished = true;
			if (completionListener != null)
				completionListener.onHalfFinish();
		}
		if (!finished && progress >= finishAt)
		{
			finished = true;
			if (completionListener != null)
				completionListener.onFinish();
		}
		if (progress >= 1 && actions.isEmpty())
			markToRemove(true);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
	}

	@Override
	public Actor hit(float x, float y)
	{
		return null;
	}
}
