/*
 * RecyclerView adapter over a list of AppList entries. Each row shows the app's name and an image
 * loaded with Glide. Tapping the row's card opens the entry's URL with ACTION_VIEW, and a toast
 * appears if nothing can handle it. Each holder keeps a reference to its adapter so the click
 * handler can reach the context and the list when the tap happens.
 */
package com.valvatia.videopopup.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valvatia.videopopup.R;
import com.valvatia.videopopup.parser.AppList;

import java.util.ArrayList;

public class AppLIstAdapterSplash extends RecyclerView.Adapter<AppLIstAdapterSplash.AppListViewHolder> {
    Context context;
    LayoutInflater inflater;
    /**
     * The constructor replaces this list with the caller's list and keeps it by reference, so
     * later changes to that list appear only after a notify call.
     */
    ArrayList<AppList> appList = new ArrayList<>();
    View currentView;

    @Override
    public int getItemCount() {
        return appList.size();
    }


    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        holder.nameView.setText(appList.get(position).getAppName());

        // asBitmap loads a still, centre-cropped image, and the launcher icon is shown until it
        // arrives.
        Glide.with(context).load(appList.get(position).getAppImage())
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.logoView);

    }

    public AppLIstAdapterSplash(Context context, ArrayList<AppList> appList) {
        this.context = context;
        this.appList = appList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // currentView only ever holds the most recently inflated row.
        currentView = inflater.inflate(R.layout.list_appstore_splash, parent, false);
        return new AppListViewHolder(this, currentView);
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logoView;
        CardView cardView;
        final AppLIstAdapterSplash adapter;

        public AppListViewHolder(AppLIstAdapterSplash adapter, View v) {
            super(v);
            this.adapter = adapter;
            nameView = (TextView) v.findViewById(R.id.txtName);
            // Selecting the name lets a marquee ellipsize set in the layout scroll, since an
            // unselected TextView does not run its marquee.
            nameView.setSelected(true);
            logoView = (ImageView) v.findViewById(R.id.imgLogo);
            cardView = (CardView) v.findViewById(R.id.card_view);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Looks up the item at click time through getAdapterPosition, so a
                        // recycled holder opens the app it currently shows.
                        AppListViewHolder.this.adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppListViewHolder.this.adapter.appList.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        // Reached when nothing installed can open the stored URL.
                        Toast.makeText(AppListViewHolder.this.adapter.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

        private int adapterPosition;

        public void setAdapterPosition(int adapterPosition) {
            this.adapterPosition = adapterPosition;
        }

    }
}
