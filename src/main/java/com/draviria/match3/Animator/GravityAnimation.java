package com.draviria.match3.Animator;

import com.draviria.match3.Tuple;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the target along a path of pixel points (x, y), from where it stands through each point,
 * starting at a given speed and accelerating by AnimatorConstants.GRAVITY; it ends exactly on the
 * last point. Instances are pooled: get them with $().
 */
public class GravityAnimation extends TaskAction
{
	private static final List<GravityAnimation> pool = new ArrayList<GravityAnimation>();

	private final List<Tuple> path = new ArrayList<Tuple>();
	private float startSpeed;
	private float delay;
	private float fromX, fromY, length;

	/**
	 * @param startSpeed pixels per second
	 * @param msgIndex the daemon message this fall belongs to (the fall does not depend on it)
	 * @param delayMs wait before falling
	 */
	public static GravityAnimation $(List<Tuple> path, float startSpeed, AnimationTasks listener, int msgIndex, int delayMs)
	{
		GravityAnimation animation = pool.isEmpty() ? new GravityAnimation() : pool.remove(pool.size() - 1);
		animation.path.clear();
		animation.path.addAll(path);
		animation.startSpeed = startSpeed;
		animation.tasks = listener;
		animation.delay = delayMs / 1000f;
		animation.setCompletionListener(null);
		return animation;
	}

	@Override
	protected void begin()
	{
		fromX = target.x;
		fromY = target.y;
		length = 0;
		float x = fromX, y = fromY;
		for (Tuple point : path)
		{
			length += (float) Math.hypot(point.getI() - x, point.getJ() - y);
			x = point.getI();
			y = point.getJ();
		}
	}

	@Override
	protected float update(float time)
	{
		if (time < delay)
			return 0;
		float fallTime = time - delay;
		float distance = startSpeed * fallTime + AnimatorConstants.GRAVITY * fallTime * fallTime / 2;
		if (distance >= length)
		{
			if (!path.isEmpty())
			{
				target.x = path.get(path.size() - 1).getI();
				target.y = path.get(path.size() - 1).getJ();
			}
			return 1;
		}
		float progress = distance / length;
		float x = fromX, y = fromY;
		for (Tuple point : path)
		{
			float segment = (float) Math.hypot(point.getI() - x, point.getJ() - y);
			if (segment > 0 && distance <= segment)
			{
				target.x = x + (point.getI() - x) * distance / segment;
				target.y = y + (point.getJ() - y) * distance / segment;
				break;
			}
			distance -= segment;
			x = point.getI();
			y = point.getJ();
		}
		return progress;
	}

	@Override
	public void finish()
	{
		super.finish();
		if (!pool.contains(this))
			pool.add(this);
	}

	public static void disposeOnFinish()
	{
		pool.clear();
	}
}
