package com.callator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.callator.FragmentSelector.PageFragments;
import com.callator.fragments.FeedbackFragment;
import com.callator.fragments.MyFeedsFragment;
import com.callator.fragments.NewsFragment;

import org.junit.Test;

/** Back-stack rules the job tests leave alone: a page's own back, and ShowPage of a tab page. */
public class FragmentSelectorTest extends AppTestBase {

	@Test
	public void pageBackAndTabPageShowClearTheStack() {
		start(null);
		tab(1);
		menu(R.id.edit);
		assertFalse(menuItem(R.id.edit).isVisible());
		// back first only leaves edit mode, then goes to the news tab
		back();
		assertTrue(page() instanceof MyFeedsFragment);
		assertTrue(menuItem(R.id.edit).isVisible());
		back();
		assertTrue(page() instanceof NewsFragment);
		assertFalse(activity.isFinishing());

		menu(R.id.search_history);
		menu(R.id.feedback);
		assertTrue(page() instanceof FeedbackFragment);
		Fragment feedback = page();
		MainActivity.ShowPage(PageFragments.NEWS_PAGE);
		settle();
		assertTrue(page() instanceof NewsFragment);
		assertTrue(feedback.isHidden());
		assertTrue(((Fragment) MainActivity.selector.fragments[PageFragments.SEARCH_HISTORY_PAGE.ordinal()]).isHidden());
		// nothing pushed is left below the news page
		back();
		assertTrue(activity.isFinishing());
	}
}
