/*
 * Feeds a list of albums to an AdapterView, one row per album with its cover, name and photo count
 * in parentheses. setAlbums replaces the rows and stores the folder of the current album. getView
 * then derives each row's folder from its album path and shows a tick and a dark overlay on the
 * row whose folder equals that stored path. Rows are recycled through a ViewHolder kept in the
 * view's tag, so every field a match changes is reset for rows that do not match.
 */
package com.lanbetec.androidgallery.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.model.AlbumData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<AlbumData> albums;
    int selected = 0;
    /**
     * Folder compared against each row's folder. It is set only by setAlbums, and a null value
     * matches no row.
     */
    String albumPath;

    public AlbumAdapter(Context context) {
        albums = new ArrayList<AlbumData>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    public AlbumData getAlbum(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // On a row's first use, inflate it and cache its child views in a holder on the tag, so
        // recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_movephoto, null);
            holder.albumName = (TextView) convertView.findViewById(R.id.tvAlbum);
            holder.cover = (ImageView) convertView.findViewById(R.id.ivAlbum);
            holder.transparentOverlay = (ImageView) convertView.findViewById(R.id.ivtransparent);
            holder.doneIcon = (ImageView) convertView.findViewById(R.id.ivDone);
            holder.albumCount = (TextView) convertView.findViewById(R.id.tvAlbumCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The folder to compare is the album path itself when it is a directory, empty or not,
        // otherwise the parent of the path.
        try {
            File albumFile = new File(albums.get(position).getAlbumPath());
            String folder = null;
            if (albumFile.isDirectory()) {
                folder = albumFile.getPath();
            } else {
                folder = albumFile.getParent();
            }
            // mark the album whose folder matches the current one
            if (folder.equals(albumPath)) {
                Log.e("getalbumpath", "" + albumPath);
                holder.doneIcon.setVisibility(View.VISIBLE);
                holder.transparentOverlay.setVisibility(View.VISIBLE);
                // #55000000 is black at alpha 0x55, about 33 percent, which darkens the cover
                // under the tick.
                holder.transparentOverlay.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                // A recycled row is reset here; a later match shows the overlay again.
                holder.doneIcon.setVisibility(View.GONE);
                holder.transparentOverlay.setVisibility(View.GONE);
            }
            String path = albums.get(position).getAlbumPath();
            // The cover loads from the file URI with Glide's disk cache. A null or empty path
            // issues no load.
            if (path != null && !path.equals("")) {
                if (albums.get(position).getRotate() == 0) {
                    Glide.with(context).load("file://" + path).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover);
                } else {
                    Glide.with(context).load("file://" + path).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover);
                }
            }
            holder.albumName.setText(albums.get(position).getAlbumName());
            // A count of 12 shows as (12).
            holder.albumCount.setText("(" + albums.get(position).getPhotoCount() + ")");
        } catch (Exception e) {

        }
        return convertView;
    }

    public void setAlbums(List<AlbumData> list, String path) {
        try {
            // Path and list are replaced together, so the next getView pass compares the new
            // albums with the new folder. The rows are copied, so later changes to the caller's
            // list do not reach the adapter.
            this.albumPath = path;
            albums.clear();
            albums.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is called outside the try, so the list view redraws even when the copy fails.
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView albumName, albumCount;
        ImageView cover, doneIcon, transparentOverlay;
    }

}
