/*
 * Image picker screen: it loads all images from ImageModel on a background task into an
 * ImageGridAdapter, shows an OK button with the pick count against
 * SelectImagesView.MAX_IMAGE_COUNT, and opens a popup of folders whose rows replace the grid's
 * images. Picks live in the host SelectImagesActivity's list, reached through the static activity
 * field set in onCreateView, so loadImages, updateOkButton and onClick need that to have run. OK
 * returns the picks to the caller and finishes the host.
 */
package com.quavivik.league.view.input;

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

import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.roundimageview.RoundedImageView;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.league.R;
import com.quavivik.league.view.input.model.ImageItem;
import com.quavivik.league.view.input.view.SelectImagesView;

import java.util.ArrayList;
import java.util.List;

import common.BackgroundTask;
import common.BaseListAdapter;
import common.DensityUtil;
import common.ImageFolder;
import common.ImageGridAdapter;
import common.ImageModel;

public class SelectImagesFragment extends Fragment implements View.OnClickListener {


    private View rootView;
    private GridView gridView;
    private ImageGridAdapter imageAdapter;
    private Button okButton;
    private View albumView;
    private TextView albumNameText;
    private DataRequestView dataRequestView;
    private ArrayList<ImageItem> selectedImages;
    /**
     * Static, so it points at the host from the latest onCreateView and is shared by all
     * instances.
     */
    private static SelectImagesActivity activity;
    private PopupWindow folderPopup;
    /**
     * Row of the folder last tapped in the popup, starting at 0; it drives the check mark and the
     * scroll position when the popup reopens.
     */
    private int selectedFolderIndex = 0;

    ImageModel imageModel;

