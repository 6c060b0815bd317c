package pl.weldevo.memoryfruits.game;

/**
 * Game holds one such listener; release sets it to null.
 */
public interface GameListener {
	/** The turn goes to this player; the timer stays stopped until it is resumed. */
	void onNextPlayer(Player player);

	/** Every pair is found; score is the winner's (or the single player's) points. */
	void onGameFinish(String message, long score);
}
