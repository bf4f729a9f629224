/*
 * Supplies the in-call overlay view: a 48 dp square ImageView showing the app icon.
 * InCallOverlayService places this view, makes it draggable and turns a tap on it into opening the
 * call screen.
 */
package cz.dorvezo.softphone.service;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Units;

public class CallActivityButtonService extends InCallOverlayService {

    private static final Log LOG = new Log(CallActivityButtonService.class);
    private ImageView mImageView;

    @Override
    protected View getView() {
        // A new view is built on each call and kept in mImageView.
        mImageView = new ImageView(this);
        mImageView.setLayoutParams(new WindowManager.LayoutParams(Units.dp(48), Units.dp(48)));
        mImageView.setImageResource(R.mipmap.icon);
        return mImageView;
    }
}
