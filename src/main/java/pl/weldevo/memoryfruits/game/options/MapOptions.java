package pl.weldevo.memoryfruits.game.options;

import pl.weldevo.memoryfruits.R;

/**
 * Board sizes, rows x columns. Each holds an even number of cards, two of each face.
 */
public enum MapOptions implements LabeledOption {
	/**
	 * 3x4 gives 12 cards and 6 faces, 4x4 gives 16 and 8, 4x5 gives 20 and 10; any new size needs
	 * rows * columns even.
	 */
	SMALL(R.string.map_small, 3, 4),
	MEDIUM(R.string.map_medium, 4, 4),
	LARGE(R.string.map_large, 4, 5);

	private final int labelId;
	private final int rows;
	private final int columns;

	MapOptions(int labelId, int rows, int columns) {
		this.labelId = labelId;
		this.rows = rows;
		this.columns = columns;
	}

	@Override
	public int getLabelId() {
		return labelId;
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}
}
