/*
 * Shows a header with the avatar and name above a RecyclerView of entries, for a contact or a
 * quick-dial item. A subclass supplies the DetailInfo and the adapter. onDetailInfoUpdated loads
 * the info, rebuilds the menu and the header block, and refreshes the adapter. DetailInfo loads
 * the avatar in the background. When it arrives, adjustDrawable picks a rectangular or circular
 * drawable and calls onContactImageLoaded, which swaps the visible image view and the text colour.
 */
package cz.dorvezo.softphone.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.quickdial.QuickDialItem;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Units;
import cz.dorvezo.util.ViewUtil;

/**
 * Activity that displays the details of a contact or quick dial item.
 */
public abstract class DetailActivity extends SoftphoneActivity implements Toolbar.OnMenuItemClickListener
{
    /**
     * Request codes for edit and add flows started from this screen or its subclasses; REQUEST_ADD
     * is used by the add menu item.
     */
    public static final int REQUEST_EDIT = 1001;
    public static final int REQUEST_ADD = 1002;

    /**
     * Toolbar item ids; onMenuItemClick here handles only MENU_ADD and returns false for the rest.
     */
    public static final int MENU_EDIT = 0;
    public static final int MENU_DELETE = 1;
    public static final int MENU_ADD = 2;
    public static final int MENU_INVITE = 3;

    private static final Log LOG = new Log(DetailActivity.class);

    private static final int BACK_ICON = R.drawable.ic_arrow_back_24dp;

