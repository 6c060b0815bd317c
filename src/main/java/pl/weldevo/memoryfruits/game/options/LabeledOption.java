package pl.weldevo.memoryfruits.game.options;

/**
 * An option that the main menu's strips can show: its label is a string resource.
 */
public interface LabeledOption {
	/**
	 * A string resource id, passed to TextView.setText as it is.
	 */
	int getLabelId();
}
