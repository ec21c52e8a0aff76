/*
 * Builds a normal-weight, black, centred label for one table cell. Main recolours the buy and sell
 * cells after creating them.
 */
package lorvolio.example.com.moneyexchangemy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

class TextViewValue extends TextView {

	public TextViewValue(Context context, String value) {
		super(context);
		setTypeface(Typeface.DEFAULT);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setText(value);
	}
}
