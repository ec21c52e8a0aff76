/*
 * A launcher screen that empties the local rate table, fetches current rates from MoneyMaster when
 * a network is connected, and upserts them through DatabaseHandler. It then reads the rates back
 * in SortNo order and adds one table row per rate under a header row. While building those rows it
 * keeps the latest parseable LastUpdate value, which it shows as the screen's update time. The
 * fetch runs on the UI thread during onCreate.
 */
package lorvolio.example.com.moneyexchangemy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Main extends Activity {

    InterstitialAd mInterstitialAd;

    /**
     * Returns false when there is no active network, such as when getActiveNetworkInfo returns
     * null. A true result only means a network reports connected, not that the site can be
     * reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);
		DatabaseHandler database = new DatabaseHandler(this);
		
		// Clearing on every launch means the screen lists only rates fetched in this launch. When
		// offline, the table stays empty, so only the header row is shown.
		database.ClearAll();
		database.close();
		database = new DatabaseHandler(this);

		// Get latest rates from MoneyMaster
		MoneyMaster mm = new MoneyMaster();
		List<Rate> rates = new ArrayList<Rate>();
		List<RateHistory> rateHistory = new ArrayList<RateHistory>();

		if (isNetworkAvailable()) {
			Log.w("Test", "ONLINE");

			// getLatest returns an empty list when the fetch or parse fails, and saving that list
			// writes nothing.
			rates = mm.getLatest();

			// Store rate to SQLite
			database.saveRates(rates);

			// Select all rate for display
			rates = database.getAllRates();
		}
		
		// Display at Table
		TableLayout table = findViewById(R.id.tblMain);
		// Stretching and shrinking together make the five columns share the screen width.
		table.setStretchAllColumns(true);
		table.setShrinkAllColumns(true);
		
		TableRow rowHeader = new TableRow(this);
		rowHeader.setGravity(Gravity.CENTER_HORIZONTAL);

		TextViewHeader lUnit = new TextViewHeader(Main.this, "Unit");
		rowHeader.addView(lUnit);
		TextViewHeader lCode= new TextViewHeader(Main.this, "Code");
		rowHeader.addView(lCode);
		TextViewHeader lCurrency = new TextViewHeader(Main.this, "Currency");
		rowHeader.addView(lCurrency);
        TextViewHeader lBuyRate = new TextViewHeader(Main.this, "Buy Rate");
        rowHeader.addView(lBuyRate);
        TextViewHeader lSellRate = new TextViewHeader(Main.this, "Sell Rate");
        rowHeader.addView(lSellRate);

        rowHeader.setBackgroundColor(Color.rgb(146, 205, 220));
		rowHeader.setPadding(2, 8, 2, 8);
		table.addView(rowHeader);

        TextView textViewLastUpdate = findViewById(R.id.textViewLastUpdate);

        Date iDate = null;
        Date iTempDate = null;
        String sDisplayDate = "";
        String sTempDisplayDate = "";
        // The pattern is a two-digit month, an unpadded day and a 12-hour time with an AM or PM
        // marker. It is read as Malaysian time.
        DateFormat dateFormat = new SimpleDateFormat("MM/d/yyyy hh:mm aa", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));

		Iterator<Rate> i = rates.iterator();
		while (i.hasNext()) {
			Rate c = i.next();

            TableRow rowValue = new TableRow(this);
            rowValue.setGravity(Gravity.CENTER_HORIZONTAL);
            TextViewValue lvUnit = new TextViewValue(Main.this, c.Unit);
            rowValue.addView(lvUnit);
            TextViewValue lvCode= new TextViewValue(Main.this, c.Code);
            rowValue.addView(lvCode);
            TextViewValue lvCurrency = new TextViewValue(Main.this, c.Currency);
            rowValue.addView(lvCurrency);
            TextViewValue lvBuyRate = new TextViewValue(Main.this, c.BuyRate);
            lvBuyRate.setTextColor(Color.RED);
            rowValue.addView(lvBuyRate);
            TextViewValue lvSellRate = new TextViewValue(Main.this, c.SellRate);
            lvSellRate.setTextColor(Color.rgb(0, 128, 0));
            rowValue.addView(lvSellRate);

            rowValue.setPadding(2, 5, 2, 5);

            // On a ParseException both temp values still hold the previous row's values, so that
            // row leaves the kept date unchanged.
            try {
                iTempDate = dateFormat.parse(c.LastUpdate);
                sTempDisplayDate = c.LastUpdate;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            table.addView(rowValue);

            // Keep the most recent update date for display
            if (iDate == null) {

                iDate = iTempDate;
                sDisplayDate = sTempDisplayDate;
            } else {
                if (iDate.before(iTempDate)) {

                    iDate = iTempDate;
                    sDisplayDate = sTempDisplayDate;
                }
            }

		}

        // Look up the AdView as a resource and load a request.
        AdView mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The text shown is the row's original LastUpdate string, not a reformatted date, and it
        // stays empty if no row parsed.
        textViewLastUpdate.setText("Last Updated on " + sDisplayDate);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning false tells the framework not to show the menu it just inflated.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed here without any further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
