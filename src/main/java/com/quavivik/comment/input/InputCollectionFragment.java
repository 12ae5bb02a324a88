/*
 * Shows a grid of collection items for one page of input choices. newInstance packs the items and
 * three flags into the fragment's arguments, onCreate unpacks them and copies the items into
 * collectionData, and onCreateView builds a CollectionAdapter over that list for the grid. A click
 * listener can be set before or after the view exists; it is kept in a field and also pushed to
 * the adapter once there is one.
 */
package com.quavivik.comment.input;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quavivik.comment.R;
import com.quavivik.league.view.input.model.CollectionData;
import com.quavivik.comment.input.view.InputCollectionView;

import java.util.ArrayList;
import java.util.List;

import app.core.CollectionAdapter;

public class InputCollectionFragment extends Fragment
{
    /**
     * Argument keys written by newInstance and read back in onCreate; a key changed on one side
     * must be changed on the other.
     */
    private static final String KEY_COLLECTION_DATA = "collection_data";
    private static final String KEY_IMAGE_NUMBER = "imageNumber";
    private static final String KEY_IS_HAS_AUDIO = "is_has_audio";
    private static final String KEY_ONLY_CAN_SEE_BY_SELF = "only_can_see_by_self";
    private CollectionAdapter adapter;
    private List<CollectionData> collectionData = new ArrayList<CollectionData>();
    private InputCollectionView.CollectionItemClickListener listener;
    private boolean onlyCanSeeBySelf;
    private int imageNumber;
    private boolean isHasAudio;

    /**
     * Values go into the arguments Bundle rather than fields because Android restores arguments
     * when it recreates a fragment through its no-argument constructor; the list is passed as an
     * ArrayList so it can be stored as Serializable.
     */
    public static InputCollectionFragment newInstance(int imageNumber, boolean isHasAudio, boolean onlyCanSeeBySelf, ArrayList<CollectionData> collectionData)
    {
        final InputCollectionFragment fragment = new InputCollectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_COLLECTION_DATA, collectionData);
        args.putBoolean(KEY_IS_HAS_AUDIO, isHasAudio);
        args.putInt(KEY_IMAGE_NUMBER, imageNumber);
        args.putBoolean(KEY_ONLY_CAN_SEE_BY_SELF, onlyCanSeeBySelf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance with a non-null list: the cast and the size() call
        // below depend on those arguments being present.
        ArrayList<CollectionData> collectionItems = (ArrayList<CollectionData>)getArguments().getSerializable(KEY_COLLECTION_DATA);
        imageNumber = getArguments().getInt(KEY_IMAGE_NUMBER);
        isHasAudio = getArguments().getBoolean(KEY_IS_HAS_AUDIO);
        onlyCanSeeBySelf = getArguments().getBoolean(KEY_ONLY_CAN_SEE_BY_SELF);

        // Copies each item into this fragment's own list, which is the list the adapter is later
        // built on.
        int size = collectionItems.size();
        for (int i = 0; i < size; i++)
        {
            collectionData.add(collectionItems.get(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View item = inflater.inflate(R.layout.collection_viewpager_item, null);
        GridView gridView = (GridView)item.findViewById(R.id.collection_grid_view);

        // The adapter gets the collectionData reference, so refreshData can redraw the grid from
        // that same list.
        adapter = new CollectionAdapter(getActivity(), collectionData, imageNumber, isHasAudio, onlyCanSeeBySelf);

        // The listener may still be null here; a later setListener call reaches the adapter
        // directly.
        adapter.setListener(listener);
        gridView.setAdapter(adapter);

        return item;
    }

    /**
     * A listener set after the view is created reaches the adapter at once.
     */
    public void setListener(InputCollectionView.CollectionItemClickListener listener)
    {
        this.listener = listener;
        if (adapter != null)
        {
            adapter.setListener(listener);
        }
    }

    /**
     * Only asks the existing adapter to redraw; before onCreateView there is no adapter and
     * nothing happens.
     */
    public void refreshData()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
