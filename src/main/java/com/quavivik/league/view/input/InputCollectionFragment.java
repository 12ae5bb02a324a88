/*
 * One page of a grid of collection items: newInstance packs the item list, image count and the
 * audio and self-only flags into the arguments, onCreate unpacks them, and onCreateView builds an
 * InputCollectionAdapter over a GridView. The click listener and refresh requests may come before
 * or after the view exists, so the listener is kept on the fragment and both are passed to the
 * adapter only once it is built.
 */
package com.quavivik.league.view.input;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quavivik.league.R;
import com.quavivik.league.view.input.model.CollectionData;
import com.quavivik.league.view.input.view.InputCollectionView;

import java.util.ArrayList;
import java.util.List;

import common.InputCollectionAdapter;

public class InputCollectionFragment extends Fragment {

    /**
     * Argument keys; newInstance writes and onCreate reads them, so the two must stay in step.
     */
    private static final String KEY_COLLECTION_DATA = "collection_data";
    private static final String KEY_IMAGE_NUMBER = "imageNumber";
    private static final String KEY_HAS_AUDIO = "is_has_audio";
    private static final String KEY_ONLY_SELF_VISIBLE = "only_can_see_by_self";

    /**
     * Filled once in onCreate and handed to the adapter, so notifyDataChanged redraws this same
     * list.
     */
    private List<CollectionData> collectionDataList = new ArrayList<CollectionData>();
    private InputCollectionAdapter adapter;
    private InputCollectionView.OnCollectionItemClickListener listener;

    private int imageNumber;
    private boolean hasAudio; //是否选了音频，true已选
    private boolean onlyCanSeeBySelf; //是否仅自己可见

    public static InputCollectionFragment newInstance(int imageNumber, final boolean hasVoice,
                                                      final boolean onlyCanSeeBySelf,
                                                      ArrayList<CollectionData> data) {
        InputCollectionFragment fragment = new InputCollectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_COLLECTION_DATA, data);
        args.putBoolean(KEY_HAS_AUDIO, hasVoice);
        args.putInt(KEY_IMAGE_NUMBER, imageNumber);
        args.putBoolean(KEY_ONLY_SELF_VISIBLE, onlyCanSeeBySelf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments from newInstance: with no list under KEY_COLLECTION_DATA,
        // data.size() throws. Items are copied into the fragment's own list object.
        ArrayList<CollectionData> data =
                (ArrayList<CollectionData>) getArguments().getSerializable(KEY_COLLECTION_DATA);
        imageNumber = getArguments().getInt(KEY_IMAGE_NUMBER);
        hasAudio = getArguments().getBoolean(KEY_HAS_AUDIO);
        onlyCanSeeBySelf = getArguments().getBoolean(KEY_ONLY_SELF_VISIBLE);
        int size = data.size();
        for (int i = 0; i < size; i++) {
            collectionDataList.add(data.get(i));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collection_viewpager_item, null);
        GridView collectionGridView = (GridView) view.findViewById(R.id.collection_grid_view);
        adapter = new InputCollectionAdapter(getActivity(), collectionDataList
                , imageNumber, hasAudio, onlyCanSeeBySelf);
        // A listener set later reaches this adapter through setListener.
        adapter.setListener(listener);
        collectionGridView.setAdapter(adapter);
        return view;
    }

    public void setListener(InputCollectionView.OnCollectionItemClickListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    /**
     * Does nothing before onCreateView has built the adapter.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
