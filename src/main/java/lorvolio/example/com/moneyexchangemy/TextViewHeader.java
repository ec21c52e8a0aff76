/*
 * Builds a bold, black, centred label that Main uses for each column title in its table's header
 * row.
 */
package lorvolio.example.com.moneyexchangemy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

class TextViewHeader extends TextView {

	public TextViewHeader(Context context, String value) {
		super(context);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setText(value);
	}
}
