package layout;

import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * Margins of a child of a LayoutHelper, and decorInsets: the space an item decoration takes
 * around it.
 */
public final class LayoutParams extends FrameLayout.LayoutParams {
    public final Rect decorInsets = new Rect();

    public LayoutParams(int width, int height) {
        super(width, height);
    }
}