    public static SelectImagesFragment newInstance() {
        SelectImagesFragment fragment = new SelectImagesFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_images, null);
        activity = (SelectImagesActivity) getActivity();
        initViews(rootView);
        bindListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs while the grid has no adapter, so coming back to the screen keeps the album that
        // was picked.
        if (gridView.getAdapter() == null) {
            loadImages();
        }
    }

    private void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.select_picture_girdview);
        albumNameText = (TextView) rootView.findViewById(R.id.my_album_textview);
        albumView = rootView.findViewById(R.id.my_album_view);
        okButton = (Button) rootView.findViewById(R.id.select_ok_button);
        dataRequestView = (DataRequestView) rootView.findViewById(R.id.data_request_view);
    }

    private void bindListeners() {
        okButton.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }


    public void loadImages() {
        selectedImages = new ArrayList<>();
        selectedImages.clear();
        // The grid adapter and OK button read this list, so a null list from the intent is
        // replaced by an empty one before loading.
        if (activity.getSelectedImageList() == null) {
            activity.setSelectedImageList(new ArrayList<ImageItem>());
        }
        imageModel = ImageModel.getInstance();
        imageModel.init(getActivity());
        // The loading state stays until the result sets success or no data.
        dataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);


        BackgroundTask.execute(new BackgroundTask.Task<Void, Void, ArrayList<ImageItem>>(null) {

            @Override
            protected ArrayList<ImageItem> doInBackground(Void param) {
                return queryImages(param);
            }

            @Override
            protected void onPostExecute(ArrayList<ImageItem> result) {
                onImagesLoaded(result);
            }

            protected ArrayList<ImageItem> queryImages(Void param) {
                return imageModel.getImages();
            }

            protected void onImagesLoaded(ArrayList<ImageItem> result) {
                // An empty result leaves the grid without an adapter, so onStart loads again on
                // the next start.
                if (result.size() > 0) {
                    imageAdapter = new ImageGridAdapter(
                            getActivity(), result, activity.getSelectedImageList());
                    gridView.setAdapter(imageAdapter);
                    // getString needs the fragment attached; the enabled state below is set either
                    // way.
                    if (isAdded()) {
                        okButton.setText(String.format(getString(R.string.dialog_ok) + "%s/%s",
                                activity.getSelectedImageList().size(), SelectImagesView.MAX_IMAGE_COUNT));
                    }
                    okButton.setEnabled(activity.getSelectedImageList().size() > 0);

                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                }

            }
        });

    }

    public void updateOkButton() {
        // Called by the host after each pick change: OK is enabled only with at least one pick,
        // and two picks give the dialog_ok text followed by "2/" and MAX_IMAGE_COUNT.
        okButton.setEnabled(activity.getSelectedImageList().size() > 0);
        okButton.setText(String.format(getString(R.string.dialog_ok) + "%s/%s",
                activity.getSelectedImageList().size(), SelectImagesView.MAX_IMAGE_COUNT));
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.select_ok_button) {
            // With no picks the tap does nothing; otherwise the list goes back with RESULT_OK
            // under the same key the host's back press uses.
            if (activity.getSelectedImageList().size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("bundle_fragment_search_circle_history", activity.getSelectedImageList());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

        } else if (i == R.id.my_album_view) {
            showFolderPopup();

        }

    }

    private void showFolderPopup() {
        // A new popup and folder list are built on every tap; folderPopup keeps only the latest,
        // which the folder rows dismiss.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.activity_select_image_folders, null);
        final ListView folderListView = (ListView) view.findViewById(R.id.select_picture_folder_listview);
        final DataRequestView folderRequestView =
                (DataRequestView) view.findViewById(R.id.data_request_folder_view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        folderPopup = new PopupWindow(view);
        folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Screen height minus 72 dp: a 1920 px screen at 3x density gives 1920 − 216 = 1704 px,
        // with width filling the screen.
        folderPopup.setHeight(DensityUtil.getScreenSize((Context) getActivity()).y -
                DensityUtil.dipToPx(getActivity(), 72.0F));
        folderPopup.setTouchable(true);
        // Focusable and outside-touchable with a background drawable, so a tap outside or back
        // closes the popup; 0xb0000000 is translucent black that dims the screen behind.
        folderPopup.setFocusable(true);
        folderPopup.setOutsideTouchable(true);
        folderPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        folderPopup.showAtLocation(rootView.findViewById(R.id.container), Gravity.TOP | Gravity.LEFT, 0, 0);
        folderRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);

        BackgroundTask.execute(new BackgroundTask.Task<Void, Void, List<ImageFolder>>(null) {

            @Override
            protected List<ImageFolder> doInBackground(Void param) {
                return queryFolders(param);
            }

            @Override
            protected void onPostExecute(List<ImageFolder> result) {
                onFoldersLoaded(result);
            }

            protected List<ImageFolder> queryFolders(Void param) {
                // Reads folders from the same ImageModel that loadImages set up, so loadImages
                // must have run first.
                return imageModel.getFolders();
            }

            protected void onFoldersLoaded(List<ImageFolder> folders) {
                if (folders.size() > 0) {
                    folderListView.setAdapter(new FolderAdapter(getActivity(), folders));
                    // Scrolls so the checked folder sits one row below the top: index 5 puts row 4
                    // first, while indexes 0 and 1 are used as they are.
                    folderListView.setSelection(selectedFolderIndex > 1 ? selectedFolderIndex - 1 : selectedFolderIndex);
                    folderRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    folderRequestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }

        });

    }

    class FolderAdapter extends BaseListAdapter<ImageFolder> {

        public FolderAdapter(Context context, List<ImageFolder> data) {
            super(context, data);
        }

        @Override
        protected View newView(LayoutInflater inflater, ViewGroup parent, int position) {
            View view = inflater.inflate(R.layout.item_select_folder, null);
            FolderViewHolder holder = new FolderViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, final ImageFolder folder, final int position, ViewGroup parent) {
            FolderViewHolder holder = (FolderViewHolder) view.getTag();
            holder.folderNameText.setText(folder.name);
            // Example: a folder of 12 images shows "(12)".
            holder.imageCountText.setText(String.format("(%d)", folder.count));
            holder.checkedIcon.setVisibility(position == selectedFolderIndex ?
                    View.VISIBLE : View.GONE);
            if (folder.images.size() > 0) {
                HJImageLoader.displayImage("file://" + folder.images.get(0).originPath, holder.folderCover);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap dismisses the popup, gives the grid that folder's images, shows its
                    // name in the album label and records its index for the check mark.
                    folderPopup.dismiss();
                    imageAdapter.setImages(folder.images);
                    albumNameText.setText(folder.name);
                    selectedFolderIndex = position;
                }
            });
        }

        /**
         * Row views are found once in newView and stored as the row's tag, so bindView needs no
         * further lookups.
         */
        class FolderViewHolder {
            RoundedImageView folderCover;
            TextView folderNameText;
            TextView imageCountText;
            ImageView checkedIcon;

            public FolderViewHolder(View view) {
                folderCover = (RoundedImageView) view.findViewById(R.id.images_folder_bg);
                folderNameText = (TextView) view.findViewById(R.id.name);
                imageCountText = (TextView) view.findViewById(R.id.image_number);
                checkedIcon = (ImageView) view.findViewById(R.id.checked_image_view);
            }
        }
    }

}
