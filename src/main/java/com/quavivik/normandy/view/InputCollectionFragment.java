/*
 * Shows one page of collection items in a grid by handing the page's items and three shared flags
 * to a CollectionAdapter. The data travels through fragment arguments so it survives recreation:
 * newInstance packs it, onCreate unpacks it and onCreateView builds the adapter. The click
 * listener is not part of the arguments; it is pushed in by setListener, which also reaches an
 * adapter that already exists.
 */
package com.quavivik.normandy.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

import common.CollectionAdapter;
import common.CollectionItem;

/**
 * 输入集合fragment
 */
public class InputCollectionFragment extends Fragment {

    private final static String ARG_COLLECTION_DATA = "collection_data";
    private final static String ARG_HAS_AUDIO = "is_has_audio";
    private final static String ARG_IMAGE_NUMBER = "imageNumber";
    private final static String ARG_ONLY_SELF = "only_can_see_by_self";
    private List<CollectionItem> items = new ArrayList<CollectionItem>();
    private boolean hasAudio;
    private int imageNumber;
    private boolean onlySeeBySelf;
    private CollectionAdapter adapter;
    private InputCollectionView.CollectionItemClickListener listener;

    /**
     * The list must be a serializable ArrayList; the three flags are stored next to it and passed
     * to the adapter unchanged.
     */
    public static InputCollectionFragment newInstance(int imageNumber, boolean hasAudio, boolean onlySeeBySelf, ArrayList<CollectionItem> list) {
        InputCollectionFragment fragment = new InputCollectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COLLECTION_DATA, list);
        args.putBoolean(ARG_HAS_AUDIO, hasAudio);
        args.putInt(ARG_IMAGE_NUMBER, imageNumber);
        args.putBoolean(ARG_ONLY_SELF, onlySeeBySelf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance. Without a stored list, list.size() below
        // throws a NullPointerException.
        ArrayList<CollectionItem> list = (ArrayList<CollectionItem>) getArguments().getSerializable(ARG_COLLECTION_DATA);
        imageNumber = getArguments().getInt(ARG_IMAGE_NUMBER);
        hasAudio = getArguments().getBoolean(ARG_HAS_AUDIO);
        onlySeeBySelf = getArguments().getBoolean(ARG_ONLY_SELF);
        // Items are copied one by one into this fragment's own list, and the adapter is then built
        // on that list.
        int count = list.size();
        for (int i = 0; i < count; i++) {
            items.add((CollectionItem) list.get(i));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the fragment system attaches the returned
        // view to the container.
        View view = inflater.inflate(R.layout.collection_viewpager_item, null);
        GridView gridView = (GridView) view.findViewById(R.id.collection_grid_view);
        adapter = new CollectionAdapter(getActivity(), items, imageNumber, hasAudio, onlySeeBySelf);
        // The listener is handed over here, and again by setListener if it is called after the
        // view is created (e.g. for a fragment restored from saved state).
        adapter.setListener(listener);
        gridView.setAdapter(adapter);
        return view;
    }

    public void setListener(InputCollectionView.CollectionItemClickListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    /**
     * Does nothing until onCreateView has built the adapter; after that it redraws the grid from
     * the current items.
     */
    public void refresh(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
