package pl.weldevo.memoryfruits;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A ranking entry that also serves as its own ordering. It is Serializable because results are
 * stored as serialized objects in "tabelaWynikow".
 */
public class Wynik implements Serializable, Comparator<Wynik> {
	String name = "";
	long czas = 0;
	long punkty = 0;

	public Wynik() {
	}

	public Wynik(String nazw, long cz, long wynik) {
		name = nazw;
		czas = cz;
		punkty = wynik;
	}

	/**
	 * Higher punkty sort first, and on equal punkty the smaller czas sorts first. Entries with equal
	 * punkty and czas compare as equal.
	 */
	@Override
	public int compare(Wynik o1, Wynik o2) {

		if (o1.punkty > o2.punkty)
			return -1;
		else if (o1.punkty == o2.punkty) {

			if (o1.czas < o2.czas)
				return -1;
			else if (o1.czas == o2.czas)
				return 0;
			else
				return 1;

		} else
			return 1;

	}

}
