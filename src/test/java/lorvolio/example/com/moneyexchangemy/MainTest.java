/*
 * Launches the Main activity under Robolectric and compares what ShowMain.screen reads off its
 * rate table and footer with the expected lines. The rates come from a PageServer that the JVM's
 * proxy setting points the app at; a second case removes the network entirely.
 */
package lorvolio.example.com.moneyexchangemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static final String HEADER = "Unit | Code | Currency | Buy Rate | Sell Rate";

	@Test
	public void onlineListsTheRatesInPageOrderWithTheNewestUpdate() throws Exception {
		try (PageServer site = new PageServer()) {
			// proxyAll routes the app's plain HTTP to this server, so the request for the site's
			// home page is answered from the "/" entry.
			site.proxyAll();
			site.put("/", PageServer.rateRow("1", "USD", "US Dollar", "4.4350", "4.4550", "12/16/2026 AT 09:30 AM")
					+ PageServer.rateRow("1", "EUR", "Euro", "4.6820", "4.7150", "12/16/2026 AT 02:15 PM")
					+ PageServer.rateRow("100", "JPY", "Japanese Yen", "2.8650", "2.8910", "12/16/2026 AT 11:40 AM"));

			Main main = Robolectric.buildActivity(Main.class).setup().get();

			// Currency names come out upper-cased and " AT " is dropped from the time. The footer
			// takes EUR's 02:15 PM, the latest of the three times, not the last row's 11:40 AM.
			assertEquals(Arrays.asList(HEADER, "1 | USD | US DOLLAR | 4.4350 | 4.4550", "1 | EUR | EURO | 4.6820 | 4.7150",
					"100 | JPY | JAPANESE YEN | 2.8650 | 2.8910", "Last Updated on 12/16/2026 02:15 PM"), ShowMain.screen(main));
		}
	}

	@Test
	public void withNoActiveNetworkShowsOnlyTheHeader() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the table is expected to hold only its header row and the footer
		// only its label.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		Main main = Robolectric.buildActivity(Main.class).setup().get();

		assertEquals(Arrays.asList(HEADER, "Last Updated on "), ShowMain.screen(main));
	}

	@Test
	public void optionsMenuInflatesSettingsButIsNotShown() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The PopupMenu serves only to supply a real Menu for onCreateOptionsMenu to inflate into.
		Menu menu = new PopupMenu(main, null).getMenu();

		// Returning false keeps the menu from showing, while selecting the settings item is still
		// reported as handled.
		assertFalse(main.onCreateOptionsMenu(menu));
		assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
	}
}
