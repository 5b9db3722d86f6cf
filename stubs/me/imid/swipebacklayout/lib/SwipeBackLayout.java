// Stand-in for SwipeBackLayout, which no registry here serves: it only keeps whether the
// edge-swipe gesture is on.
package me.imid.swipebacklayout.lib;

public class SwipeBackLayout {

    private boolean mEnable = true;

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }
}
