/*
 * Checks MoneyMaster's scraping of the rates home page and of one currency's history page, both
 * served by a PageServer that the JVM's proxy setting points the app at. It also checks that
 * getLatest gives an empty list when the site refuses connections, never answers, or breaks off in
 * the middle of a rate.
 */
package lorvolio.example.com.moneyexchangemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MoneyMasterTest {

	@Test
	public void getLatestReadsSevenCellsARate() throws Exception {
		try (PageServer site = new PageServer()) {
			site.proxyAll();
			// The header row uses th cells, and the trailing td spans two lines. The expected
			// count of two shows that neither is read as a rate.
			site.put("/", "<table>\n<tr><th>Unit</th><th>Code</th></tr>\n"
					+ PageServer.rateRow("1", "USD", "<strong>US Dollar</strong>", "4.4350", "4.4550", "12/16/2026 AT 09:30 AM")
					+ PageServer.rateRow("100", "JPY", "Japanese Yen", "2.8650", "2.8910", "12/15/2026 AT 05:05 PM")
					+ "<td>a cell split\nover two lines</td>\n</table>\n");

			List<Rate> rates = new MoneyMaster().getLatest();

			assertEquals(2, rates.size());
			Rate yen = rates.get(1);
			// The yen is the second rate, so its SortNo is 2. The currency is upper-cased, " AT "
			// is removed from the time, and the href is kept as the history link.
			assertEquals(Arrays.asList("2", "100", "JPY", "JAPANESE YEN", "2.8650", "2.8910", "12/15/2026 05:05 PM", "History?Code=JPY"),
					Arrays.asList(String.valueOf(yen.SortNo), yen.Unit, yen.Code, yen.Currency, yen.BuyRate, yen.SellRate,
							yen.LastUpdate, yen.HistoryLink));
			// The strong tags around the dollar's name are expected to be stripped before
			// upper-casing.
			assertEquals("US DOLLAR", rates.get(0).Currency);
			assertEquals(1, rates.get(0).SortNo);
		}
	}

	@Test
	public void getLatestGivesAnEmptyListForAnUnreachableOrSilentSiteOrAPartialRate() throws Exception {
		try (PageServer site = new PageServer()) {
			site.proxyAll();
			// One full USD rate is followed by only two cells of EUR. The whole result is expected
			// to be empty, not just the USD rate dropped.
			site.put("/", PageServer.rateRow("1", "USD", "US Dollar", "4.4350", "4.4550", "12/16/2026 AT 09:30 AM")
					+ "<td>1</td>\n<td>EUR</td>\n");
			assertTrue(new MoneyMaster().getLatest().isEmpty());
		}

		// Closing the server before proxyAll leaves the proxy pointing at a closed port, so the
		// connection is refused. The second close in finally clears the properties that proxyAll
		// set again.
		PageServer gone = new PageServer();
		gone.close();
		gone.proxyAll();
		try {
			assertTrue(new MoneyMaster().getLatest().isEmpty());
		} finally {
			gone.close();
		}

		// takes the connection and never answers
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyHost", silent.getInetAddress().getHostAddress());
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			// getLatest runs on a daemon thread so that a hang fails the 30-second get instead of
			// blocking the run. The assertion expects getLatest itself to give up within that time
			// and return an empty list.
			FutureTask<List<Rate>> latest = new FutureTask<List<Rate>>(() -> new MoneyMaster().getLatest());
			Thread thread = new Thread(latest);
			thread.setDaemon(true);
			thread.start();
			assertTrue(latest.get(30, TimeUnit.SECONDS).isEmpty());
		} finally {
			// Cleared by hand, because no PageServer owns these properties in this block.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void getRateHistoryReadsFourStrongCellsAnEntryUnderTheCallersCodeAndCurrency() throws Exception {
		try (PageServer site = new PageServer()) {
			site.proxyAll();
			site.put("/history?code=usd", "<table>\n<tr><td>Unit</td><td>Buy</td></tr>\n"
					+ "<td><strong>1</strong></td>\n<td><strong>4.4350</strong></td>\n<td><strong>4.4550</strong></td>\n"
					+ "<td><strong>12/16/2026 AT 09:30 AM</strong></td>\n"
					+ "<td><strong>1</strong></td>\n<td><strong>4.4410</strong></td>\n<td><strong>4.4620</strong></td>\n"
					+ "<td><strong>12/15/2026 AT 04:50 PM</strong></td>\n</table>\n");

			// The code and currency passed in are copied into every entry. Each run of four strong
			// cells gives unit, buy rate, sell rate and time, with " AT " removed and SortNo
			// counting from 1.
			List<RateHistory> history = new MoneyMaster().getRateHistory("USD", "US DOLLAR", "history?code=usd");

			assertEquals(2, history.size());
			RateHistory second = history.get(1);
			assertEquals(Arrays.asList("2", "1", "USD", "US DOLLAR", "4.4410", "4.4620", "12/15/2026 04:50 PM"),
					Arrays.asList(String.valueOf(second.SortNo), second.Unit, second.Code, second.Currency, second.BuyRate,
							second.SellRate, second.RateDate));
		}
	}
}
