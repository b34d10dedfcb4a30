// Replacement for the maker's icon helper: sets a drawable resource on an ImageView.
package shared.graphics.icon;

import android.content.Context;
import android.widget.ImageView;

public final class IconLoader {

	public static void load(int resId, Context context, ImageView view) {
		view.setImageDrawable(context.getResources().getDrawable(resId));
	}
}
