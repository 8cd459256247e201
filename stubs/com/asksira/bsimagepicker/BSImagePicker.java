// Stand-in for the BSImagePicker image picker library: a dialog listing the device's MediaStore images in a grid; the tapped one's file Uri goes to the host activity.
package com.asksira.bsimagepicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain DialogFragment with a grid, where the library's picker is a bottom sheet dialog.
 */
public class BSImagePicker extends DialogFragment {

    public interface OnSingleImageSelectedListener {
        void onSingleImageSelected(Uri uri, String tag);
    }

    private static final String ARG_MAX_IMAGES = "max_images";
    private static final String ARG_SPAN_COUNT = "span_count";
    private static final String ARG_PEEK_HEIGHT = "peek_height";
    private static final String ARG_TAG = "tag";

    private OnSingleImageSelectedListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity receives the picked image.
        if (context instanceof OnSingleImageSelectedListener) {
            listener = (OnSingleImageSelectedListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int spanCount = args.getInt(ARG_SPAN_COUNT);
        RecyclerView grid = new RecyclerView(requireContext());
        // Here the peek height is the grid's fixed height; in the library it sets how far the
        // bottom sheet first opens.
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, args.getInt(ARG_PEEK_HEIGHT)));
        grid.setLayoutManager(new GridLayoutManager(requireContext(), spanCount));
        grid.setAdapter(new ImageGridAdapter(loadImages(args.getInt(ARG_MAX_IMAGES)), spanCount, args.getString(ARG_TAG)));
        return grid;
    }

    /**
     * File Uris of the device's images, newest first. A null or empty query gives an empty list.
     */
    private List<Uri> loadImages(int maxImages) {
        List<Uri> images = new ArrayList<>();
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (images.size() < maxImages && cursor.moveToNext()) {
                images.add(Uri.fromFile(new File(cursor.getString(0))));
            }
            cursor.close();
        }
        return images;
    }

    private class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> {
        private final List<Uri> images;
        private final int spanCount;
        private final String tag;

        ImageGridAdapter(List<Uri> images, int spanCount, String tag) {
            this.images = images;
            this.spanCount = spanCount;
            this.tag = tag;
        }

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            int size = parent.getResources().getDisplayMetrics().widthPixels / spanCount;
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ImageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            Uri uri = images.get(position);
            Glide.with(BSImagePicker.this).load(uri).centerCrop().into(holder.imageView);
            holder.imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSingleImageSelected(uri, tag);
                }
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            ImageHolder(ImageView imageView) {
                super(imageView);
                this.imageView = imageView;
            }
        }
    }

    public static class Builder {
        private int maximumDisplayingImages = Integer.MAX_VALUE;
        private int spanCount = 3;
        private int peekHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private String tag = "";

        /**
         * The authority serves the library's camera tile, which this stand-in does not offer.
         */
        public Builder(String providerAuthority) {
        }

        public Builder setMaximumDisplayingImages(int maximumDisplayingImages) {
            this.maximumDisplayingImages = maximumDisplayingImages;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public BSImagePicker build() {
            Bundle args = new Bundle();
            args.putInt(ARG_MAX_IMAGES, maximumDisplayingImages);
            args.putInt(ARG_SPAN_COUNT, spanCount);
            args.putInt(ARG_PEEK_HEIGHT, peekHeight);
            args.putString(ARG_TAG, tag);
            BSImagePicker picker = new BSImagePicker();
            picker.setArguments(args);
            return picker;
        }
    }
}
