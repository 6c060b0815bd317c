/*
 * Robolectric tests of the ranking screen. Results written in serialized form to the same private
 * file that the screen reads come back sorted and numbered, and a missing file gives an empty
 * list.
 */
package pl.weldevo.memoryfruits;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	private ListView openRanking() {
		return Robolectric.buildActivity(Ranking.class).setup().get().findViewById(R.id.rankingList);
	}

	@Test
	public void savedResultsAreListedBestFirst() throws Exception {
		try (ObjectOutputStream os = new ObjectOutputStream(
				RuntimeEnvironment.getApplication().openFileOutput("tabelaWynikow", 0))) {
			os.writeObject(new Wynik("Ann", 50, 4));
			os.writeObject(new Wynik("Bob", 30, 6));
			os.writeObject(new Wynik("Cid", 40, 6));
		}

		ListView list = openRanking();

		assertEquals(3, list.getAdapter().getCount());
		// Bob and Cid both have 6 points, and Bob's 30 seconds put him ahead of Cid's 40, so the
		// test expects ties ordered by shorter time.
		assertEquals("1. Bob: 6 points, 0:30", list.getAdapter().getItem(0));
		assertEquals("2. Cid: 6 points, 0:40", list.getAdapter().getItem(1));
		assertEquals("3. Ann: 4 points, 0:50", list.getAdapter().getItem(2));
	}

	@Test
	public void noResultsFileGivesAnEmptyList() {
		assertEquals(0, openRanking().getAdapter().getCount());
	}
}
