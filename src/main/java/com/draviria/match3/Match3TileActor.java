/*
 * Runs one cell of the match-3 board: it loads the MgTile record named in the constructor, draws
 * that record's animated sprite sheet, and moves the tile through its chain of "next" records as
 * the tile is turned. A turn drops the first entry of keyFrames and sets turnTileRequested. draw
 * then steps stateTime by FRAME_DELTA on each call until the animation reaches the new first key
 * frame. Each turn also emits particle shards, plays a sound and notifies quest tasks. Tiles with
 * the same sprite path share one Group from MgTileGroupContainer; tiles whose aboveJewel is "1" go
 * to the misc group instead, over a separate base image.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.Animation;
import com.draviria.match3.Animator.AnimationTasks;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.db.MgTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class Match3TileActor extends BaseActor implements AnimationTasks {
    
    private Image backedTileImage; // Game Board back cell
    private TextureRegion currentAnimationFrame;
    private GameAssetManager.TextureAsset highlightedTileAsset;
    private Image highlightedTileImage;
    
    protected boolean leftPath = false;
    protected boolean centerPath = false;
    protected boolean rightPath = false;
    protected JewelGridConstants.Direction fedFrom = JewelGridConstants.Direction.NO_DIRECTION;
    private boolean pathBlocker = false;
    
    private boolean turnTileRequested = false;
    private boolean highlightTileRequested = false;
    private float stateTime = 0f;
    /**
     * Fixed animation time added on each draw while a turn is playing, not the real frame delta;
     * with textureFPS 10 a frame lasts 0.1 s, so one frame advances every 5 draws.
     */
    private float FRAME_DELTA = 0.02f;
    /**
     * Frame numbers where successive turn animations stop, parsed from mgtile.keyframes; the first
     * entry is consumed by each turn.
     */
    private List<Integer> keyFrames = new ArrayList<Integer>();
    
    protected TILE_ANIMATION_STATE tileAnimationState = TILE_ANIMATION_STATE.TILE_UNHIGHLIGHTED;
    public boolean disabled = false;
    protected int turnCount = 0;
    public MgTile mgtile;
    /**
     * Tile record that setTile last replaced, used by onFinish after mgtile may already point at
     * the next record.
     */
    private MgTile prevTile;
    
    public static enum TILE_ANIMATION_STATE {
        TILE_HIGHLIGHTED,
        TILE_UNHIGHLIGHTED
    }
    /**
     * Places the actor at the pixel position of (row, column) and loads its sprite sheet as a
     * blocking asset before any group membership is set up.
     */
    public Match3TileActor(int row, int column, String tileName) {
        
        super(row, column, Util.getXCoordinateFromTileIndex(column), Util.getYCoordinateFromTileIndex(row),
                Config.tileWidth, Config.tileHeight);
        
        mgtile = AssetHelper.getMgTile(tileName);
        prevTile = mgtile;
        textureRows = mgtile.rows;
        textureColumns = mgtile.columns;
        textureFPS = mgtile.fps;
        
        textureAsset = GameAssetManager.TextureAsset.get(mgtile.getSpriteFilePath(), false);
        textureAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
        textureAsset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
        textureAsset.load();
        Group tileTextureGroup = MgTileGroupContainer.getGroup(mgtile.getSpriteFilePath());
        populateKeyFrames();
        
        // Tiles whose aboveJewel is not "1" join the shared group for their sprite path. The
        // others get a base image in the tile group and sit in the misc group themselves.
        if (!mgtile.aboveJewel.equals("1"))
            tileTextureGroup.addActor(this);
        else {
            JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()]
                    .addActor(getBackedImage());
            JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(this);
        }
        prepareHighlightedTile();
        touchable = true;
        
    }
    
    /**
     * Splits keyframes on commas, so "10,20" gives [10, 20]. The string must be non-null and each
     * token a bare integer, because parseInt rejects spaces or other text.
     */
    private void populateKeyFrames() {
        String keyFramesList = mgtile.keyframes;
        String delimiter = ",";
        StringTokenizer st = new StringTokenizer(keyFramesList, delimiter);
        while (st.hasMoreTokens()) {
            keyFrames.add(Integer.parseInt(st.nextToken()));
        }
    }
    
    /**
     * Builds the particle script path from the tile id, for example "tile_iron_2" gives
     * "tiles/shards/shards_tile_iron_2", with images read from tiles/shards.
     */
    protected void animateTileShards() {
        
        String scriptFile = "tiles/shards/shards_" + mgtile.id;
        String imagesDirectory = "tiles/shards";
        boolean isAdditive = false;
        ParticleEmitterActor shards = new ParticleEmitterActor(Gdx.files.internal(scriptFile),
                Gdx.files.internal(imagesDirectory), isAdditive);
        
        shards.x = x + 28.0f;
        shards.y = y + 28.0f;
        
        // At 0.6 of the emitter run it calls back into this actor's onFinish, which reports the
        // turn as complete.
        shards.setFinishCallbackAt(0.6f);
        shards.setCompletionListener(this);
        
        MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(shards);
    }
    
    /**
     * Uses the shared chain-shard particle asset and adds it to the HUD_SCOREBOARD group rather
     * than the misc group used for other tiles.
     */
    protected void animateChainShards() {
        
        ParticleEmitterActor shards = new ParticleEmitterActor(
                GameAssetLibrary.ParticleAnimationAssets.CHAIN_TILE_SHARDS_ANIMATION.scriptFile,
                GameAssetLibrary.ParticleAnimationAssets.CHAIN_TILE_SHARDS_ANIMATION.imagesDirectory,
                GameAssetLibrary.ParticleAnimationAssets.CHAIN_TILE_SHARDS_ANIMATION.isAdditive);
        
        shards.x = x + 28.0f;
        shards.y = y + 28.0f;
        shards.setFinishCallbackAt(0.6f);
        shards.setCompletionListener(this);
        MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(shards);
    }
    
    protected void animateShards() {
    }
    
    protected void animateShardDust() {
    }
    
    /**
     * Only the two chain ids take the chain effect; every other id needs its own shards script
     * under tiles/shards.
     */
    protected void animateParticleShards() {
        
        if (mgtile.id.equals("tile_chain_1") || mgtile.id.equals("tile_chain_2"))
            animateChainShards();
        else
            animateTileShards();
    }
    
    /**
     * Only loads the highlight texture here; the Image itself is built on first call to
     * getHighlightedTile.
     */
    private void prepareHighlightedTile() {
        String highlightedTilePath = mgtile.getHighlightedTile();
        highlightedTileAsset = GameAssetManager.TextureAsset.get(highlightedTilePath, 0, 0, Config.tileWidth,
                Config.tileHeight, false);
        highlightedTileAsset.load();
        highlightedTileAsset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
    }
    
    /**
     * Created once and cached, sized to one tile and placed at this cell's grid position.
     */
    public Image getHighlightedTile() {
        if (highlightedTileImage == null) {
            highlightedTileImage = new TextureAssetImage(highlightedTileAsset);
            highlightedTileImage.x = Util.getXCoordinateFromTileIndex(gridIndexJ);
            highlightedTileImage.y = Util.getYCoordinateFromTileIndex(gridIndexI);
            highlightedTileImage.width = Config.tileWidth;
            highlightedTileImage.height = Config.tileHeight;
        }
        return highlightedTileImage;
    }
    
    public void highlight() {
        highlightTileRequested = true;
        tileAnimationState = TILE_ANIMATION_STATE.TILE_HIGHLIGHTED;
    }
    
    public void unhighlight() {
        tileAnimationState = TILE_ANIMATION_STATE.TILE_UNHIGHLIGHTED;
    }
    
    /**
     * Reads highlightedTileImage directly, so getHighlightedTile must have run first. The sequence
     * hides the image at once, fades it in over 1 s, then out over 1 s.
     */
    public void flashTile() {
        if (!mgtile.id.equals("tile_null")) {
            JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()]
                    .addActor(highlightedTileImage);
            highlightedTileImage
                    .action(Sequence.$(FadeOut.$(0.0f), FadeIn.$(1.0f), FadeOut.$(1.0f)));
        }
    }
    
    public void notifyQuestTask() {
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET,
                GameEvent.getLoadTileEvent(mgtile.id));
    }
    
    /**
     * Lazily builds a base image from the tile_gold sprite at this cell, loaded as a blocking
     * asset; the same instance is returned until removeBackedImage clears it.
     */
    protected Image getBackedImage() {
        if (backedTileImage == null) {
            GameAssetManager.TextureAsset baseTextureAsset = GameAssetManager.TextureAsset.get(
                    AssetHelper.getMgTile("tile_gold").getSpriteFilePath(), 0, 0, Config.tileWidth, Config.tileHeight, false);
            baseTextureAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
            baseTextureAsset
                    .setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
            baseTextureAsset.load();
            backedTileImage = new Image(baseTextureAsset.getTextureRegion());
            backedTileImage.x = Util.getXCoordinateFromTileIndex(gridIndexJ);
            backedTileImage.y = Util.getYCoordinateFromTileIndex(gridIndexI);
            backedTileImage.width = Config.tileWidth;
            backedTileImage.height = Config.tileHeight;
        }
        return backedTileImage;
    }
    
    /**
     * Marks the image for removal from its parent and drops the reference, so a later
     * getBackedImage builds a new one.
     */
    protected void removeBackedImage() {
        backedTileImage.markToRemove(true);
        backedTileImage = null;
    }
    
    /**
     * Only swaps the record; textures, key frames and group placement are not rebuilt here.
     */
    public void setTile(MgTile mgtile) {
        prevTile = this.mgtile;
        this.mgtile = mgtile;
    }
    
    public boolean canHoldJewel() {
        return mgtile.holdsjewel;
    }
    
    public boolean movesJewel() {
        return mgtile.movesjewel;
    }
    
    public boolean canMatchJewel() {
        return mgtile.movesjewel;
    }
    
    /**
     * True only for a tile that both holds and moves jewels and has not been blocked with
     * blockPath.
     */
    public boolean canBeOnPath() {
        return mgtile.holdsjewel && mgtile.movesjewel && !pathBlocker;
    }
    
    @Override
    public String getName() {
        return mgtile.id;
    }
    
    /**
     * Nothing is drawn until the sprite asset has loaded. When hasTextureChanged is set, the
     * frames and the Animation are rebuilt at 1/textureFPS seconds per frame.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (textureAsset.isLoaded()) {
            if (hasTextureChanged) {
                populateTextureFrames(textureRows, textureColumns);
                animation = new Animation(1f / textureFPS, textureFrames);
            }
            hasTextureChanged = false;
            
            // While a turn is pending, stateTime grows by FRAME_DELTA per draw. Once the current
            // frame equals the first remaining key frame, the request is cleared and this draw
            // returns, so stateTime stays parked there.
            if (turnTileRequested) {
                try {
                    // With an empty keyFrames list, get(0) throws; the exception is caught and
                    // stateTime keeps advancing.
                    if (animation.getCurrentFrameNumber() == keyFrames.get(0)) {
                        turnTileRequested = false;
                        return;
                    }
                } catch (Exception e) {
                    if (Config.DEBUG) Gdx.app.log("", "");
                }
                stateTime += FRAME_DELTA;
            }
            currentAnimationFrame = animation.getKeyFrame(stateTime, false, null);
            
            // Disabled tiles are tinted with the deactivated colour; the batch colour is set on
            // every draw, so the tint does not leak to later tiles.
            if (disabled)
                batch.setColor(com.draviria.jewelmountain.Config.DEACTIVATED_COLOR);
            else
                batch.setColor(com.draviria.jewelmountain.Config.ACTIVATED_COLOR);
            batch.draw(currentAnimationFrame, x, y, width, height);
        }
    }
    
    /**
     * The TURN quest notification is sent on every call, even for tiles whose flipcondition is
     * "off" and so never change.
     */
    public void turnTile() {
        QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.getValue(mgtile.id),
                WidgetActivity.TURN);
        
        if (!mgtile.flipcondition.equals("off")) {
            // keyFrames must still hold an entry here, or remove(0) throws; each turn consumes one
            // entry.
            keyFrames.remove(0);
            turnTileRequested = true;
            turnCount++;
            animateParticleShards();
            MiniGame.game.scoringManager.addTileTurnScore();
            if (mgtile.id.equals("tile_iron_2")) SoundManager.play(SoundConfig.SoundName.ROCKTILECRACK);
            else if (mgtile.id.equals("tile_chain_1") || mgtile.id.equals("tile_chain_2"))
                SoundManager.play(SoundConfig.SoundName.CHAINBREAK);
            else SoundManager.play(SoundConfig.SoundName.TILEBREAK);
            if (mgtile.id.equals("tile_gold")) {
                Gdx.app.log("", "");
            }
            
            // Equality check after the increment: with reqdTurnCount 2, the first turn leaves
            // turnCount at 1 and the second reaches 2 and switches to mgtile.next. A value of 0 or
            // less never matches.
            if (turnCount == mgtile.reqdTurnCount) {
                
                MgTile nextmgTile = AssetHelper.getMgTile(mgtile.next);
                // When the tile leaves the above-jewel state, its base image is removed and the
                // actor moves from the misc group straight into the tile group.
                if (mgtile.aboveJewel.equals("1") && !nextmgTile.aboveJewel.equals("1")) {
                    removeBackedImage(); // to remove the gold tile
                    JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()]
                            .removeActor(this);
                    JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()]
                            .addActor(this);
                }
                // Runs before setTile so the grid receives both the old and the new record.
                JewelGrid.jewelGrid.updateTargetTileCount(mgtile, nextmgTile);
                setTile(nextmgTile);
                turnCount = 0;
            }
        }
    }
    
    public void blockPath() {
        pathBlocker = true;
    }
    
    public void unblockPath() {
        pathBlocker = false;
    }
    
    @Override
    public boolean showExplosionValid(int uMoveId) {
        // Short-circuit: getLock is only called when the tile is already blasted.
        return isBlasted && getLock(uMoveId, false, false);
    }
    
    @Override
    public boolean showMatchValid(int uMoveId) {
        return movesJewel();
    }
    
    /**
     * Takes the lock for this move without checking the result, then marks the tile blasted.
     */
    public void setBlasted(int userMoveId) {
        getLock(userMoveId, false, false);
        isBlasted = true;
    }
    
    @Override
    public void touchUp(float x, float y, int pointer) {
        Gdx.app.log("MGTileActor", " Touched");
        if (MiniGame.getJewelGrid().getGravityActor(gridIndexI, gridIndexJ) == null) {
            if (MiniGame.powerupManager.isPowerupArmed("fireball")) {
                //Powerup Fireball helps user to select the row and column of a tile on the JewelGrid 
                MiniGame.powerupManager.pushData("fireball", new Tuple(gridIndexI, gridIndexJ));
                MiniGame.powerupManager.firePowerup("fireball");
            }
        }
    }
    
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        return true;
    }
    
    @Override
    public void onFinish() {
        QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.getValue(prevTile.id),
                WidgetActivity.TURN_COMPLETE);
    }

	@Override
	public void onHalfFinish() {
	}
	
	/**
	 * Also sets touchability on the shared group for this sprite path, which affects every tile in
	 * that group.
	 */
	public void setTouchable(boolean touchable) {
	    this.touchable = touchable;
	    MgTileGroupContainer.getGroup(mgtile.getSpriteFilePath()).touchable = touchable;
	}
	
    /**
     * Static map from sprite path to Group, shared by all tiles until dispose. Each new group is
     * added once to JEWELGRID_TILE_GROUP when first requested.
     */
    public static class MgTileGroupContainer {
        
        public static HashMap<String, Group> MgTileGroupMap = new HashMap<String, Group>();
        
        public static Group getGroup(String TextureAssetPath) {
            Group parentGroup = MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()];
            Group newTextureAssetGroup;
            if (MgTileGroupMap.containsKey(TextureAssetPath))
                newTextureAssetGroup = MgTileGroupMap.get(TextureAssetPath);
            else {
                newTextureAssetGroup = new Group();
                MgTileGroupMap.put(TextureAssetPath, newTextureAssetGroup);
                parentGroup.addActor(newTextureAssetGroup);
            }
            return newTextureAssetGroup;
        }
        
        /**
         * Empties and detaches every group, then clears the map, so the next getGroup call creates
         * fresh groups.
         */
        public static void dispose() {
            for (String key : MgTileGroupMap.keySet()) {
                Group group = MgTileGroupMap.get(key);
                group.clear();
                group.parent.removeActor(group);
            }
            MgTileGroupMap.clear();
        }
        
    }
    
}