    private DetailInfo mDetailInfo;
    /**
     * Created once, lazily, by onDetailInfoUpdated through createAdapter; later updates reuse it.
     */
    DetailActivityAdapter mAdapter;
    private LinearLayout mHeaderView;
    private View mContactInfoCont;
    private ImageView mContactImageViewCircle;
    private ImageView mContactImageViewRec;
    private LayoutInflater mInflater;
    private Toolbar mToolbar;
    private ImageLoader mImageLoader;
    /**
     * The toolbar's navigation arrow behaves exactly like the back button.
     */
    private View.OnClickListener mToolNavigationOnClickListener = view -> DetailActivity.this.onBackPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);

        mInflater = LayoutInflater.from(this);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setOnMenuItemClickListener(this);

        setupNavigationIcon();

        // Must run before setAdapter, because it is what creates mAdapter; with invalid info it
        // finishes the activity instead.
        onDetailInfoUpdated();

        RecyclerView recyclerView = findViewById(R.id.info_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(true);

        invalidateOptionsMenu();
    }

    /**
     * Wraps the contact shown on this screen and caches the avatar drawable once it has loaded.
     * Until then getPhotoDrawable returns the default avatar.
     */
    public abstract class DetailInfo implements ImageLoader.BitmapLoadListener
    {
        private Contact mContact;
        protected ImageLoader mImageLoader;
        private Drawable mAdjustedDrawable;

        public DetailInfo(Contact contact)
        {
            // Bound to this activity through Glide.with, so avatar loads follow the activity's
            // lifecycle.
            mImageLoader = new ImageLoader(Glide.with(DetailActivity.this));
            mContact = contact;
        }

        public abstract boolean hasAvatar();

        public Drawable getPhotoDrawable()
        {
            // Falls back to the default avatar when there is no avatar or the bitmap has not
            // arrived yet.
            if(hasAvatar() && mAdjustedDrawable != null)
            {
                return mAdjustedDrawable;
            }
            return getDefaultPhotoDrawable();
        }

        protected void adjustDrawable(Bitmap bitmap)
        {
            if(bitmap == null)
            {
                return;
            }
            // Only a bitmap larger than both limits becomes a plain rectangular BitmapDrawable.
            // For example, with a 1080 px screen and a 600 px avatar height, 1200x800 stays
            // rectangular, while 500x500 or 1200x400 becomes an AvatarDrawable shown in the circle
            // view.
            if(bitmap.getWidth() > AndroidUtil.getScreenWidth() && bitmap.getHeight() > AndroidUtil.getDimension(R.dimen.detail_activity_avatar_height))
            {
                mAdjustedDrawable = new BitmapDrawable(getResources(), bitmap);
            }
            else
            {
                mAdjustedDrawable = AvatarDrawable.getDrawableFromBitmap(bitmap);
            }
            onContactImageLoaded(mAdjustedDrawable);
        }

        public abstract String getDisplayName();

        private Drawable getDefaultPhotoDrawable()
        {
            // Reads the contact through the activity's mDetailInfo rather than mContact, so that
            // field must already be assigned when this runs.
            return DrawableUtil.getDefaultAvatarForContact(mDetailInfo.getContact());
        }

        public Contact getContact()
        {
            return mContact;
        }

        public abstract void fetchAvatarBitmapInBackground();
    }

    public class ContactDetailInfo extends DetailInfo
    {
        public ContactDetailInfo(Contact contact)
        {
            super(contact);
            // Starts the load right away; the bitmap comes back through onBitmapLoadFinished and
            // then adjustDrawable.
            fetchAvatarBitmapInBackground();
        }

        @Override
        public boolean hasAvatar()
        {
            // Presence of a large photo path counts as having an avatar, even before the bitmap
            // has loaded.
            return getContact().getLargePhotoPath() != null;
        }

        @Override
        public String getDisplayName()
        {
            return getContact().getDisplayName();
        }

        @Override
        public void fetchAvatarBitmapInBackground()
        {
            // Contacts without an id skip loading and keep the default avatar.
            if (getContact().getContactId() != null)
            {
                mImageLoader.loadContactAvatar(getContact().getContactId(), true, this);
            }
        }

        @Override
        public void onBitmapLoadFinished(Bitmap bitmap)
        {
            adjustDrawable(bitmap);
        }
    }

    public class QuickdialDetailInfo extends DetailInfo
    {
        private QuickDialItem mQuickDialItem;

        public QuickdialDetailInfo(QuickDialItem quickDialItem)
        {
            // Builds a Contact from the quick-dial item's name and URI so the rest of the screen
            // can treat both kinds of item alike.
            super(Contact.create(null, quickDialItem.getDisplayName(), quickDialItem.getUri()));
            mQuickDialItem = quickDialItem;
            fetchAvatarBitmapInBackground();
        }

        @Override
        public boolean hasAvatar()
        {
            return mQuickDialItem.getFileId() != null;
        }

        @Override
        public String getDisplayName()
        {
            return mQuickDialItem.getDisplayName();
        }

        @Override
        public void fetchAvatarBitmapInBackground()
        {
            mImageLoader.loadQuickDialAvatar(mQuickDialItem, true, this);
        }

        @Override
        public void onBitmapLoadFinished(Bitmap bitmap)
        {
            adjustDrawable(bitmap);
        }
    }

    /**
     * If the bitmap arrives before the header exists, nothing is updated here; the cached drawable
     * is picked up later by initializeHeader through getPhotoDrawable.
     */
    private void onContactImageLoaded(Drawable drawable)
    {
        if (mContactInfoCont == null)
        {
            return;
        }
        adjustImageViewVisibility(drawable instanceof AvatarDrawable, drawable);
    }

    abstract protected DetailActivityAdapter createAdapter();

    /**
     * Safe to call again after data changes: the header view and adapter are reused, and only the
     * contact block and menu are rebuilt.
     */
    protected void onDetailInfoUpdated()
    {
        mDetailInfo = loadDetailInfo();
        // A missing info or contact shows a toast and closes the screen; nothing below runs.
        if (mDetailInfo == null || mDetailInfo.getContact() == null)
        {
            AndroidUtil.toast(true, R.string.contact_invalid);
            finish();
            return;
        }

        if (mHeaderView == null)
        {
            mHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.detail_activity_header, null, false);
        }

        if (mContactInfoCont != null)
        {
            // Removes the previous contact block so repeated updates do not stack copies;
            // initializeHeader inserts a fresh one.
            mHeaderView.removeView(mContactInfoCont);
        }

        if (mAdapter == null)
        {
            mAdapter = createAdapter();
        }

        initializeMenu();
        initializeHeader(mHeaderView);
        mAdapter.setHeaderView(mHeaderView);
        // Also rebinds the header row, since the adapter serves the header at position 0.
        notifyDataSetChanged();
    }

    protected void notifyDataSetChanged()
    {
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected abstract DetailInfo loadDetailInfo();

    protected void initializeHeader(ViewGroup header)
    {
        Drawable drawable = mDetailInfo.getPhotoDrawable();
        // An AvatarDrawable selects the circular image view; any other drawable selects the
        // rectangular one.
        boolean hasAvatar = drawable instanceof AvatarDrawable;

        mContactInfoCont = mInflater.inflate(R.layout.contact_detail_activity_header, null);
        mContactImageViewCircle = mContactInfoCont.findViewById(R.id.contact_avatar_circle);
        mContactImageViewRec = mContactInfoCont.findViewById(R.id.contact_avatar_rec);
        TextView contactNameText = mContactInfoCont.findViewById(R.id.contact_name);
        contactNameText.setText(getDetailInfo().getDisplayName());

        // Index 0 keeps the contact block above whatever else the header layout holds.
        header.addView(mContactInfoCont, 0);
        adjustImageViewVisibility(hasAvatar, drawable);
    }

    /**
     * Circle avatars get black text and rectangular ones white text. The rectangular image
     * presumably fills the header behind the text, so white stays readable on it.
     */
    private void adjustImageViewVisibility(boolean hasAvatar, Drawable drawable)
    {
        if (hasAvatar)
        {
            mContactImageViewCircle.setImageDrawable(drawable);
            mContactImageViewCircle.setVisibility(View.VISIBLE);
            mContactImageViewRec.setVisibility(View.GONE);
            setTextColorRecursively(mContactInfoCont, Color.BLACK);
        }
        else
        {
            mContactImageViewRec.setImageDrawable(drawable);
            mContactImageViewRec.setVisibility(View.VISIBLE);
            mContactImageViewCircle.setVisibility(View.GONE);
            setTextColorRecursively(mContactInfoCont, Color.WHITE);
        }
    }

    public void setTextColorRecursively(View view, int color)
    {
        if (view instanceof TextView)
        {
            // The contact label also has its outlined background re-stroked in the same colour, so
            // its border matches the text.
            if(view.getId() == R.id.contact_label)
            {
                // The shared constant state is copied and mutated so the new stroke does not
                // change other views using the same background resource; the background must be a
                // GradientDrawable.
                GradientDrawable background = (GradientDrawable) ((GradientDrawable) view.getBackground()).getConstantState().newDrawable(AndroidUtil.getResources()).mutate();
                background.setStroke(Units.dp(1.0f), color);
                view.setBackground(background);
            }
            ((TextView) view).setTextColor(color);
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                // Walks the whole subtree, so nested labels at any depth are recoloured.
                setTextColorRecursively(viewGroup.getChildAt(i), color);
            }
        }
    }

    protected Contact getContact()
    {
        return getDetailInfo().getContact();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Explicit finish after the default back handling closes this screen.
        finish();
    }

    protected void performCallAction(Contact.Entry entry, DialActionSet actionSet)
    {
        // A null entry is logged as a failure and no call is placed.
        if (entry == null)
        {
            LOG.fail("Cannot perform action with null entry!");
            return;
        }
        // "detail_activity" is passed as the origin of the call action.
        Utils.performCallAction(entry.uri, actionSet, "detail_activity", null);
    }

    protected void setupNavigationIcon()
    {
        mToolbar.setNavigationIcon(BACK_ICON);
        mToolbar.setNavigationContentDescription(AndroidUtil.getString(R.string.lbl_close));
        mToolbar.setNavigationOnClickListener(mToolNavigationOnClickListener);
        Utils.setupTooltipForCloseIcon(mToolbar);
    }

    protected void initializeMenu()
    {
        // Cleared first so repeated onDetailInfoUpdated calls do not add duplicate items.
        mToolbar.getMenu().clear();
        // The add item appears only for a fake contact, one not from the address book, and only
        // while the address book is enabled.
        if(mDetailInfo.getContact().isFake() && ContactFilterHelper.isAddressBookEnabled())
        {
            MenuItem addMenuItem = mToolbar.getMenu().add(Menu.NONE, MENU_ADD, Menu.NONE, "");
            addMenuItem.setIcon(Theme.getDrawable("@contact_add"));
            addMenuItem.setTitle(Theme.getString("@contact_add"));
            MenuItemCompat.setShowAsAction(addMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

            ViewUtil.API.applyFontToMenu(mToolbar.getMenu(), false);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {
            case MENU_ADD:
                // Opens contact insertion prefilled with the display name; its result comes back
                // under REQUEST_ADD.
                startActivityForResult(Utils.getIntentToInsertContact(mDetailInfo.getDisplayName()), REQUEST_ADD);
                break;

            default:
                // Unknown ids return false so the toolbar can pass the click on.
                return false;
        }
        return true;
    }

    public DetailInfo getDetailInfo()
    {
        return mDetailInfo;
    }

    public Toolbar getToolbar()
    {
        return mToolbar;
    }

    public DetailActivityAdapter getAdapter()
    {
        return mAdapter;
    }

    public LayoutInflater getInflater()
    {
        return mInflater;
    }
}
