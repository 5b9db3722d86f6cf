/*
 * Gives every subclass screen the same start-up order and a default status bar tint, which a
 * subclass can turn off by overriding isStatusBarColor to return false; permission results go to
 * whichever single listener is set.
 */
package com.belnorex.PixelWeather.base;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.belnorex.PixelWeather.R;

import me.imid.swipebacklayout.lib.SwipeBackActivity;

/**
 * Sets the layout of getLayoutId, binds the @BindView fields, then calls initView. Every
 * permission result is handed to permissionsListener.
 */
public abstract class BaseActivity extends SwipeBackActivity {

    public PermissionsListener permissionsListener;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must come after setContentView so the views exist, and before initView so
        // subclasses can use the bound fields there.
        ButterKnife.bind(this);
        initView();
    }

    protected void initView() {
        //状态栏颜色
        if (isStatusBarColor()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
    }

    public boolean isStatusBarColor() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one listener is held; with none set, results stop at the superclass.
        if (permissionsListener != null) {
            permissionsListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public interface PermissionsListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
