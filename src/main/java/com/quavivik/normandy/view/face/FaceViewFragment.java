/*
 * Shows one EmoticonPage as a grid of emoticon images inside the FaceView pager. The page travels
 * as a Serializable argument read in onCreate, so it survives fragment recreation. The click
 * listener lives only in a field, which the owning pager adapter sets. Each cell loads its image
 * from assets, or shows the delete button for the DELETE_ID entry, and forwards clicks through
 * FaceItemClickListener with the adapter and its emoticon.
 */
package com.quavivik.normandy.view.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavivik.normandy.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import common.Emoticon;
import common.EmoticonPage;
import common.FaceItemClickListener;
import common.ItemAdapter;

public class FaceViewFragment extends Fragment {
    private EmoticonPage pageData;
    public static final String PAGE_DATA_KEY = "face_page_data";

    public static FaceClickListener getClickListener(FaceViewFragment fragment) {
        return fragment.clickListener;
    }

    private FaceClickListener clickListener;

    /**
     * An instance method that does not use its receiver. It returns a new fragment whose arguments
     * carry pageData under PAGE_DATA_KEY.
     */
    public FaceViewFragment newInstance(EmoticonPage pageData) {
        FaceViewFragment fragment = new FaceViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(PAGE_DATA_KEY, pageData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        pageData = (EmoticonPage) getArguments().getSerializable(PAGE_DATA_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.face_viewpager_item, null);
        GridView faceGrid = (GridView) view.findViewById(R.id.face_grid_view);
        // The grid shows the page's own emoticons list, including the delete entry.
        faceGrid.setAdapter(new FaceAdapter(getActivity(), pageData.emoticons));
        return view;
    }

    public void setClickListener(FaceClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The adapter for displaying emoticons in viewpager
     */
    public class FaceAdapter extends ItemAdapter<Emoticon> {
        /**
         * Instantiates a new emoticon item adapter.
         *
         * @param context the context
         * @param list    the list
         */
        public FaceAdapter(Context context, ArrayList<Emoticon> list) {
            super(context, list);
        }

        @Override
        protected View newView(LayoutInflater inflater, ViewGroup parent,
                               int position) {
            View view = inflater.inflate(R.layout.face, null);
            FaceViewHolder holder = new FaceViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.face_image_view);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, Emoticon obj, int position, ViewGroup parent) {
            FaceViewHolder holder = (FaceViewHolder) view.getTag();

            // Builds the asset path from the id. For example, 7 gives emoticons/7.png and 119
            // gives emoticons/119_s.png. The delete entry computes a path but does not use it.
            String fileName = obj.id >= FaceView.LARGE_ID_START ? FaceView.EMOTICON_DIR + obj.id + FaceView.SMALL_SUFFIX + FaceView.PNG_SUFFIX : FaceView.EMOTICON_DIR + obj.id + FaceView.PNG_SUFFIX;
            if (obj.id == FaceView.DELETE_ID) {
                holder.imageView.setImageResource(R.drawable.btn_emote_delete);
            } else {
                InputStream is;
                try {
                    is = getActivity().getAssets().open(fileName);
                    Drawable d = Drawable.createFromStream(is, null);
                    holder.imageView.setImageDrawable(d);
                    // The stream is closed only after decoding succeeds. If an IOException occurs
                    // it is printed and the image view is left unchanged.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            view.setOnClickListener(new FaceItemClickListener(this, obj));
        }

        class FaceViewHolder {
            /**
             * The Image view.
             */
            ImageView imageView;
        }

    }

    /**
     * Receives a tapped emoticon's text or a tap on the delete cell. FaceView passes its listener
     * to each fragment through setClickListener.
     */
    public interface FaceClickListener {
        void onFaceClicked(String text);
        void onDeleteClicked();
    }
}
