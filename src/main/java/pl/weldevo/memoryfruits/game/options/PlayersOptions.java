/*
 * Player-count choice; Game adds a second Player and passes the turn after a miss only for
 * TWO_PLAYERS.
 */
package pl.weldevo.memoryfruits.game.options;

import pl.weldevo.memoryfruits.R;

public enum PlayersOptions implements LabeledOption {
	ONE_PLAYER(R.string.one_player),
	TWO_PLAYERS(R.string.two_players);

	private final int labelId;

	PlayersOptions(int labelId) {
		this.labelId = labelId;
	}

	@Override
	public int getLabelId() {
		return labelId;
	}
}
