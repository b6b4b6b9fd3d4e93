/*
 * ListView adapter that inflates list_appstore_exit1 rows showing each AppList entry's logo, name
 * and a blinking install label. Holders are stored in the row's tag and reused when the ListView
 * passes back a recycled view. The logo is centre-cropped by Glide and cross-fades in over the
 * launcher icon.
 */
package com.valvatia.videopopup.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvatia.videopopup.R;
import com.valvatia.videopopup.parser.AppList;

import java.util.ArrayList;

public class AppList_AdapterExit1 extends BaseAdapter {
    private Activity activity;
    ArrayList<AppList> appLists = new ArrayList<>();
    int screenWidth;
    /**
     * Set by the constructor.
     */
    private LayoutInflater inflater = null;

    @Override
    public int getCount() {
        return appLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the AppList, so callers of getItem receive an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;

        // Only a freshly inflated row gets a new holder and the blink animation. Recycled rows
        // take both from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore_exit1, parent, false);
            holder = new ViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.nameView = (TextView) convertView.findViewById(R.id.txtname);
            holder.installView = (TextView) convertView.findViewById(R.id.txtInstall);
            holder.installView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and image are rebound on every call, because a recycled row still holds the
        // previous entry's content.
        holder.nameView.setText(appLists.get(position).getAppName());
        // centerCrop fills the logo view and trims any overflow. The launcher icon shows until the
        // image arrives.
        Glide.with(activity).load(appLists.get(position).getAppImage())
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.logoView);

        System.gc();

        return convertView;
    }

    public AppList_AdapterExit1(Activity activity, ArrayList<AppList> appLists) {
        this.activity = activity;
        this.appLists = appLists;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        TextView nameView;
        ImageView logoView;
        TextView installView;
    }

}
