package pl.weldevo.memoryfruits.ui.menu;

import pl.weldevo.memoryfruits.game.options.LabeledOption;

/**
 * One choice of a MenuStripWidget. A locked item can be selected, but the game won't start
 * with it.
 */
public class MenuStripItem {

	private final LabeledOption option;
	/**
	 * False by default.
	 */
	private boolean locked;

	public MenuStripItem(LabeledOption option) {
		this.option = option;
	}

	public LabeledOption getOption() {
		return option;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Returns this for chaining, e.g. new MenuStripItem(option).setLocked(true).
	 */
	public MenuStripItem setLocked(boolean locked) {
		this.locked = locked;
		return this;
	}
}
