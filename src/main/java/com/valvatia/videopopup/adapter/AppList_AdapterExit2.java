/*
 * ListView adapter whose rows show an app's logo, name, a blinking install label and a rating with
 * a matching star image. Holders are kept in the row tag and reused for recycled rows. The rating
 * is not taken from the data: getView draws a random value between min and max each time a row is
 * bound, truncates it to one decimal and picks the text and star image for that value.
 */
package com.valvatia.videopopup.adapter;

import android.app.Activity;
import android.util.Log;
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
import java.util.Locale;
import java.util.Random;

public class AppList_AdapterExit2 extends BaseAdapter {

    private ArrayList<AppList> appLists = new ArrayList<>();
    private Activity activity;
    /**
     * Bounds for the generated rating. Draws fall in [4.3, 4.9) before truncating.
     */
    private double max = 4.9;
    private double min = 4.3;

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

    /**
     * Holds the latest random draw. Only getView reads or writes it.
     */
    private double randomValue;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a freshly inflated row gets a new holder and the blink animation. Recycled rows
        // take both from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore_exit2, parent, false);
            holder = new ViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.starView = (ImageView) convertView.findViewById(R.id.ivStar);
            holder.nameView = (TextView) convertView.findViewById(R.id.txtname);
            holder.ratingView = (TextView) convertView.findViewById(R.id.txtRating);
            holder.installView = (TextView) convertView.findViewById(R.id.txtInstall);
            holder.installView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(appLists.get(position).getAppName());
        Glide.with(activity).load(appLists.get(position).getAppImage()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(holder.logoView);

        // A new generator on every call gives a fresh rating each time the row is bound, so the
        // shown rating can change as the list scrolls.
        Random r = new Random();
        // Draws once per list entry, and each pass overwrites the same two views, so the row ends
        // up showing the final draw.
        for (int i = 0; i < appLists.size(); i++) {
            // Scales nextDouble into the range: for example 0.5 gives 4.3 + 0.6 * 0.5 = 4.6, and
            // 0.99 gives 4.894, which truncates to 4.8.
            randomValue = min + (max - min) * r.nextDouble();
            // Truncates to one decimal in a fixed locale, so every draw gives one of "4.3" to "4.8"
            // and lands on a branch, 4.86 included, whatever the decimal mark of the device.
            String str = String.format(Locale.US, "%.1f", (int) (randomValue * 10) / 10.0);
            Log.d("GifHeaderParser", "getView: string " + str);
            // Every value the truncation can produce has a branch here, so the rating text always
            // equals str.
            if (str.equals("4.8")) {
                holder.ratingView.setText("4.8");
                holder.starView.setImageResource(R.mipmap.fstar4_8);
            } else if (str.equals("4.7")) {
                holder.ratingView.setText("4.7");
                holder.starView.setImageResource(R.mipmap.fstar4_7);
            } else if (str.equals("4.6")) {
                holder.ratingView.setText("4.6");
                holder.starView.setImageResource(R.mipmap.fstar4_6);
            } else if (str.equals("4.5")) {
                holder.ratingView.setText("4.5");
                holder.starView.setImageResource(R.mipmap.fstar4_6);
            } else if (str.equals("4.4")) {
                holder.ratingView.setText("4.4");
                holder.starView.setImageResource(R.mipmap.fstar4_4);
            } else if (str.equals("4.3")) {
                holder.ratingView.setText("4.3");
                holder.starView.setImageResource(R.mipmap.fstar4_3);
            }
        }


        System.gc();

        return convertView;
    }

    /**
     * Private holder for the row's views, stored in the row tag so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        TextView nameView, ratingView;
        ImageView logoView, starView;
        TextView installView;
    }

    public AppList_AdapterExit2(Activity activity, ArrayList<AppList> appLists) {
        this.activity = activity;
        this.appLists = appLists;
    }
}
