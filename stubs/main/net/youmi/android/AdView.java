// Stand-in for the ad SDK net.youmi.android (not served by any registry): a banner view that shows
// a plain placeholder, a solid bar with the word AD, in place of a fetched ad.
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context)
	{
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 200, 0));
		setMinimumWidth(320);
		setMinimumHeight(50);
	}
}
