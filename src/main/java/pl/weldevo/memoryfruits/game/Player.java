/*
 * Holds one player's name, the pairs they found and the seconds their turns took; Game resets,
 * increments and reads these counts.
 */
package pl.weldevo.memoryfruits.game;

public class Player {

	private final String name;
	private long points;
	/** Seconds this player's turns took. */
	private long time;

	public Player(String name) {
		this.name = name;
	}

	void reset() {
		points = 0;
		time = 0;
	}

	void addPoint() {
		points++;
	}

	void addSecond() {
		time++;
	}

	public String getName() {
		return name;
	}

	public long getPoints() {
		return points;
	}

	public long getTime() {
		return time;
	}
}
