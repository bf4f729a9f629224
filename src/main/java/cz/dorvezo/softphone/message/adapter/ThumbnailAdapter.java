package cz.dorvezo.softphone.message.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.message.data.GalleryItem;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Thumbnails of the attachments waiting in the compose box.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbHolder> {

    public interface Listener {
        void onItemShowClicked(GalleryItem item);

        void onItemDeleteClicked(GalleryItem item);
    }

    private final LayoutInflater mInflater;
    private final List<GalleryItem> mItems;
    private final Listener mListener;
    /** position -> 1 in progress, 2 failed, 3 done */
    private final Map<Integer, Integer> mProgressStates = new HashMap<>();
    private boolean mDisabled;

    public ThumbnailAdapter(LayoutInflater inflater, List<GalleryItem> items, Listener listener) {
        mInflater = inflater;
        mItems = items;
        mListener = listener;
    }

    public void setItemProgressState(int position, int state) {
        mProgressStates.put(position, state);
        notifyItemChanged(position);
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
        if (!disabled) {
            mProgressStates.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbHolder(mInflater.inflate(R.layout.thumbnail_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        GalleryItem item = mItems.get(position);
        MediaType type = item.getMediaType();
        boolean graphic = type == MediaType.IMAGE || type == MediaType.VIDEO;
        holder.preview.setVisibility(graphic ? View.VISIBLE : View.GONE);
        holder.documentView.setVisibility(graphic ? View.GONE : View.VISIBLE);
        holder.mediaType.setVisibility(type == MediaType.VIDEO ? View.VISIBLE : View.GONE);
        if (graphic) {
            Glide.with(holder.preview).load(item.getUri()).centerCrop().into(holder.preview);
        } else {
            String extension = FileUtil.getFileExtension(item.getUri());
            holder.extView.setText(extension == null ? "" : extension.toUpperCase(Locale.ROOT));
        }

        Integer state = mProgressStates.get(position);
        holder.progress.setVisibility(state != null && state == 1 ? View.VISIBLE : View.GONE);
        holder.statusImage.setVisibility(state != null && state > 1 ? View.VISIBLE : View.GONE);
        if (state != null && state > 1) {
            holder.statusImage.setImageResource(state == 3 ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_dialog_alert);
        }
        holder.inactive.setVisibility(mDisabled ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(mDisabled ? View.GONE : View.VISIBLE);

        holder.delete.setOnClickListener(v -> {
            if (!mDisabled) mListener.onItemDeleteClicked(item);
        });
        holder.thumbView.setOnClickListener(v -> {
            if (!mDisabled) mListener.onItemShowClicked(item);
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final View thumbView;
        final ImageView preview;
        final ImageView mediaType;
        final View documentView;
        final TextView extView;
        final ImageView delete;
        final View inactive;
        final ProgressBar progress;
        final ImageView statusImage;

        ThumbHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.thumb_view);
            preview = view.findViewById(R.id.preview);
            mediaType = view.findViewById(R.id.media_type);
            documentView = view.findViewById(R.id.document_view);
            extView = view.findViewById(R.id.ext_view);
            delete = view.findViewById(R.id.delete_preview);
            inactive = view.findViewById(R.id.thumb_view_inactive);
            progress = view.findViewById(R.id.thumb_view_progress_bar);
            statusImage = view.findViewById(R.id.thumb_view_status_image);
        }
    }
}
