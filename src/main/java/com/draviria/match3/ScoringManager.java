package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgGameParam;

/**
 * Class that calculates player scores
 * */
public class ScoringManager {
	// state of scoring UI
	protected boolean frozenUI = false;

	// scoring frozen state
	protected boolean frozen = false;

	// global multiplier
	protected float globalMultiplier = 1;

	// level score
	protected int levelScore = 0;

	// scoring label
	protected TickerLabel label;

	// scoring level
	public int match3Score; 
	public int match4Score;
	public int match5Score;
	public int comboBaseScore;
	public int goldTileScore;
	public int bombScore;
	public int superBombScore;
	public int efficiencyBonusBaseScore;
	public int timeBonusBonusBaseScore;
	public int efficiencyBonusTarget;

	// init
	public ScoringManager(){
		Label.LabelStyle lStyle = new Label.LabelStyle(  KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD) , Color.WHITE);
		label = new TickerLabel("0", lStyle);
		label.x = MiniGame.gameStage.right() - 375 ;
		label.y = MiniGame.gameStage.top() - 17; 
		label.toggleAutoCentering();
		// The label lives in the HUD scoreboard group until reset() removes it.
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(label);

		//get scoring levels for game points
		match3Score = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_Match3").value);
		match4Score = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_Match4").value);
		match5Score = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_Match5").value);
		comboBaseScore = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_ComboBaseScore").value);
		goldTileScore = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_GoldTile").value);
		bombScore = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_Bomb").value);
		superBombScore = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_SuperBomb").value);
		efficiencyBonusBaseScore = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_EfficiencyBonusBaseScore").value);
		timeBonusBonusBaseScore = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_TimeBonusBaseScore").value);

	}

	public void reset(){
		label.remove();
	}

	/**
	 * get level score
	 * 
	 * @return score
	 * */
	public int getLevelScore(){
		return levelScore;
	}

	/**
	 * check to see if the scoring is frozen
	 * 
	 * @return boolean true if frozen, otherwise false
	 * */
	public boolean isFrozen(){
		return frozen;
	}

	/**
	 * freeze scoring
	 * */
	public void freezeScoring(){
		frozen = true;
		freezeUI();
	} 

	/**
	 * defreeze scoring
	 * */
	public void defreeze(){
		frozen = false;
		defreezeUI();
	}

	/**
	 * freeze UI display
	 * */
	protected void freezeUI(){
		frozenUI = true;
	}

	/**
	 * defreeze UI display
	 * */
	protected void defreezeUI(){
		frozenUI = false;
	}

	/**
	 * increment score
	 * @param inc add score with a multiplier
	 * */
	public void incrementScore(int inc){
		if (!frozen){
			// The float product is cast back to int by the compound assignment, so fractions are
			// dropped: multiplier 1.5 and inc 25 add 37. Freezing skips only the score change; the
			// label still refreshes unless the UI is frozen too.
			this.levelScore += globalMultiplier * inc;
		}
		if (!frozenUI){
			updateScoreUI();
		}
	}

	/**
	 * set scoring global multiplier
	 * */
	public void setGlobalMultiplier(float globalMultipler){
		// Multiplies into the current value rather than replacing it, so multipliers stack
		// (setting 2 twice gives 4). Each call should be undone by unsetGlobalMultiplier with the
		// same factor.
		this.globalMultiplier *= globalMultipler;
	}   

	/**
	 * un set scoring global multiplier
	 * */
	public void unsetGlobalMultiplier(float globalMultipler){
		// Divides out a factor added by setGlobalMultiplier; passing 0 makes the multiplier
		// infinite or NaN.
		this.globalMultiplier /= globalMultipler;
	}  

	/**
	 * add scoring for match 3
	 * */
	public void addMatch3(){
		this.incrementScore(match3Score);
	}

	/**
	 * process scoring for match 4
	 * */
	public void addMatch4(){
		this.incrementScore(match4Score);
	}

	/**
	 * process scoring for match 5
	 * */
	public void addMatch5(){
		this.incrementScore(match5Score);
	}

	/**
	 * process scoring for combos
	 * 
	 * @param combo combo number
	 * */
	public void addCombo(int combo){
		// first combo is already included in actual matches
		if (combo >= 1){
			// A combo of 1 adds nothing and combo 3 adds 2 * comboBaseScore; combos below 1 are
			// ignored.
			this.incrementScore( (combo - 1) * comboBaseScore);
		}
	}

	/**
	 * process scoring for a tile turn
	 * */
	public void addTileTurnScore(){
		this.incrementScore(goldTileScore);
	}
	 
	/**
	 * get time bonus 
	 * 
	 * @return multiplier
	 * */
	public float getTimeBonusMultiplier(){
		// With no active game timer the multiplier is 0, so calculateTimeBonus returns 0.
		float multiplier = MiniGame.game.isGameTimerActive() ? (float)timeBonusBonusBaseScore : 0; 
		return multiplier;
	}   

	/**
	 * get remaining time for the timer
	 * 
	 * @return time
	 * */
	public float getRemainingTime(){
		return MiniGame.game.getCurrentTimeout() / 1000;
	}

	/**
	 * calculate any time bonus to be awarded
	 * 
	 * @return time bonus
	 * */
	public int calculateTimeBonus(){
		// The product is cut to int before dividing. Example: 30 s left, multiplier 10, score
		// 5000, total 60 s gives 1,500,000 / 6000.0 = 250.
		return (int)(( int )(getRemainingTime() * this.getTimeBonusMultiplier() * levelScore) / (getTotalTimeout() * 100.0));
	}

	/**
	 * get total time 
	 * 
	 * @return time
	 * */
	private int getTotalTimeout(){
		return MiniGame.game.getTotalTimeout() / 1000;
	}

	/**
	 * get efficiency bonus multiplier
	 * 
	 * @return multiplier
	 * */
	public float getEfficiencyBonusMultiplier(){
		return (float)efficiencyBonusBaseScore;
	} 

	/**
	 * get efficiency bonus target moves
	 * 
	 * @return efficiency target
	 * */
	public int getEfficiencyMoves(){
		return JewelGrid.jewelGrid.level.currentMgGrid.efficiencyTarget;
	}

	/**
	 * calculate efficiency gained for the level
	 * 
	 * @return efficiency bonus points
	 * */
	public int calculateEfficiencyBonus(){
		int efficiencyTarget = JewelGrid.jewelGrid.level.currentMgGrid.efficiencyTarget;
		int movesTaken = MiniGame.moveManager.getValidSwapMoves();
		// Example: target 20, 15 moves, score 4000, base 10 gives 5 * 40000 / 2000.0 = 100. Taking
		// more moves than the target gives a negative value, which is clamped to 0.
		int bonus = (int)((efficiencyTarget - movesTaken) * (levelScore * efficiencyBonusBaseScore) / (efficiencyTarget * 100.0));
		if (bonus < 0) bonus = 0;
		return bonus;
	}

	/**
	 * update score UI
	 * */
	protected void updateScoreUI(){
		// The label counts up toward the new total instead of jumping to it.
		label.setTarget(levelScore);
	}

	/**
	 * get scoring label used to render scoring values
	 * 
	 * @return TickerLabel
	 * */
	public TickerLabel getScoringLabel(){
		return label;    	
	}

	/**
	 * add bomb score
	 * 
	 * @param superBomb true for a super bomb
	 * */
	public void addBombScore(boolean superBomb){
		if (superBomb){
			this.incrementScore(superBombScore);
		}else{
			this.incrementScore(bombScore);
		}
	}

}
