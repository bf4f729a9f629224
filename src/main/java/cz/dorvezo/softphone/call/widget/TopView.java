package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.databinding.TopViewBinding;

/** The upper part of the call screen: the remote party's photo, the call info and the call actions. */
public class TopView extends RelativeLayout {

    private final TopViewBinding mBinding;

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = TopViewBinding.inflate(LayoutInflater.from(context), this);
    }

    public CallInfoView getCallInfoView() {
        return mBinding.callInfo;
    }

    public CallActionsView getCallActionsView() {
        return mBinding.callActions;
    }

    public void setPhoto(Drawable photo) {
        mBinding.userPhoto.setImageDrawable(photo);
    }
}
