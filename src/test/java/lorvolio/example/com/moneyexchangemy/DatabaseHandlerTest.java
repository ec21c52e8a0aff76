/*
 * Exercises DatabaseHandler's rate storage on Robolectric's application database. Rows are written
 * through the class's save, add and delete calls, then read back through getAllRates, and the test
 * compares them mostly as the list of their codes in the order returned.
 */
package lorvolio.example.com.moneyexchangemy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private final DatabaseHandler database = new DatabaseHandler(RuntimeEnvironment.getApplication());

	/**
	 * Only the sort number, code and buy rate vary; currency and history link come from the code,
	 * so EUR gives "EUR NAME" and "history?code=EUR".
	 */
	private static Rate rate(int sortNo, String code, String buyRate) {
		return new Rate(sortNo, "1", code, code + " NAME", buyRate, "9.99", "12/16/2026 09:30 AM", "history?code=" + code);
	}

	private List<String> codes() {
		List<String> codes = new ArrayList<String>();
		for (Rate rate : database.getAllRates()) {
			codes.add(rate.Code);
		}
		return codes;
	}

	@Test
	public void saveRatesKeepsOneRowPerCodeWithTheLaterValuesInNumericSortNoOrder() {
		database.saveRates(Arrays.asList(rate(10, "SGD", "3.10"), rate(9, "USD", "4.40"), rate(2, "EUR", "4.80")));
		// USD is saved again with sort number 1 and buy rate 4.50. The test expects this to
		// replace the earlier USD row rather than add one. It also expects SGD's 10 to sort after
		// EUR's 2, which a text ordering would put first.
		database.saveRates(Arrays.asList(rate(1, "USD", "4.50")));

		assertEquals(Arrays.asList("USD", "EUR", "SGD"), codes());
		assertEquals("4.50", database.getAllRates().get(0).BuyRate);
	}

	@Test
	public void getRateFindsEveryFieldByCode() {
		database.saveRates(Arrays.asList(rate(1, "USD", "4.40"), rate(2, "EUR", "4.80")));

		Rate euro = database.getRate("EUR");
		assertEquals(Arrays.asList("2", "1", "EUR", "EUR NAME", "4.80", "9.99", "12/16/2026 09:30 AM", "history?code=EUR"),
				Arrays.asList(String.valueOf(euro.SortNo), euro.Unit, euro.Code, euro.Currency, euro.BuyRate, euro.SellRate,
						euro.LastUpdate, euro.HistoryLink));
	}

	@Test
	public void addRateInsertsDeleteRateRemovesItsCodeAndClearAllEmpties() {
		database.addRate(rate(1, "USD", "4.40"));
		// The same USD row is added twice, and the expected list holds both, so addRate keeps
		// duplicates where saveRates does not.
		database.addRate(rate(1, "USD", "4.40"));
		database.addRate(rate(2, "EUR", "4.80"));
		assertEquals(Arrays.asList("USD", "USD", "EUR"), codes());

		// The passed Rate differs from the stored ones in sort number and buy rate, yet both USD
		// rows are expected to go, so only the code is matched.
		database.deleteRate(rate(0, "USD", ""));
		assertEquals(Arrays.asList("EUR"), codes());

		database.ClearAll();
		assertEquals(new ArrayList<String>(), codes());
	}
}
