// Stand-in for ViewBindingAdapter of androidx.databinding:databinding-adapters (not served): a view's
// background and padding set from a binding.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** The same padding on all four sides, in pixels. */
    public static void setPadding(View view, float padding) {
        int pixels = Math.round(padding);
        view.setPadding(pixels, pixels, pixels, pixels);
    }
}
