/*
 * Binds thumbnails of one of an Issue's photo lists to a RecyclerView. getPhotos picks the list
 * from isAfter, and both the item count and the URLs come from it, so they stay in step; each bind
 * shows a placeholder, queues an image request on the shared Volley queue and sets a click that
 * passes the strip's flag and the row's URL to the listener.
 */
package tech.melsavio.dothithuduc.Adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;
import java.util.Locale;

import tech.melsavio.dothithuduc.Application.VolleySingleton;
import tech.melsavio.dothithuduc.Model.Issue;
import tech.melsavio.dothithuduc.R;

/**
 * A strip of thumbnails for the before/after slider. The strip made with isAfter true lists the
 * before photos, because the screen shows before photo 0 in the slider's after slot; a tap reports
 * (isAfter, url) so that the slot that showed this strip's kind is replaced.
 */
public class ImageThumbAdapter extends RecyclerView.Adapter<ImageThumbAdapter.ViewHolder> {
    private final Issue issue;
    private final ThumbSelectedListener listener;
    /**
     * Chooses both the photo list and the URL format string, and is passed back on every tap.
     */
    private final boolean isAfter;

    public ImageThumbAdapter(Issue issue, ThumbSelectedListener listener, boolean isAfter) {
        this.issue = issue;
        this.listener = listener;
        this.isAfter = isAfter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_thumb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String url = getUrl(holder.itemView, position);
        // Resets the recycled holder to the placeholder, so a bitmap from an earlier position
        // doesn't show while this one loads.
        holder.imgThumb.setImageResource(R.drawable.ic_thumb);
        VolleySingleton.getInstance(holder.itemView.getContext()).getRequestQueue().add(new ImageRequest(url,
                response -> holder.imgThumb.setImageBitmap(response), 0, 0,
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null));
        holder.itemView.setOnClickListener(v -> listener.onSelectedThumb(isAfter, url));
    }

    @Override
    public int getItemCount() {
        // Expects the issue's photos and the chosen list to be present, since the count is read
        // from that list.
        return getPhotos().size();
    }

    private ArrayList<String> getPhotos() {
        return isAfter ? issue.getPhotos().getBefore_photo() : issue.getPhotos().getAfter_photo();
    }

    /**
     * The format string takes the issue id, then the file name; for issue 7 and file 1.jpg it is
     * filled with (7, "1.jpg").
     */
    private String getUrl(View view, int position) {
        int format = isAfter ? R.string.issue_url_before : R.string.issue_url_after;
        return String.format(Locale.getDefault(), view.getContext().getString(format), issue.getId(), getPhotos().get(position));
    }

    public interface ThumbSelectedListener {
        void onSelectedThumb(boolean isAfter, String url);
    }

    /**
     * Keeps the thumbnail view so that each bind skips the lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;

        ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.img_thumb);
        }
    }
}
