package pl.weldevo.memoryfruits.game.options;

import pl.weldevo.memoryfruits.R;

/**
 * Game modes; they differ only in how long a wrong pair stays face up.
 */
public enum ModeOptions implements LabeledOption {
	/**
	 * Milliseconds, e.g. the tests wait 1500 ms for a wrong pair to turn back in EASY.
	 */
	EASY(R.string.mode_easy, 1500),
	HARD(R.string.mode_hard, 500);

	private final int labelId;
	private final long missDelay;

	ModeOptions(int labelId, long missDelay) {
		this.labelId = labelId;
		this.missDelay = missDelay;
	}

	@Override
	public int getLabelId() {
		return labelId;
	}

	/** Milliseconds a wrong pair stays face up. */
	public long getMissDelay() {
		return missDelay;
	}
}
