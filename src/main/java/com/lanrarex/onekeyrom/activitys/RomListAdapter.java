/*
 * Feeds the ROM list screen with one row per DeviceProfile: icon, name, rating, manufacturer,
 * device, size and a download button. The list passed in is kept by reference, so rows the
 * activity adds appear after notifyDataSetChanged. Recycled rows keep a RomListViewHolder in their
 * tag, which spares repeated view lookups.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.DeviceProfile;
import com.lanrarex.onekeyrom.util.CommonUtil;
import com.lanrarex.onekeyrom.util.Settings;

import java.util.ArrayList;
import java.util.List;

public class RomListAdapter extends BaseAdapter {
	private List<DeviceProfile> items = new ArrayList<DeviceProfile>();
	private LayoutInflater inflater;
	private Settings loader = null;
	/**
	 * Left package-visible so RomDownloadClickListener can show its toasts with it.
	 */
	Context context;
	/**
	 * RomMessageHandler grows this by the activity's page size each time the loaded rows reach it,
	 * and derives the next page number from it.
	 */
	public int pageSize = 10;

	public RomListAdapter(Context context, List<DeviceProfile> romList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = romList;
		setLoader(new Settings());
	}

	public void setLoader(Settings loader) {
		this.loader = loader;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RomListViewHolder viewHolder = null;

		DeviceProfile rom = items.get(position);

		// Only a null convertView inflates a new row; parent supplies layout params without
		// attaching the row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rom_listview_item, parent, false);
		}

		// A view whose tag holds no holder gets its child views looked up once and stored, so
		// later binds of that view skip findViewById.
		viewHolder = (RomListViewHolder) convertView.getTag();

		if (viewHolder == null) {
			viewHolder = new RomListViewHolder(this);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.soft_item_app_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.soft_item_app_name);
			viewHolder.freeType = (TextView) convertView.findViewById(R.id.soft_item_app_freetype);
			viewHolder.version = (TextView) convertView.findViewById(R.id.soft_item_app_vervison);
			viewHolder.rating = (RatingBar) convertView.findViewById(R.id.soft_item_app_level);
			viewHolder.size = (TextView) convertView.findViewById(R.id.soft_item_app_size);
			viewHolder.downloadButton = (ImageView) convertView.findViewById(R.id.download);
			convertView.setTag(viewHolder);
		}
		// A null entry leaves a recycled row showing whatever it showed before.
		if (rom != null) {
			String imageUrl = rom.getImageUrl();
			Log.i("romlist", "RomListApdater imageUrl= " + imageUrl);
			String fullImageUrl = "http://rom.download.example" + imageUrl;
			Log.i("romlist", "RomListApdater fullImageUrl= " + fullImageUrl);
			// While the list is scrolling only the default icon is shown
			Drawable icon = RomActivity.isBusy ? ApkolApplication
					.getInstance().getDefaultDrawable() : ApkolApplication
					.getInstance().getDrawable(imageUrl, R.drawable.icon);
			viewHolder.icon.setBackgroundDrawable(icon);
			viewHolder.name.setText(rom.getName());
			// The rank holds the rating as text. Empty gives 0; non-numeric text makes
			// parseFloat throw.
			if (!CommonUtil.isEmpty(rom.getRank())) {
				viewHolder.rating.setRating(Float.parseFloat(rom
						.getRank()));
			} else {
				viewHolder.rating.setRating(0);
			}

			viewHolder.freeType.setText(rom.getManufacturer());
			viewHolder.version.setText(rom.getDevice());
			viewHolder.size.setText(rom.getSize());
			// A fresh listener is bound each time, so the button downloads the ROM now shown, not
			// the one the recycled view held earlier.
			viewHolder.downloadButton
					.setOnClickListener(new RomDownloadClickListener(this,
							rom));
		}
		return convertView;
	}

}
