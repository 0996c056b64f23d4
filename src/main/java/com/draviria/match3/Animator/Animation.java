package com.draviria.match3.Animator;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

/**
 * Picks a frame from a fixed frame array by elapsed time, and updates the threshold, removal and
 * pause flags on each lookup.
 */
public class Animation
{
	public boolean completeThresholdReached = false;
	public int frameNumber;	
	public boolean removeActorPending = false;
	public float pauseAt = 1.0f;
	protected float completeThreshold = 1.0f;
	final TextureRegion[] keyFrames;
	public float frameDuration;
	
	
	
	public Animation (float frameDuration, TextureRegion[] keyFrames) 
	{
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
	}

	/** Constructor, storing the frame duration and key frames. 
	 * 
	 * @param frameDuration the time between frames in seconds.
	 * @param keyFrames the {@link TextureRegion}s to be used as frames. */
	public Animation (float frameDuration, List<TextureRegion> keyFrames) 
	{
		this.frameDuration = frameDuration;
		this.keyFrames = new TextureRegion[keyFrames.size()];
		
		int n = keyFrames.size();
		for (int i = 0; i < n; i++) 
		{
			this.keyFrames[i] = keyFrames.get(i);
		}
	}
	
	//completeThreshold value between 0 and 1
	public void setCompleteThreshold(float completeThreshold) 
	{
		// Stored as given, with no clamping. A frame counts as past the threshold when frameNumber
		// divided by the frame count is greater than this value.
		this.completeThreshold = completeThreshold;
	}

	/** Returns whether the animation is finished, based on the state time. This is always false if the animation is looping.
	 * @param stateTime
	 * @return whether the animation is finished. */
	public boolean hasFinished (float stateTime, boolean isLooping) 
	{
		// This is a local variable, so unlike getKeyFrame it leaves the frameNumber field
		// untouched.
		int frameNumber = (int)(stateTime / frameDuration);
		return isLooping == false && frameNumber > keyFrames.length - 1;
	}
	
	public int getCurrentFrameNumber()
	{
		return frameNumber;
	}
	
	//stateTime: is nothing but a timer, which accumulates the delta time since the beginning of the animation. Once again,
	//its up to you to keep track of it.
	//If the animation is not looping, then the frame index will not exceed the last frame.
	/** Returns a {@link TextureRegion} based on the so called state time. This is the amount of seconds an object has spent in the
	 * state this Animation instance represents, e.g. running, jumping and so on. The mode specifies whether the animation is
	 * looping or not.
	 * 
	 * @param stateTime the time an object spent in the state represented by this animation.
	 * @return the TextureRegion representing the frame of animation for the given state time. */
	public TextureRegion getKeyFrame (float stateTime, boolean isLooping, AnimationTasks animTasks) 
	{
		// Example: frameDuration 0.1 and stateTime 0.75 give frame 7. With 10 frames, 7/10 = 0.7,
		// which passes a completeThreshold of 0.5.
		frameNumber = (int)(stateTime / frameDuration);
		
		//completeThresholdReached boolean
		if(((float)frameNumber / (float)keyFrames.length) > completeThreshold)
			completeThresholdReached = true;
		else
			completeThresholdReached = false;
		
		
		// The flags use the raw count before clamping. This one is true only once the count
		// exceeds the frame count, for example 11 or more with 10 frames.
		if(frameNumber > keyFrames.length)
			removeActorPending = true;
		else
			removeActorPending = false;
		
	
		if(!isLooping)
			frameNumber = Math.min(keyFrames.length - 1, frameNumber);
		else
			frameNumber = frameNumber % keyFrames.length;
		
		
		// pauseAt holds the animation on one frame. With 0.5 and 10 frames, frames above 5 stay at
		// 5. The default of 1.0 never triggers, because the index is already at most 9.
		if(frameNumber > pauseAt * keyFrames.length)
			frameNumber = (int)(keyFrames.length * pauseAt);
		
		
		// keyFrames must not be empty. An empty array fails on the modulo or on index -1.
		return keyFrames[frameNumber];
	}
	
	public TextureRegion getKeyFrame(int frameNumber)
	{
		return keyFrames[frameNumber];
	}
}
