/*
 * Checks the multi-column list adapters under Robolectric. It covers how feeds are grouped into
 * rows of one or three cells by screen width, which cells a row shows, and how a tap or edit click
 * on a cell maps back to a flat position or feed. It also covers how edit and delete modes show
 * controls and remove only the ticked items when asked. Each test uses the real application as the
 * session, set before any adapter is built. The last test also follows search history removals
 * into shared preferences.
 */
package com.callator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callator.adapters.BookmarksAdapter;
import com.callator.adapters.FeedListAdapter;
import com.callator.adapters.SearchHistoryAdapter;
import com.callator.data.Feed_Entity;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Search_Request_Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rows and cells of the multi-column lists, and their edit and delete modes. */
public class AdapterRulesTest extends AppTestBase {
	/**
	 * Ids of the three column containers in a row; cell and shown index into it by column number.
	 */
	static final int[] COLS = { R.id.list_col1, R.id.list_col2, R.id.list_col3 };
	CallaTorApp app;

	@Before
	public void session() {
		// Code that reads MainActivity.mSession gets this same app object that the adapters are
		// built on.
		app = (CallaTorApp) RuntimeEnvironment.getApplication();
		MainActivity.mSession = app;
	}

	/**
	 * Feeds f0, f1, … titled F0, F1, …; the null item list becomes an empty list in Feed_Entity.
	 */
	FeedListAdapter feeds(int n) {
		FeedListAdapter a = new FeedListAdapter(app);
		for (int i = 0; i < n; i++)
			a.addItem(new Feed_Entity("f" + i, "F" + i, "teal3275", "excel", null));
		return a;
	}

	/**
	 * Looks inside the chosen column's container, because every column holds views with the same
	 * ids and a search of the whole row would find the first column's.
	 */
	static View cell(View row, int col, int id) {
		return ((ViewGroup) row.findViewById(COLS[col])).findViewById(id);
	}

	/** Each column of the row: V visible, I invisible. */
	static String shown(View row) {
		// A row holding only its first feed reads "VII".
		String s = "";
		for (int col : COLS)
			s += row.findViewById(col).getVisibility() == View.VISIBLE ? "V" : "I";
		return s;
	}

	static List<String> feedIds(List<Feed_Entity> feeds) {
		List<String> ids = new ArrayList<String>();
		for (Feed_Entity f : feeds)
			ids.add(f.getId());
		return ids;
	}

	@Test
	public void rowsAndCellsWithOneAndThreeColumns() {
		// Default qualifiers give one column, so seven feeds make seven rows and position 7 is
		// past the end.
		FeedListAdapter one = feeds(7);
		assertEquals(7, one.getCount());
		assertNull(one.getItem(7, 0));
		assertNull(one.getView(6, null, null).findViewById(R.id.list_col2));

		// At 800dp wide the adapter is expected to use three columns: seven feeds make 3 rows, and
		// row 1 column 2 is 1*3+2 = 5, so f5.
		RuntimeEnvironment.setQualifiers("w800dp");
		FeedListAdapter three = feeds(7);
		assertEquals(0, feeds(0).getCount());
		assertEquals(3, three.getCount());
		assertEquals("f5", ((Feed_Entity) three.getItem(1, 2)).getId());
		// Row 2 holds only f6, so its second and third cells are empty.
		assertNull(three.getItem(2, 1));
		assertNull(three.getItem(2, 2));
		View row = three.getView(1, null, null);
		assertEquals("VVV", shown(row));
		assertEquals("F5", ((TextView) cell(row, 2, R.id.myFeedHeading)).getText().toString());
		int[] tapped = { -1 };
		three.setOnItemClickListener((parent, view, pos, id) -> tapped[0] = pos);
		// The listener gets the flat position 5, not the row number 1.
		cell(row, 2, R.id.feedview).performClick();
		assertEquals(5, tapped[0]);
		row = three.getView(2, null, null);
		assertEquals("VII", shown(row));
		// f7 fills row 2 column 1; passing the old row as convertView checks that a recycled row
		// updates its visibility.
		three.addItem(new Feed_Entity("f7", "F7", "teal3275", "excel", null));
		row = three.getView(2, row, null);
		assertEquals("VVI", shown(row));
		// the width change re-reads the column count
		one.reset();
		// The adapter built for one column now groups its seven feeds as 3, 3 and 1.
		assertEquals(3, one.getCount());
	}

