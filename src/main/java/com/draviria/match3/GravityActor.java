/*
 * A board piece that counts itself against a user move when built, joins the jewel-grid group, and
 * copies its enabled state onto its tile. A press records its point and arms a drag. A drag past
 * 16 pixels becomes a swap in one direction. A release either feeds the cell to an armed fireball
 * or marks the piece clicked, which starts its touch animation in draw. flyOff hides the piece
 * behind a shaking copy that, after a delay based on distance, flies up and left away from a pivot
 * cell; draw and completed remove both. Several methods here have empty bodies or fixed results.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.Animation;
import com.draviria.match3.db.BombSprite;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgBomb;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class GravityActor extends BaseActor implements OnActionCompleted{
	/**
	 * Row 0, column 9: both the fly-off slope and the fly-off delay are measured from this cell.
	 */
	public static Tuple PivotCoordinates = new Tuple(0, 9);
	/**
	 * Length in pixels of the straight path the copy travels during fly-off.
	 */
	public static float FlyOffDistance = 1000;
	/**
	 * Copy that carries the fly-off animation while this actor is parked outside the board; it is
	 * set only once flyOff has found texture frames.
	 */
	private CenterPivotedAsset dummyJewel;
	
	/**
	 * Fly-off target; both stay -1 until flyOff computes them, and draw compares the copy's
	 * position with these exact values.
	 */
	private float finalFlyOffX;
	private float finalFlyOffY;
	
	/**
	 * Press point saved by touchDown; touchDragged measures the drag from here.
	 */
	private int touchDownX;
	private int touchDownY;
	/*
	 * Boolean to set whether a jewel is disabled or not, If disabled is true, the jewel is faded
	 */
	protected boolean disabled = false;
	protected boolean disappeared = false;
	private float stateTime = 0;
	/**
	 * Colour as "r,g,b,a"; the shuffler passes it to the match-rays effect.
	 */
	public String tint = "255,255,255,1";
	/**
	 * Set on every accepted press and cleared when a swap fires, so one press swaps at most once.
	 */
	private boolean dragged = false;
	/**
	 * True from a release until the touch animation reaches its completion threshold in draw.
	 */
	private boolean isTouched = false;
	public boolean isSpecial = false;
	/**
	 * Time of the previous accepted press; two presses under 500 ms apart count as a double click.
	 */
	private long lastClicked = 0;
	protected String name;
	
	public GravityActor( int userMoveId, String name, int gridIndexI, int gridIndexJ) {
		super( gridIndexI, gridIndexJ, Util.getXCoordinateFromJewelIndex(gridIndexJ), Util.getYCoordinateFromJewelIndex(gridIndexI), Config.jewelWidth, Config.jewelHeight);
		this.userMoveId = userMoveId;
		this.name = name;
		this.finalFlyOffX = -1;
		this.finalFlyOffY = -1;  
		
		// incrementUserMoveCount adds to this same count again later.
		UserMove.updateActorCount(userMoveId, 1);
		JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(this);
		// Must run after super has stored the grid indices, because setTouchable looks up the tile
		// at this cell.
		setTouchable(GuidedTaskGroup.getNewGravityActorStatus(MiniGame.level));
	}

	/**
	 * Caches one Group per texture path under the jewel-grid group, so actors drawing the same
	 * texture share a Group. Jewels are keyed by their board-piece path, and bombs by the path of
	 * their "<id>_self" sprite.
	 */
	public static class GravityActorGroupContainer {
		public static HashMap<String, Group>GravityActorGroupMap = new HashMap<String, Group>();
		
		public static Group getGroup(JewelActor jewelActor) {
			return getGroup(jewelActor.jewel.getGameBoardPiecePath());
		}
		
		public static Group getGroup(BombActor bombActor) {
			BombSprite bombSprite = DbObjectCache.getInstance(BombSprite.class, bombActor.bomb.id + "_self");
			return getGroup(bombSprite.getFilePath());
		}
		
		public static Group getGroup(GravityActor gravityActor) {
			// Yields null for a piece that is neither a bomb nor a jewel.
			return (gravityActor instanceof BombActor?getGroup((BombActor) gravityActor): 
					gravityActor instanceof JewelActor? getGroup((JewelActor)gravityActor): null);
		}
		
		public static Group getGroup(final String TextureAssetPath) {
	    Group parentGroup = MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()];
			Group newTextureAssetGroup;
			// The first request for a path creates the Group and attaches it to the jewel group;
			// every later request returns that same Group.
			if ( GravityActorGroupMap.containsKey(TextureAssetPath) ) {
				newTextureAssetGroup = GravityActorGroupMap.get(TextureAssetPath);
			}
			else {
				newTextureAssetGroup = new Group();
				GravityActorGroupMap.put(TextureAssetPath, newTextureAssetGroup);
				parentGroup.addActor(newTextureAssetGroup);
			}
			return newTextureAssetGroup;
		}
		
		public static void dispose() {
			String key;
			Group group;
			// Each cached group is emptied and detached, then the map is cleared, so the next
			// getGroup call builds fresh groups. Every cached group must still have a parent here.
			for(Iterator<String> it = GravityActorGroupMap.keySet().iterator(); it.hasNext(); ) {
				key = it.next();
				group = GravityActorGroupMap.get(key);
				group.clear();
				group.parent.removeActor(group);
			}
			GravityActorGroupMap.clear();
		}
	}
	
	public void highlight() {
		if(this instanceof JewelActor){
			((JewelActor) this).highlight(this.userMoveId);
		}
	}
	
	public void unhighlight(){
		if(this instanceof JewelActor) {
			((JewelActor) this).unhighlight();
		}
	}
	
	protected float getFlyOffSlope() {
		// dy/dx in screen pixels from the pivot tile to this tile. In column 9 the divisor is
		// zero, so a piece in another row gets an infinite slope, and flyOff then sends it
		// straight up.
		return (float) (Util.getYCoordinateFromTileIndex(this.gridIndexI)- Util.getYCoordinateFromTileIndex(PivotCoordinates.getI()))/(Util.getXCoordinateFromTileIndex(this.gridIndexJ)- Util.getXCoordinateFromTileIndex(PivotCoordinates.getJ()));
	}
	
	protected float getDelay() {
		// Distance in cells from the pivot divided by 10, used in seconds. For example, cell (3,5)
		// is 3 rows and 4 columns away, a distance of 5, so it waits 0.5 s.
		return (float) (Math.sqrt(Math.pow((this.gridIndexJ- PivotCoordinates.getJ()), 2) + Math.pow((this.gridIndexI- PivotCoordinates.getI()), 2)))/10;
	}
	
	protected float getRotation() {
		// Either +720 or -720 degrees, picked at random: two full turns in one direction or the
		// other.
		return (float) (720*Math.pow(-1, new Random().nextInt(2)));
	}
	
	public void flyOff() {
		if ( this.textureFrames != null ) {
			this.dummyJewel = new CenterPivotedAsset(this.textureFrames[0], Config.jewelWidth, Config.jewelHeight);
			// Shifts the copy 28 pixels on both axes, the same offset the shuffler uses for its
			// match effects.
			this.dummyJewel.x = Util.getXCoordinateFromTileIndex(this.gridIndexJ) + 28;
			this.dummyJewel.y = Util.getYCoordinateFromTileIndex(this.gridIndexI) + 28;
			float slope = this.getFlyOffSlope();
			
			// Only the magnitude of the slope's angle is used, so the target always lies left of
			// and above the start. For example, a slope of 1 gives 45°, and the copy ends about
			// 707 pixels left and 707 pixels up.
			this.finalFlyOffX = (float) (this.dummyJewel.x - (this.FlyOffDistance*(Math.cos(Math.toRadians(Math.abs(Math.toDegrees(Math.atan(slope))))))));
			this.finalFlyOffY = (float) (this.dummyJewel.y + (this.FlyOffDistance*(Math.sin(Math.toRadians(Math.abs(Math.toDegrees(Math.atan(slope))))))));
			
			float delay = this.getDelay();
			this.dummyJewel.rotation = 0;
			
			// Jitter in a random direction: 5 pixels one way, 5 pixels past the start the other
			// way, then back, while rotating +10°, -20° and +10°. The whole pattern repeats
			// forever.
			float angle = new Random().nextInt(360);
			float translateX = (float) ((this.dummyJewel.x + 5*Math.cos(Math.toRadians(angle))));
			float translateY = (float) ((this.dummyJewel.y + 5*Math.sin(Math.toRadians(angle))));
			float translateBackX = (float) ((this.dummyJewel.x - 5*Math.cos(Math.toRadians(angle))));
			float translateBackY = (float) ((this.dummyJewel.y - 5*Math.sin(Math.toRadians(angle))));
			
			Sequence translate = Sequence.$(	MoveTo.$(translateX,  translateY, 0.05f), 
																				MoveTo.$(translateBackX,  translateBackY, 0.1f),
																				MoveTo.$(this.dummyJewel.x, this.dummyJewel.y, 0.05f)
																			);
			Sequence shake = Sequence.$(RotateBy.$(10f, 0.05f), RotateBy.$(-20f, 0.1f), RotateBy.$(10f, 0.05f));
			Forever shakeAndTranslate = Forever.$(Parallel.$(translate, shake));
			this.dummyJewel.action(shakeAndTranslate);
			// After 1 s plus the distance delay, the copy spins ±720° and moves to the target over
			// 1 s; the end of this sequence calls completed.
			this.dummyJewel.action(
					Sequence.$(	Delay.$(1 + delay),
											Parallel.$(RotateTo.$(getRotation() , 1),
																 MoveTo.$(this.finalFlyOffX, this.finalFlyOffY, 1)) //Does the simultaneous motion for x & y coordinates and rotation
					).setCompletionListener(this));
			JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(this.dummyJewel);
			// Parks the real actor outside the board so that only the copy shows. draw later marks
			// the actor for removal.
			this.x = -100;  
			this.y = -100;  
		}
	}
	
	public void playHintAnimation(int userMoveId){};
	
	@Override
	public void touchUp(float x, float y,  int pointer) {
		// With a fireball armed, this cell becomes its target and the fireball fires. Otherwise
		// the piece is highlighted and recorded as the clicked cell, and tile highlights are
		// cleared unless the timer powerup is armed.
		if (canUse(-1)){
			if ( MiniGame.powerupManager.isPowerupArmed("fireball")) {
				MiniGame.powerupManager.pushData("fireball", new Tuple(this.gridIndexI, this.gridIndexJ));
					MiniGame.powerupManager.firePowerup("fireball");
			}
			else {
				isTouched = true;
				highlight();
				MiniGame.getJewelGrid().setClickedJewel(this.gridIndexI, this.gridIndexJ);
				if ( !MiniGame.powerupManager.isPowerupArmed("timer") )
					JewelGrid.jewelGrid.unHighlightAllTiles();
			}
		}
	}

	@Override
	public void touchDragged(float x, float y, int pointer) {
		// Offsets from the press point, truncated to whole pixels; a positive y offset maps to UP.
		int deltaX = (int) (x-this.touchDownX), deltaY = (int) (y - this.touchDownY);
		if ( this.dragged ) {
			MiniGame.getJewelGrid().unhighlightAllJewels();
			JewelGridConstants.Direction direction = JewelGridConstants.Direction.NO_DIRECTION;
			// Offsets must exceed 16 pixels. Horizontal checks come first, so a diagonal drag of
			// (20, 30) swaps RIGHT.
			if( deltaX > 0 && deltaX > 16 ) {
				if ( Config.DEBUG )
					System.out.println("Swap Right!");
				direction = JewelGridConstants.Direction.RIGHT;
			}
			else if ( deltaX < 0 && deltaX < -16 ) {
				if ( Config.DEBUG )
					System.out.println("Swap Left!");
				direction = JewelGridConstants.Direction.LEFT;
			}
			else if ( deltaY > 0 && deltaY > 16 ) {
				if ( Config.DEBUG )
					System.out.println("Swap Up!");
				direction = JewelGridConstants.Direction.UP;
			}
				
			else if ( deltaY < 0 && deltaY < -16 ) {
				if ( Config.DEBUG )
					System.out.println("Swap Down!");
				direction = JewelGridConstants.Direction.DOWN;
			}
					
					
			// dragged is cleared before the swap so that later drag events from the same press do
			// nothing.
			if ( direction != JewelGridConstants.Direction.NO_DIRECTION ) {
				this.dragged = false;
				MiniGame.getJewelGrid().clearClicks();
				this.swap(direction);
			}
		}
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		boolean result = true;
		// A press that fails canUse returns false and records nothing.
		if (!canUse(-1)){
			result = false;
		}
		else {
			MiniGame.getJewelGrid().unhighlightAllJewels();
			this.touchDownX = (int) x;
			this.touchDownY = (int) y;
			this.dragged = true;
			// The base doubleClick does nothing.
			if ( System.currentTimeMillis() - lastClicked < 500 ) {
				doubleClick();
			}
			lastClicked = System.currentTimeMillis();
			
			// Reports a CLICK quest activity for the widget id of this cell's tile.
			QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, 
					WidgetId.getValue(MiniGame.game.jewelGrid.getTile(this.gridIndexI, this.gridIndexJ).mgtile.id),
					WidgetActivity.CLICK);
		}
		return result;
	}
	
	public void doubleClick() {
		; 
	}
	
	public void swap(JewelGridConstants.Direction direction) {
		MiniGame.getJewelGrid().swapJewel(this, direction);
	}
	
	
	public void clicked() {
		if ( canUse(-1) )
		{
		}
	}

	@Override
	public String getName() {
		return this.name;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Remove the actor once its flying copy has reached its final position
		if( this.dummyJewel != null && (this.dummyJewel.x == this.finalFlyOffX && this.dummyJewel.y == this.finalFlyOffY) ) {
			this.dummyJewel.markToRemove(true);
			this.markToRemove(true);
		}
		
		// Frames and animation are rebuilt only after the texture has loaded and has changed.
		if ( this.textureAsset.isLoaded() ) {
			if ( hasTextureChanged ) {
				populateTextureFrames(textureRows, textureColumns);
				animation = new Animation(1.0f / textureFPS, textureFrames);
			}
			hasTextureChanged = false;
			
			// While touched, stateTime advances each frame until the animation passes its
			// completion threshold, and then resets. Otherwise it stays 0, so the first frame
			// shows.
			if ( canUse(-1) && isTouched ) {
				if ( isTouched ) {
						if (animation.completeThresholdReached) {
								isTouched = false;
								stateTime = 0.0f;
						} else 
								stateTime += Gdx.graphics.getDeltaTime();  
				}
			}
			else {
				stateTime = 0.0f;
				if ( isTouched ) {
					isTouched = false;
				}
			}
			
			if(disabled == false)
				batch.setColor(com.draviria.jewelmountain.Config.ACTIVATED_COLOR);			
			else
				batch.setColor(com.draviria.jewelmountain.Config.DEACTIVATED_COLOR);
						
			batch.draw(animation.getKeyFrame(stateTime, false, null), x, y, originX, originY, height, width,
						scaleX, scaleY, rotation);
			// A piece locked by a real move, neither -1 nor the wildcard, has all its locks
			// force-released once the lock is more than 5000 ms old. A lock time of -1 skips this
			// check.
			if ( this.userMoveId != -1 && this.userMoveId != UserMove.userMoveWildCard && latestLockedTime != -1) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if ( currentTime - latestLockedTime > 5000) 
					forceReleaseAllLocks();
			}
		}
	}
	
	public GravityActor getNextInDirection(JewelGridConstants.Direction direction, JewelGrid jewelGrid) {
			
			// The neighbour is the cell at this piece's indices plus the direction's row and
			// column offset.
			Tuple offset = Util.getOffsetTuple(direction);
				
			return jewelGrid.getGravityActor(this.gridIndexI + offset.getI(), this.gridIndexJ + offset.getJ());
	}

	public boolean checkAndExplodeBomb(JewelGrid gameGrid, int userMoveId) {
		return false;
	}
	
	public void playDisappearAnimation(JewelGrid _jewelGrid, boolean playRotateAnimation ) {
		// The piece stops taking touches only if it is not already animating.
		if ( !this.isAnimating ) {
			this.touchable = false;
		}
	}
	
	public void reactToExplosion(int userMoveId) {
		
	}
	
	public void explodeBomb(int userMoveId) {
		
	}
	public boolean canExplodeWaitingBomb(int userMoveId) {
		return false;
	}
	
	public void unsetMatchedJewel() {
	}
	
	public void collect(int userMoveId) {
		
	}
	
	@Override
	public void incrementUserMoveCount() {
		UserMove.updateActorCount(userMoveId, 1);
	}
	/**
	 * Keeps three flags in step: touchable, disabled (which picks the faded colour in draw), and
	 * the tile's disabled flag.
	 */
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
		this.disabled = !touchable;
		JewelGrid.jewelGrid.getTile(this.gridIndexI, this.gridIndexJ).disabled = !touchable;
	}
	
	@Override
	public void completed(Action action ) {
		if ( Config.DEBUG )
			Gdx.app.log(this.getClass().toString(), "Completed");
		this.dummyJewel.markToRemove(true);
		this.dummyJewel.clearActions();
	}
	
	public static GravityActor getNewGravityActor(String name, int i, int j, int userMoveId, Jewel jewel, boolean isSpecial) {
		GravityActor gActor; 
		// "bomb_simple" and "bomb_super" build a BombActor from the cached MgBomb of that name.
		// Any other name builds a JewelActor from jewel and isSpecial, and the name itself is not
		// passed on.
		if ( name.equals("bomb_simple") || name.equals("bomb_super") ) {
			gActor = new BombActor( userMoveId, DbObjectCache.getInstance(MgBomb.class, name), i, j);
		}
		else
			gActor = new JewelActor(userMoveId, jewel, i , j, isSpecial);
		return gActor;
	}
	
	/**
	 * @return Jewel Object if the underlying GA 
	 * is a jewel and null for all other cases  
	 */
	public Jewel getJewel() {
		return null;
	}
}
