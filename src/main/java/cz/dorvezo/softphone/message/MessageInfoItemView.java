package cz.dorvezo.softphone.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.R;

/**
 * One row of a message's delivery info (icon, state, date), laid out by message_info_item.
 */
public class MessageInfoItemView extends RelativeLayout {

    public MessageInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates message_info_item with this view as the parent, so the row's children attach
        // directly here.
        inflate(context, R.layout.message_info_item, this);
    }
}
