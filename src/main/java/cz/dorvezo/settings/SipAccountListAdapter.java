/*
 * Supplies account rows to a list through PriorityListAdapter. It keeps its own reference to the
 * same list passed to the superclass, and count, items and rows read straight from it. Each row is
 * inflated from accounts_row, with a ViewHolder cached in the view's tag.
 */
package cz.dorvezo.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.R;
import cz.dorvezo.widget.PriorityListAdapter;

import java.util.List;

public class SipAccountListAdapter extends PriorityListAdapter {

    List<ListData> mListData;
    Context mContext;

    public static class ViewHolder {
        TextView accountTitleTxt;
        ImageView accountSetImg,accountTypeImg;
    }

    /**
     * The context must be an Activity, because getView casts it to get a layout inflater.
     */
    public SipAccountListAdapter(List<ListData> listData, Context context) {
        super(listData, context);
        mListData = listData;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }
    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row: views are looked up once and the holder is stored in
        // the tag. A recycled row gets its holder back from the tag.
        ViewHolder viewHolder = null;
        /****** Inflate row if row is null  ******/
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            // Inflated with no parent, so the row's root layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.accounts_row, null);
            /****** View Holder Object to contain row item views ******/
            viewHolder = new ViewHolder();
            viewHolder.accountTitleTxt=convertView.findViewById(R.id.title);
            viewHolder.accountTypeImg=	convertView.findViewById(R.id.left_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /*********set text to each row view**************/
        viewHolder.accountTitleTxt.setText(mListData.get(position).title);
        return convertView;
    }


}
