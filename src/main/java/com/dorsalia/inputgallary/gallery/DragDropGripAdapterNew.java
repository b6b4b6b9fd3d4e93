/*
 * Grid adapter for a draggable list of segments. Each cell shows a Glide thumbnail loaded from the
 * segment name and a delete button, and the cell at the activity's selectedSegmentIndex gets a
 * blue background instead of grey. Delete calls GalleryActivityNew.deleteMergeSegment with the
 * cell's position. The list is also kept in the static listinfo, which getView reads, so building
 * another adapter changes what every instance draws.
 */
package com.dorsalia.inputgallary.gallery;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsalia.inputgallary.dynamicgrid.BaseDynamicGridAdapter;
import com.bumptech.glide.Glide;
import com.valvatia.videopopup.R;

import java.util.List;

public class DragDropGripAdapterNew extends BaseDynamicGridAdapter {
    public static List<CustomListCutInfo> listinfo;
    int columnCount=2;
    GalleryActivityNew galleryActivity;
    private ImageView image;
    public DragDropGripAdapterNew(GalleryActivityNew galleryActivity,
                                  List<CustomListCutInfo> items, int columnCount) {
        super(galleryActivity, items, columnCount);

        listinfo=items;
        this.galleryActivity=galleryActivity;
        this.columnCount=columnCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no highlight or
        // listener carries over from a reused cell.
        View vi = LayoutInflater.from(getContext()).inflate(R.layout.grid_segment_adaptor, null);
        // highlight the currently selected segment
        if(position== galleryActivity.selectedSegmentIndex){
            vi.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#4fa2f2"));
        }else
            vi.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#cccccc"));
        image = (ImageView) vi.findViewById(R.id.item_img);
        int width=galleryActivity.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)image.getLayoutParams();
        // The cell side is screen width over columnCount plus one, for example 1080 / 3 = 360 px
        // with two columns.
        params.width=width/(columnCount + 1);
        params.height=width/(columnCount + 1);
        image.setLayoutParams(params);
        ImageView imDeleteSeg=(ImageView) vi.findViewById(R.id.imDeleteSeg);
        imDeleteSeg.setTag(position+"");
        imDeleteSeg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 // The position is captured when the cell is drawn; since cells are rebuilt on
                 // each call, it matches the latest draw.
                 galleryActivity.deleteMergeSegment(position);
            }
        });
        Glide.with(getContext()).load(listinfo.get(position).getSegmentname()).placeholder(R.drawable.gallery_backgroundvideo).error(R.drawable.gallery_backgroundvideo)
                .into( image);
        return vi;
    }


}
