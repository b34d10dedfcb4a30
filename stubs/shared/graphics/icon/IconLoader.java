// Replacement for the maker's icon helper (also named app.common.util.ImageLoader and
// common.app.util.DrawableUtil by its callers): sets a drawable resource on an ImageView.
package shared.graphics.icon;

import android.content.Context;
import android.widget.ImageView;

public final class IconLoader {

	public static void load(int resId, Context context, ImageView view) {
		view.setImageDrawable(context.getResources().getDrawable(resId));
	}
}
