/*
 * Lets the user browse device images in a grid, switch albums, and confirm a selection.
 * onCreateView finds the views and stores the host activity in a static field; onStart loads all
 * images through ImageSource as long as the grid has no adapter, and the result builds a
 * PhotoGridAdapter over the activity's shared selection list. Tapping the album bar opens a popup
 * listing folders from the same ImageSource; choosing one swaps the grid's items and records
 * selectedFolderIndex, which marks that row the next time the popup opens. The OK button returns
 * the selection as the activity result. loadImages must run before the popup, because the popup
 * uses the imageSource it sets.
 */
package com.quavivik.comment.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.comment.R;
import com.quavivik.league.view.input.model.ImageItem;
import com.quavivik.comment.input.view.SelectImagesView;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import app.core.AsyncTaskRunner;
import app.core.BaseListAdapter;
import app.core.DensityUtils;
import app.core.ImageFolder;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.ImageSource;
import app.core.PhotoGridAdapter;

public class SelectImagesFragment extends Fragment implements View.OnClickListener
{
    public static SelectImagesFragment newInstance()
    {
        return new SelectImagesFragment();
    }

    private GridView gridView;
    private Button   okButton;
    private View     rootView;
    private TextView albumNameText;
    private View     albumView;

    private DataRequestView requestView;
    ImageSource imageSource;
    private ArrayList<ImageItem>    imageList;
    private PhotoGridAdapter        imageAdapter;
    /**
     * Static and reassigned in every onCreateView; every read and write of the selection goes
     * through it.
     */
    private static SelectImagesActivity activity;
    private PopupWindow            folderPopup;
    /**
     * Position in the list returned by getFolders; starting at 0 means the first folder shows as
     * checked before any choice is made.
     */
    private int                    selectedFolderIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_select_images, null);

        rootView = view;
        // Requires the host to be SelectImagesActivity, or this cast fails.
        activity = (SelectImagesActivity) getActivity();

        initViews(view);
        bindListeners();
        return view;
    }

    /**
     * Images are loaded on onStart only while the grid has no adapter, so returning to the screen
     * keeps the album that was picked.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // The adapter is set only after a non-empty load, so an empty result makes every later
        // onStart try again.
        if (gridView.getAdapter() == null)
        {
            loadImages();
        }
    }

    private void initViews(View rootView)
    {
        gridView = (GridView) rootView.findViewById(R.id.select_picture_girdview);
        albumNameText = (TextView) rootView.findViewById(R.id.my_album_textview);
        albumView = rootView.findViewById(R.id.my_album_view);
        okButton = (Button) rootView.findViewById(R.id.select_ok_button);
        requestView = (DataRequestView) rootView.findViewById(R.id.data_request_view);
    }

    private void bindListeners()
    {
        okButton.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }

    public void loadImages()
    {
        imageList = new ArrayList<ImageItem>();
        imageList.clear();

        // Makes sure the selection is non-null before the adapter and the OK label call size() on
        // it.
        if (activity.getSelectedImageList() == null) {
            activity.setSelectedImageList(new ArrayList<ImageItem>());
        }

        imageSource = ImageSource.getInstance();
        // Initialized with the activity before any query; the folder popup later reuses this same
        // instance.
        imageSource.init(getActivity());
        requestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        // doInBackground fetches every image and passes its result to onPostExecute, which hands
        // it to showImages.
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask(null)
        {
            @Override
            protected Object doInBackground(Object param)
            {
                return queryImages((Void) param);
            }

            @Override
            protected void onPostExecute(Object result)
            {
                showImages((ArrayList<ImageItem>) result);
            }

            protected ArrayList<ImageItem> queryImages(Void param)
            {
                return imageSource.getAllImages();
            }

            protected void showImages(ArrayList<ImageItem> images)
            {
                // With no images, only the no-data status is shown and the grid keeps no adapter.
                if (images.size() > 0)
                {
                    // The adapter is given the activity's selection list so that checks start from
                    // the current selection.
                    imageAdapter = new PhotoGridAdapter(getActivity(), images, activity.getSelectedImageList());
                    gridView.setAdapter(imageAdapter);
                    // getString needs the fragment to be attached. The label appends count/max:
                    // with two images selected and a MAX_COUNT of 9, it reads the OK text followed
                    // by "2/9".
                    if (isAdded())
                    {
                        String okButtonValue = String.format(getString(R.string.dialog_ok) + "%s/%s", activity.getSelectedImageList().size(), SelectImagesView.MAX_COUNT);
                        okButton.setText(okButtonValue);
                    }

                    // Confirming needs at least one selected image.
                    okButton.setEnabled(activity.getSelectedImageList().size() > 0);

                    requestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }
                else
                {
                    requestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }
        });
    }

    /**
     * Called by the activity after each selection change; it builds the same label as showImages
     * and enables the button only for a non-empty selection.
     */
    public void updateOkButton()
    {
        okButton.setEnabled(activity.getSelectedImageList().size() > 0);
        okButton.setText(String.format(getString(R.string.dialog_ok) + "%s/%s", activity.getSelectedImageList()
                                                                                        .size(), SelectImagesView.MAX_COUNT));
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.select_ok_button)
        {
            // Repeats the enabled check, so an empty selection never produces a result.
            if(activity.getSelectedImageList().size()>0) {
                Intent intent = new Intent();
                intent.putExtra("bundle_fragment_search_circle_history", activity.getSelectedImageList());
                // Uses the same key as the activity's onBackPressed, so callers read one key
                // whichever way the screen closes.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
        else if (id == R.id.my_album_view)
        {
            showFolderPopup();
        }
    }

    private void showFolderPopup()
    {
        // A new view and popup are built on each tap of the album bar.
        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_select_image_folders, null);
        final ListView folderListView = (ListView) view.findViewById(R.id.select_picture_folder_listview);
        final DataRequestView folderRequestView = (DataRequestView) view.findViewById(R.id.data_request_folder_view);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        folderPopup = new PopupWindow(view);
        folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //高度为屏幕高度 - 72dp
        folderPopup.setHeight(DensityUtils.getScreenSize(getActivity()).y - DensityUtils.dpToPx(getActivity(), 72.0F));

        folderPopup.setTouchable(true);
        folderPopup.setFocusable(true);
        folderPopup.setOutsideTouchable(true);
        // A background drawable together with outside touch lets a tap outside close the popup;
        // the semi-transparent black dims the content behind it.
        folderPopup.setBackgroundDrawable(new ColorDrawable(0xB0000000));

        // Placed at the window's top-left; the container view only supplies the window to attach
        // to.
        folderPopup.showAtLocation((View) rootView.findViewById(R.id.container), Gravity.TOP | Gravity.LEFT, 0, 0);

        folderRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask(null)
        {
            @Override
            protected Object doInBackground(Object param)
            {
                return queryFolders((Void) param);
            }

            @Override
            protected void onPostExecute(Object result)
            {
                showFolders((List<ImageFolder>) result);
            }

            protected List<ImageFolder> queryFolders(Void param)
            {
                // Uses the imageSource that loadImages set up.
                return imageSource.getFolders();
            }

            protected void showFolders(List<ImageFolder> folders)
            {
                if (folders.size() > 0)
                {
                    folderListView.setAdapter(new FolderListAdapter(getActivity(), folders));
                    // Scrolls so that the row above the chosen folder is also visible: an index of
                    // 3 scrolls to 2, while 0 and 1 scroll to themselves.
                    folderListView.setSelection(selectedFolderIndex > 1 ? selectedFolderIndex - 1 : selectedFolderIndex);
                    folderRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }
                else
                {
                    folderRequestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }
        });
    }

    /**
     * Lists image folders, each with a name, a count, a cover image and a check mark on the chosen
     * one.
     */
    class FolderListAdapter extends BaseListAdapter
    {

        public FolderListAdapter(Context context, List<ImageFolder> items)
        {
            super(context, items);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent)
        {
            View view = inflater.inflate(R.layout.item_select_folder, null);
            view.setTag(new FolderViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, Object viewModel, int position, ViewGroup parent)
        {
            bindFolderView(view, (ImageFolder) viewModel, position, parent);
        }

        protected void bindFolderView(View view, final ImageFolder folder, final int position, ViewGroup parent)
        {
            FolderViewHolder viewHolder = (FolderViewHolder)view.getTag();
            viewHolder.folderName.setText(folder.name);
            viewHolder.imageCount.setText(String.format("(%d)", folder.imageCount));
            // Only the row whose position equals selectedFolderIndex shows the check icon.
            viewHolder.checkedIcon.setVisibility(position == selectedFolderIndex ? View.VISIBLE : View.GONE);
            if (folder.images.size() > 0)
            {
                String path = "file://" + folder.images.get(0).originPath;
                ImageLoader5.INSTANCE.displayImage(path, viewHolder.folderBg, ImageOptions2.getDefault(), null);
            }

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Relies on imageAdapter, which showImages creates only after a non-empty
                    // load. The grid then shows only this folder's images, and the index saved
                    // here marks the row checked in the next popup.
                    folderPopup.dismiss();
                    imageAdapter.setItems(folder.images);
                    albumNameText.setText(folder.name);
                    selectedFolderIndex = position;
                }
            });
        }

        /**
         * Created once in inflateView and stored as the view's tag, so bindFolderView can reach
         * the child views without looking them up again.
         */
        class FolderViewHolder
        {
            RoundedImageView folderBg;
            TextView            folderName;
            TextView            imageCount;
            ImageView           checkedIcon;

            public FolderViewHolder(View itemView)
            {
                folderBg = (RoundedImageView) itemView.findViewById(R.id.images_folder_bg);
                folderName = (TextView) itemView.findViewById(R.id.name);
                imageCount = (TextView) itemView.findViewById(R.id.image_number);
                checkedIcon = (ImageView) itemView.findViewById(R.id.checked_image_view);
            }
        }
    }
}
