/*
 * A FrameLayout that records its new width each time its size changes; width stays 0 until the
 * first layout.
 */
package layout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A layout that keeps its laid-out width.
 */
public final class LayoutHelper extends FrameLayout {
    public int width;

    public LayoutHelper(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        this.width = newWidth;
    }
}
