/*
 * Robolectric tests of PinnedMainAdapter's mapping between list rows and lettered sections. One
 * test builds three sections over a single ProvinceAdapter and checks the items, which rows are
 * enabled, and the lookups in both directions. The other checks the pinned header's state for each
 * first visible row and the text it writes into a header view, both without and with an extra list
 * header row.
 */
package com.calbedor.carpark.Adatper;

import android.app.Activity;
import android.util.Pair;
import android.widget.TextView;

import com.calbedor.carpark.model.CityEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.calbedor.carpark.Adatper.PinnedMainAdapter.PINNED_HEADER_GONE;
import static com.calbedor.carpark.Adatper.PinnedMainAdapter.PINNED_HEADER_PUSHED_UP;
import static com.calbedor.carpark.Adatper.PinnedMainAdapter.PINNED_HEADER_VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PinnedMainAdapterTest {

	/**
	 * Sections built as ChooseCityActivity.FillUI builds them, here A (2 provinces), B (1) and
	 * C (3): rows 0 A, 1-2, 3 B, 4, 5 C, 6-8.
	 */
	private static PinnedMainAdapter adapter() {
		// The adapters only need a Context, so a created but not started activity is enough.
		Activity a = Robolectric.buildActivity(Activity.class).get();
		PinnedMainAdapter main = new PinnedMainAdapter(a);
		ProvinceAdapter provinces = new ProvinceAdapter(a);
		ArrayList<CityEntity> list = new ArrayList<CityEntity>();
		ArrayList<Pair<String, Integer>> all = new ArrayList<Pair<String, Integer>>();
		String[][] sections = { { "A", "安徽", "澳门" }, { "B", "北京" }, { "C", "重庆", "长沙", "常州" } };
		for (String[] s : sections) {
			for (int i = 1; i < s.length; i++) {
				CityEntity c = new CityEntity();
				c.setName(s[i]);
				list.add(c);
			}
			// Each section covers its own header row plus s.length - 1 province rows; mAll below
			// receives the same counts.
			main.addSection(s[0], s[0], s.length - 1);
			all.add(new Pair<String, Integer>(s[0], s.length - 1));
		}
		provinces.setList(list);
		// One child adapter holds every province in order, and the section counts split it.
		main.addChildAdatper(provinces);
		// Assigned directly to the field rather than through a setter.
		main.mAll = all;
		return main;
	}

	private static String name(Object item) {
		return ((CityEntity) item).getName();
	}

	@Test
	public void rowsMapToSectionHeadersAndProvinces() {
		PinnedMainAdapter p = adapter();
		// Nine rows: three headers plus six provinces.
		assertEquals(9, p.getCount());
		assertEquals("A", p.getItem(0));
		assertEquals("澳门", name(p.getItem(2)));
		assertEquals("B", p.getItem(3));
		assertEquals("北京", name(p.getItem(4)));
		assertEquals("常州", name(p.getItem(8)));
		// Header rows are disabled and cannot be clicked; province rows are enabled.
		assertFalse(p.isEnabled(3));
		assertTrue(p.isEnabled(4));
		// A header counts as part of its own section: row 3 (B) and row 4 both map to 1.
		int[] sections = { 0, 0, 0, 1, 1, 2, 2, 2, 2 };
		for (int row = 0; row < sections.length; row++) {
			assertEquals("row " + row, sections[row], p.getSectionForPosition(row));
		}
		// the row above each later header; past the last section it stays at the last
		assertEquals(0, p.getPositionForSection(0));
		// B's header is row 3, so the answer is 2.
		assertEquals(2, p.getPositionForSection(1));
		assertEquals(4, p.getPositionForSection(2));
		assertEquals(4, p.getPositionForSection(3));
	}

	@Test
	public void thePinnedHeaderShowsTheFirstVisibleRowsSectionAndIsPushedUpByTheNext() {
		PinnedMainAdapter p = adapter();
		// Row 0 is A's own header, so there is no pinned copy. The last rows of A and B (2 and 4)
		// are pushed up by the next header. Rows 5 to 8 are in C, with no section after it, so the
		// header stays visible.
		int[] states = { PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE, PINNED_HEADER_PUSHED_UP, PINNED_HEADER_VISIBLE,
				PINNED_HEADER_PUSHED_UP, PINNED_HEADER_VISIBLE, PINNED_HEADER_VISIBLE, PINNED_HEADER_VISIBLE,
				PINNED_HEADER_VISIBLE };
		for (int row = 0; row < states.length; row++) {
			assertEquals("row " + row, states[row], p.getPinnedHeaderState(row));
		}
		TextView header = new TextView(Robolectric.buildActivity(Activity.class).get());
		// The text follows the section of the given row: row 2 is still A, row 3 is already B.
		p.configurePinnedHeader(header, 2, 255);
		assertEquals("A", header.getText().toString());
		p.configurePinnedHeader(header, 3, 255);
		assertEquals("B", header.getText().toString());

		// a list header row above the sections moves everything down by one
		p.setIsHaveHeader(true);
		// After the shift, row 1 is A's header, row 3 is A's last province and row 4 is B's
		// header.
		assertEquals(PINNED_HEADER_GONE, p.getPinnedHeaderState(1));
		assertEquals(PINNED_HEADER_PUSHED_UP, p.getPinnedHeaderState(3));
		p.configurePinnedHeader(header, 4, 255);
		assertEquals("B", header.getText().toString());
	}
}