	@Test
	public void feedGridEditAndDeleteModes() {
		RuntimeEnvironment.setQualifiers("w800dp");
		// Five feeds in three columns: row 0 holds f0 to f2, row 1 holds f3 and f4.
		FeedListAdapter a = feeds(5);
		List<String> edited = new ArrayList<String>();
		// The edit listener reads the feed id from the clicked view's tag; row 1 column 1 is
		// position 4, so f4.
		a.setEditMode(v -> edited.add((String) v.getTag()));
		View row = a.getView(1, null, null);
		assertEquals(View.VISIBLE, cell(row, 1, R.id.editfeed).getVisibility());
		cell(row, 1, R.id.editfeed).performClick();
		assertEquals(List.of("f4"), edited);
		// Outside delete mode there is no tick list at all.
		assertNull(a.getDeleteList());
		a.setNormalMode(false);
		assertEquals(View.GONE, cell(a.getView(1, null, null), 1, R.id.editfeed).getVisibility());

		// Done leaves delete mode without deleting
		a.setDeleteMode();
		// f0 is ticked here, yet setNormalMode(false) keeps all five feeds.
		cell(a.getView(0, null, null), 0, R.id.deletefeed).performClick();
		a.setNormalMode(false);
		assertEquals(5, a.getItems().size());

		// The tick list starts empty again on re-entering delete mode: f0's earlier tick is not in
		// the list checked below.
		a.setDeleteMode();
		row = a.getView(0, null, null);
		assertEquals(View.VISIBLE, cell(row, 1, R.id.deleteicon).getVisibility());
		assertEquals(View.GONE, cell(row, 1, R.id.editfeed).getVisibility());
		// Row 0 column 1 is f1 and row 1 column 0 is f3; the list keeps tick order.
		cell(row, 1, R.id.deletefeed).performClick();
		cell(a.getView(1, null, null), 0, R.id.deletefeed).performClick();
		assertEquals(List.of("f1", "f3"), a.getDeleteList());
		// True removes the ticked feeds, keeps the rest in order and drops the tick list.
		a.setNormalMode(true);
		assertEquals(List.of("f0", "f2", "f4"), feedIds(a.getItems()));
		assertNull(a.getDeleteList());
		assertEquals(View.GONE, cell(a.getView(0, null, null), 1, R.id.deletefeed).getVisibility());
	}

	@Test
	public void bookmarksAndSearchHistoryDeleteTickedItems() throws Exception {
		BookmarksAdapter marks = new BookmarksAdapter(app);
		for (String id : new String[] { "b0", "b1", "b2" }) {
			Feed_Item_Entity item = new Feed_Item_Entity();
			item.Id = id;
			item.BookmarkDate = "2024-01-01T10:00:00";
			marks.addItem(item);
		}
		marks.setDeleteMode();
		// Ticking position 1 puts b1 on the list.
		marks.getView(1, null, null).findViewById(R.id.deletemark).performClick();
		assertEquals(List.of("b1"), marks.getDeleteList());
		marks.setNormalMode(true);
		// After b1 goes, b2 moves up to position 1.
		assertEquals(2, marks.getItems().size());
		assertEquals("b2", marks.getItems().get(1).Id);
		assertEquals(View.GONE, marks.getView(1, null, null).findViewById(R.id.deletemark).getVisibility());

		// The app's own history adapter, filled through addSearch, so entries also reach the
		// preferences file checked at the end.
		SearchHistoryAdapter history = app.getSearchHistoryAdapter();
		for (String term : new String[] { "mail", "slides", "charts" }) {
			Search_Request_Entity s = new Search_Request_Entity();
			s.SearchTerm = term;
			app.addSearch(s);
			// The pause gives the three searches different searchDate values, which are the
			// preference keys.
			Thread.sleep(2);
		}
		int[] added = { -1 };
		history.setEditMode(v -> added[0] = (Integer) v.getTag());
		history.getView(2, null, null).findViewById(R.id.btn_search_history_add).performClick();
		// The add button's tag is its row position.
		assertEquals(2, added[0]);
		history.getView(0, null, null).findViewById(R.id.checkBox_Delete).performClick();
		history.getView(2, null, null).findViewById(R.id.checkBox_Delete).performClick();
		// Positions 0 and 2 are mail and charts, so history lists searches in the order added.
		assertEquals(List.of("mail", "charts"), history.getDeleteList());
		history.setNormalMode(true);
		assertEquals(1, history.getCount());
		Search_Request_Entity kept = (Search_Request_Entity) history.getItem(0);
		assertEquals("slides", kept.SearchTerm);
		Set<String> keys = app.getSharedPreferences("CallaTorSearchHistory", 0).getAll().keySet();
		// Only the kept search remains stored, keyed by its searchDate.
		assertEquals(Set.of(Long.toString(kept.searchDate)), keys);
		assertEquals(View.GONE, history.getView(0, null, null).findViewById(R.id.btn_search_history_add).getVisibility());
	}
}
