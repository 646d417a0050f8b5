package com.lanbetec.androidgallery.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.model.PhotoData;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Grid adapter for photo thumbnails; the list it shows is owned here and replaced wholesale by
 * setPhotos.
 */
public class PhotoGridAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<PhotoData> photos = new ArrayList<PhotoData>();
	private int thumbSize = 100;
	int selected = 0;
	WeakHashMap<String, Bitmap> bitmapCache = new WeakHashMap<String, Bitmap>();


	@Override
	public Object getItem(int position) {
		return getPhoto(position);
	}

	public PhotoGridAdapter(Context context) {

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public int getCount() {
		return photos.size();
	}

	public PhotoData getPhoto(int position) {
		return photos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row whose image tag already equals this photo's path is returned as is, skipping
	 * a second Glide load; any exception leaves the view returned unchanged.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhotoViewHolder holder;

		String filepath = photos.get(position).getImagePath();
		try {
			if (convertView == null) {
				holder = new PhotoViewHolder();
				convertView = inflater.inflate(R.layout.list_item_grid, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.ivPhoto);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
				// recycled view already shows this photo
				if (TextUtils.equals((String) holder.imageView.getTag(R.id.ivPhoto), filepath)) {
					return convertView;
				}
			}
			// The tag is set after the load request so the next recycle can compare paths; it is
			// kept under the ivPhoto key, as Glide keeps its request in the view's own tag. A null
			// or empty path clears the cell's image and still tags the view.
			try {
				String path = photos.get(position).getImagePath();
				if(path != null && !path.equals("")) {
					Glide.with(context).load("file://"+path).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
				} else {
					Glide.clear(holder.imageView);
				}
				holder.imageView.setTag(R.id.ivPhoto, filepath);
			} catch (Exception e) {
			}

			return convertView;

		} catch (Exception io) {

		}
		return convertView;
	}

	/**
	 * Clears and copies the list, so later changes to the caller's list do not reach the grid; a
	 * null list leaves the grid empty.
	 */
	public void setPhotos(List<PhotoData> list) {
		try {
			photos.clear();
			photos.addAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	class PhotoViewHolder {
		ImageView imageView;
	}
}
