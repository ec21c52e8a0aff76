package lorvolio.example.com.moneyexchangemy;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Scrapes rates from the site's HTML line by line. It relies on each table cell sitting on its own
 * line.
 */
public class MoneyMaster {

	private static final String HOME_URL = "http://www.moneymaster.com.my";

	// Connect and read time limits in milliseconds, so a slow or silent site can't hold the caller.
	private static final int TIMEOUT = 10000;

	/**
	 * Any failure, including a malformed page, is caught and yields an empty list instead of an
	 * exception.
	 */
	public List<Rate> getLatest() {
		List<Rate> rateList = new ArrayList<Rate>();

		try {

			// permitAll lets the network read run on the calling thread without StrictMode
			// throwing.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			URL url = new URL(HOME_URL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);

			rateList = extractRatesFromURL(con.getInputStream());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rateList;
	}

	public List<RateHistory> getRateHistory(String Code, String Currency, String HistoryLink) {

		List<RateHistory> rateList = new ArrayList<RateHistory>();

		try {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			// HistoryLink is appended as a path relative to the site root.
			URL url = new URL(HOME_URL + "/" + HistoryLink);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);

			rateList = extractRateHistoryFromURL(con.getInputStream(), Code, Currency);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rateList;
	}

	private List<Rate> extractRatesFromURL(InputStream in) {
		List<Rate> rateList = new ArrayList<Rate>();

		String line;
		List<String> listTot = new ArrayList<String>();

		BufferedReader br = null;

		try {

			br = new BufferedReader(new InputStreamReader(in));

			while ((line = br.readLine()) != null) {

				// Upper-casing makes tag and keyword matching case-insensitive, and it also
				// upper-cases the cell text itself. The link is cut from the original line.
				String original = line.trim();
				line = line.toUpperCase().trim();

				// This extracts link to full Rates
				if (line.contains("VIEW_RATES")) {

					int iStart = line.indexOf("HREF=");
					// Adding 6 skips the six characters HREF=" so the cut starts at the link, and
					// the next quote ends it.
					line = original.substring(iStart + 6);
					int iEnd = line.indexOf("\"");
					line = line.substring(0, iEnd);
					listTot.add(line);

				} else {

					// A cell only counts when its opening and closing tags share a line.
					if (line.contains("<TD>") && line.contains("</TD>")) {
						listTot.add(line.replace("<TD>", "").replace("</TD>", "").replace("<STRONG>", "").replace("</STRONG>", "").trim());
					}

				}
			}

		} catch (IOException e) {
			// A page cut off partway is no page: give no rates rather than a part of them.
			e.printStackTrace();
			return rateList;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Every rate takes seven consecutive cells
		int sortno = 0;
		// Cells arrive as unit, code, currency, buy, sell, last update, link. For example, i = 0,
		// 7, 14 gives SortNo 1, 2, 3. A trailing partial group throws IndexOutOfBoundsException,
		// which getLatest catches.
		for (int i = 0; i < listTot.size(); i = i + 7) {

			Rate value = new Rate();
			sortno = sortno + 1;
			value.SortNo = sortno;
			value.Unit = listTot.get(i);
			value.Code = listTot.get(i + 1);
			value.Currency = listTot.get(i + 2);
			value.BuyRate = listTot.get(i + 3);
			value.SellRate = listTot.get(i + 4);
			value.LastUpdate = listTot.get(i + 5).replace(" AT ", " ");
			value.HistoryLink = listTot.get(i + 6);
			rateList.add(value);
		}

		return rateList;
	}

	/**
	 * Only lines that also contain <STRONG> are kept. Code and Currency come from the caller, not
	 * from the page.
	 */
	private List<RateHistory> extractRateHistoryFromURL(InputStream in, String Code, String Currency) {
		List<RateHistory> rateList = new ArrayList<RateHistory>();

		String line;
		List<String> listTot = new ArrayList<String>();

		BufferedReader br = null;

		try {

			br = new BufferedReader(new InputStreamReader(in));

			while ((line = br.readLine()) != null) {

				line = line.toUpperCase().trim();

				// This must contain these all keywords
				if (line.contains("<TD>") && line.contains("</TD>") && line.contains("<STRONG>")) {
					listTot.add(line.replace("<TD>", "").replace("</TD>", "").replace("<STRONG>", "").replace("</STRONG>", "").trim());
				}

			}

		} catch (IOException e) {
			// A page cut off partway is no page: give no rates rather than a part of them.
			e.printStackTrace();
			return rateList;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Every history entry takes four consecutive cells
		int sortno = 0;
		// Four cells per entry: unit, buy, sell, date. For example, i = 0, 4, 8 gives SortNo 1, 2,
		// 3.
		for (int i = 0; i < listTot.size(); i = i + 4) {

			RateHistory value = new RateHistory();
			sortno = sortno + 1;
			value.SortNo = sortno;
			value.Unit = listTot.get(i);
			value.Code = Code;
			value.Currency = Currency;
			value.BuyRate = listTot.get(i + 1);
			value.SellRate = listTot.get(i + 2);
			value.RateDate = listTot.get(i + 3).replace(" AT ", " ");
			rateList.add(value);
		}

		return rateList;
	}
}
