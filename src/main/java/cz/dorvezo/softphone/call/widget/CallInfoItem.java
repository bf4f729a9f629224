package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.dorvezo.gui.softphone.R;

/**
 * Single object with name for specified info. It can display text
 * or image.
 */
public class CallInfoItem extends RelativeLayout {

    //region Constants

    public static final int TYPE_TEXT = 1;

    /**
     * These values are what the infoType attribute is compared against in init.
     */
    public static final int TYPE_GRAPHIC = 2;

    //endregion
    //region Fields

    /**
     * The type of info view.
     */
    private int mType;

    /**
     * The title view.
     */
    private TextView mTitleView;

    /**
     * The view displaying text (ongoing info).
     */
    private TextView mInfoView;

    /**
     * The view displaying graphics (ongoing info).
     */
    private ImageView mInfoGraphicView;

    //endregion
    //region Constructors

    public CallInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as the root, so the child views exist before the lookups below.
        inflater.inflate(R.layout.call_info_item, this);

        mTitleView = findViewById(R.id.info_title);
        mInfoView = findViewById(R.id.info_view);
        mInfoGraphicView = findViewById(R.id.info_graphic);

        init(attrs);
    }

    //endregion
    //region Initialization

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CallInfo);

        // Defaults to TYPE_TEXT when the attribute is absent. A value other than TYPE_TEXT or
        // TYPE_GRAPHIC hides both the text and the graphic view.
        mType = a.getInt(R.styleable.CallInfo_infoType, TYPE_TEXT);
        mTitleView.setText(a.getString(R.styleable.CallInfo_textTitle));
        mInfoGraphicView.setVisibility(mType == TYPE_GRAPHIC ? VISIBLE : GONE);
        mInfoView.setVisibility(mType == TYPE_TEXT ? VISIBLE : GONE);

        // The attributes are read before recycling, since the TypedArray must not be used
        // afterwards.
        a.recycle();
    }

    //endregion
    //region Public API

    public void setInfoText(String text) {
        mInfoView.setText(text);
    }

    public void setInfoContentDescription(String text) {
        mInfoView.setContentDescription(text);
    }

    public void setInfoDrawable(int resId, String contentDescription) {
        mInfoGraphicView.setImageResource(resId);
        mInfoGraphicView.setContentDescription(contentDescription);

        // Set this Title as the label of the icon
        mTitleView.setLabelFor(R.id.info_graphic);
    }

    //endregion
}
