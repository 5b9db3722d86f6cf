// Stand-in for SwipeBackLayout's SwipeBackActivity, which no registry here serves: a plain
// Activity that hands out its SwipeBackLayout; the edge-swipe itself is not drawn.
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class SwipeBackActivity extends Activity {

    private final SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout();

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
