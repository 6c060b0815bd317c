package pl.weldevo.memoryfruits;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The results saved in "tabelaWynikow" by GameActivity, best first.
 */
public class Ranking extends Activity {

	/**
	 * Static, so it outlives the activity; wczytajWyniki clears it before each read so reopening
	 * the screen lists no entry twice.
	 */
	public static List<Wynik> lista_wynikow = new ArrayList<Wynik>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);

		wczytajWyniki();
		// Wynik is also the comparator; RankingTest expects 6 points in 30 s before 6 in 40 s
		// before 4 in 50 s.
		Collections.sort(lista_wynikow, new Wynik());
		List<String> rows = new ArrayList<String>();
		for (Wynik wynik : lista_wynikow) {
			// rows.size() + 1 is the 1-based place; seconds split into minutes and seconds, e.g.
			// 30 gives "0:30".
			rows.add(getString(R.string.ranking_row, rows.size() + 1, wynik.name, wynik.punkty,
					getString(R.string.time_format, wynik.czas / 60, wynik.czas % 60)));
		}
		((ListView) findViewById(R.id.rankingList)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	/** Reads the entries until the end of the file; no file means no entries. */
	private void wczytajWyniki() {
		lista_wynikow.clear();
		try (ObjectInputStream is = new ObjectInputStream(openFileInput("tabelaWynikow"))) {
			// Ends only by an exception; entries read before a damaged object stay in the list.
			while (true)
				lista_wynikow.add((Wynik) is.readObject());
		} catch (IOException | ClassNotFoundException e) {
			// No file before the first finished game; EOFException after the last entry.
		}
	}
}
