/*
 * Supplies the rows of a gallery spinner as an ArrayAdapter over strings. Each drop-down row shows
 * its string and a dot drawable, and the dot differs for the row matching the spinner's current
 * selection. That selection is read from the owning activity's gallerySpinner field, so the field
 * must be set before the drop-down opens.
 */
package com.dorsalia.inputgallary.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvatia.videopopup.R;

import java.util.List;

public class Gallery_spinner_adapterNew extends ArrayAdapter<String> {
	List<String> items;
	int resource;
	GalleryActivityNew activity;
	LayoutInflater inflater;

	public Gallery_spinner_adapterNew(GalleryActivityNew galleryActivity, List<String> items, int resource) {
		super(galleryActivity, resource, items);
		this.items = items;
		this.resource = resource;
		this.activity = galleryActivity;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	// View for each drop-down item; the selected one gets a different dot
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// A row is inflated anew on every call and convertView is not reused, so no recycled row
		// carries over a previous dot state.
		View v = inflater.inflate(R.layout.speener_new_adapter, parent, false);
		TextView dot = (TextView) v.findViewById(R.id.image);
		if (activity.gallerySpinner.getSelectedItemPosition() == position)
			dot.setBackgroundResource(R.drawable.dot2);
		else
			dot.setBackgroundResource(R.drawable.dot1);
		TextView headline = (TextView) v.findViewById(R.id.company);
		headline.setText(items.get(position));
		return v;
	}

}
