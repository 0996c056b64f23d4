package com.draviria.match3;

/**
 * Counts valid swaps; in this class the count only ever grows.
 */
public class MoveManager {
    private int validSwapMoves = 0;

    public void incrementValidSwapMoves() {
        //enable hints if there was no move found earlier and one is found now.
        HintManager hintManager = MiniGame.game.jewelGrid.hintManager;
        if (hintManager.disabled) hintManager.enableHints();

        validSwapMoves++;
    }

    public int getValidSwapMoves() {
        return validSwapMoves;
    }
}
