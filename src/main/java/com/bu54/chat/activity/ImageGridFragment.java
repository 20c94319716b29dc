/*
 * When its view is created, the fragment queries the MediaStore for external videos and fills
 * videos. It then shows them in a three-column GridView whose adapter reads that same list. A tap
 * sends the entry at that position back to the host activity. The list order, the adapter
 * positions and the click positions stay in step only because all three use this one list.
 */
package com.bu54.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos as a grid of thumbnails (newest first). A tap returns the video's "path" and
 * its duration "dur" in milliseconds with RESULT_OK and closes the screen.
 */
public class ImageGridFragment extends Fragment {

    private List<VideoEntry> videos = new ArrayList<VideoEntry>();

    private static class VideoEntry {
        /**
         * This is the MediaStore row id, used as the adapter's item id and to fetch the thumbnail.
         */
        long id;
        String path;
        int duration;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is loaded before the adapter is attached, so the first layout already sees
        // every video.
        loadVideos();
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setAdapter(new VideoAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoEntry video = videos.get(position);
                Intent intent = new Intent();
                intent.putExtra("path", video.path);
                // The duration is put as an int, so the receiver must read "dur" with getIntExtra.
                intent.putExtra("dur", video.duration);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        return gridView;
    }

    private void loadVideos() {
        // The list is cleared first, so a recreated view does not list the same videos twice.
        videos.clear();
        // The projection order _ID, DATA, DURATION matches the indexes 0, 1 and 2 read below, so
        // the two must change together. A null selection returns every video, newest first.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty and the grid blank.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            VideoEntry video = new VideoEntry();
            video.id = cursor.getLong(0);
            video.path = cursor.getString(1);
            video.duration = cursor.getInt(2);
            videos.add(video);
        }
        cursor.close();
    }

    private class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return videos.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // The cell height is a third of the grid's width, giving roughly square cells. For
                // example, a 720 px grid gives 240 px cells. Before the grid is measured its width
                // is 0, so those cells fall back to WRAP_CONTENT. The size is set only on newly
                // made views.
                int size = parent.getWidth() / 3;
                imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, size > 0 ? size : AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // The mini thumbnail is decoded on the calling thread at every bind. A null result
            // clears the cell's image.
            imageView.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(
                    getActivity().getContentResolver(), videos.get(position).id,
                    MediaStore.Video.Thumbnails.MINI_KIND, null));
            return imageView;
        }
    }
}
