/*
 * Supplies parent edges, per-child left and right offsets, and child views by index.
 */
package layout;

import android.view.View;

public interface BoundsCallback {
    int getParentEnd();

    int getChildLeftOffset(View view);

    int getChildRightOffset(View view);

    View findViewAt(int index);

    int getParentStart();
}
