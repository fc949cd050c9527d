/*
 * Fills a list of gallery events with one row per name; each row shows the name and the event date
 * and can be tapped to expand a three-column grid of that event's images. getView reuses row views
 * through a ViewHolder kept in the view tag. It reads each row's event from event_list at the same
 * position as the name, so event_list needs at least as many entries as the name list.
 */
package quaretia.io.quaretia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quaretia.io.quaretia.Model.GalleryEvents;
import quaretia.io.quaretia.R;

import java.util.List;

public class GalleryCustomAdapter extends ArrayAdapter<String> {
    private List<String> dataSet;
    Context mContext;
    List<GalleryEvents> event_list;
    int[] images;

    private int lastPosition = -1;


    /**
     * Holds the cached child views of one row plus its expanded state; toggle lives here so the
     * click listener and the next bind share it.
     */
    private static class ViewHolder {
        TextView txtName;
        TextView date;
        ImageView expand;
        RecyclerView gallery;
        boolean toggle = false;
    }



    public GalleryCustomAdapter(Context context, List<String> data, List<GalleryEvents> event_list) {
        super(context, R.layout.row_galleryitem, data);
        this.dataSet = data;
        this.mContext=context;
        this.event_list=event_list;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        String Name = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_galleryitem, parent, false);
            viewHolder.txtName = convertView.findViewById(R.id.name);
            viewHolder.date = convertView.findViewById(R.id.date);
            viewHolder.expand = convertView.findViewById(R.id.expand);
            viewHolder.gallery = convertView.findViewById(R.id.recyclerList);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // A new GalleryAdapter is built for this row's images on every call, before the row is
        // collapsed.
        GalleryAdapter galleryAdapter= new GalleryAdapter(getContext(),event_list.get(position).getImages());

        viewHolder.txtName.setText(Name);
        viewHolder.date.setText(event_list.get(position).getDate());
        // Each bind resets the row to collapsed, so a recycled view never keeps the expanded state
        // of the event it showed before.
        viewHolder.toggle = false;
        viewHolder.expand.setImageResource(R.drawable.triangle_right);
        viewHolder.gallery.setVisibility(View.GONE);

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When toggle is true the row is expanded, and tapping collapses it. Otherwise the
                // grid gets a 3-column layout and this row's adapter, and is shown.
                if(viewHolder.toggle){
                    viewHolder.expand.setImageResource(R.drawable.triangle_right);
                    viewHolder.toggle=false;
                    viewHolder.gallery.setVisibility(View.GONE);
                }else{
                    viewHolder.expand.setImageResource(R.drawable.triangle);
                    viewHolder.toggle=true;

                    viewHolder.gallery.setLayoutManager(new GridLayoutManager(getContext(),3));
                    viewHolder.gallery.setAdapter(galleryAdapter);
                    viewHolder.gallery.setVisibility(View.VISIBLE);
                }
            }
        });

        return result;

    }
}
