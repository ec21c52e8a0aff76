/*
 * Reads the Main activity's rate table and last-update footer back as plain text lines, for
 * MainTest's assertions and for the show test to print.
 */
package lorvolio.example.com.moneyexchangemy;

import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start here: launches Main under Robolectric, its host, and prints what the screen
 * shows. start.sh runs it; the normal test run doesn't pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMain {

	@Test
	public void show() {
		for (String line : screen(Robolectric.buildActivity(Main.class).setup().get())) {
			System.out.println(line);
		}
	}

	/** Each table row with its cells joined by " | ", then the footer text. */
	static List<String> screen(Main main) {
		List<String> lines = new ArrayList<String>();
		TableLayout table = main.findViewById(R.id.tblMain);
		for (int r = 0; r < table.getChildCount(); r++) {
			// Every child of the table is taken as a row of TextViews; a child of any other kind
			// would throw ClassCastException.
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			StringBuilder cells = new StringBuilder();
			for (int c = 0; c < row.getChildCount(); c++) {
				// The separator goes between cells, never before the first, giving lines like "1 |
				// USD | ...".
				cells.append(c == 0 ? "" : " | ").append(((TextView) row.getChildAt(c)).getText());
			}
			lines.add(cells.toString());
		}
		lines.add(((TextView) main.findViewById(R.id.textViewLastUpdate)).getText().toString());
		return lines;
	}
}
