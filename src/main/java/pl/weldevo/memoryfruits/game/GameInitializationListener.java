package pl.weldevo.memoryfruits.game;

/**
 * Game holds one such listener; release sets it to null.
 */
public interface GameInitializationListener {
	/** Players and deck are built; called on the thread that ran Game.initializeMap. */
	void onMapInitialized();
}
