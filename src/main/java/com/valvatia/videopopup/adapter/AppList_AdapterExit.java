/*
 * ListView adapter that shows, for each AppList entry, a logo, a name and a blinking install
 * label. getView follows the view holder pattern: a freshly inflated row stores its holder in the
 * view tag, and a recycled row reads the holder back from that tag. The logo is loaded with Glide
 * and cross-fades in over the launcher icon.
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

public class AppList_AdapterExit extends BaseAdapter {
    private Activity activity;
    ArrayList<AppList> appLists = new ArrayList<>();
    int screenWidth;
    /**
     * Set by the constructor. getView inflates through LayoutInflater.from instead.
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

        // New rows are inflated from list_appstore_exit and their holder is stored in the tag.
        // Recycled rows reuse that holder, so the blink animation is attached only once per row
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore_exit, parent, false);
            holder = new ViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.nameView = (TextView) convertView.findViewById(R.id.txtname);
            holder.installView = (TextView) convertView.findViewById(R.id.txtInstall);
            holder.installView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and logo are set on every call, because a recycled row still shows the previous
        // item's data.
        holder.nameView.setText(appLists.get(position).getAppName());
        // Starting a new load into the same image view replaces any earlier Glide request on it.
        Glide.with(activity).load(appLists.get(position).getAppImage()).placeholder(R.mipmap.ic_launcher).crossFade().into(holder.logoView);
        System.gc();

        return convertView;
    }

    public AppList_AdapterExit(Activity activity, ArrayList<AppList> appLists) {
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
