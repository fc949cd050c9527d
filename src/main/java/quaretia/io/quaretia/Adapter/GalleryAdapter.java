/*
 * Shows a list of image path strings as square RecyclerView cells, each loaded by Picasso from
 * AppUrls.google_doc_url followed by the path. A tap opens ImageDisplay with that same path under
 * the "path" extra.
 */
package quaretia.io.quaretia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import quaretia.io.quaretia.AppUrls;
import quaretia.io.quaretia.ImageDisplay;

import java.util.List;

/**
 * The pictures of one gallery event, as a grid; a picture opens full size.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    Context context;
    List<String> images;

    public GalleryAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // The side is 100 dp converted to pixels, so at density 2.0 each cell is 200 by 200 px;
        // CENTER_CROP then fills the square without distortion.
        int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The URL is a plain concatenation, so each list entry is appended as is to the base URL.
        Picasso.with(context).load(AppUrls.google_doc_url + images.get(position)).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the relative path travels in the extra, not the full URL built for Picasso.
                context.startActivity(new Intent(context, ImageDisplay.class).putExtra("path", images.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
