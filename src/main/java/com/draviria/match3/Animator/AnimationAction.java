package com.draviria.match3.Animator;

import com.draviria.match3.GravityActor;
import com.draviria.match3.Tuple;

import java.util.List;

/**
 * One step of a piece's animation. The coordinates are grid cells (row, column), except for
 * ACC_TWEEN (from and to points) and GRAVITY_TWEEN (the path), which are pixels (x, y); COMBO
 * takes the cell and then (multiplier, 0); MATERIALIZE takes the cells and then the bomb's cell.
 */
public class AnimationAction
{
	private final GravityActor gravityActor;
	private final AnimationType animationType;
	private final List<Tuple> coordinateList;

	public AnimationAction(GravityActor gravityActor, AnimationType animationType, List<Tuple> coordinateList)
	{
		this.gravityActor = gravityActor;
		this.animationType = animationType;
		this.coordinateList = coordinateList;
	}

	public GravityActor getGravityActor()
	{
		return gravityActor;
	}

	public AnimationType getAnimationType()
	{
		return animationType;
	}

	public List<Tuple> getCoordinateList()
	{
		return coordinateList;
	}
}
