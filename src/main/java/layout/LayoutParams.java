package layout;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Margins of a child, and decorInsets: the space an item decoration takes around it.
 */
public final class LayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect decorInsets = new Rect();

    public LayoutParams(int width, int height) {
        super(width, height);
    }
}
