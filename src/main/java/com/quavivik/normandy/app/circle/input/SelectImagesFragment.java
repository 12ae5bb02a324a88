/*
 * Shows device pictures in a grid for picking, lets the user switch album through a popup, and
 * finishes the host activity with the picked list. onCreateView caches the host in a static field
 * and wires the views. onStart starts loadImages, which runs a scan and hands the loading to
 * LoadImagesTask on TaskExecutor; tapping the album view opens a popup whose folder list
 * LoadFoldersTask fills. The static accessors expose private state to those tasks and listeners,
 * while the selection itself lives in the activity's static list and is reached through the cached
 * activity.
 */
package com.quavivik.normandy.app.circle.input;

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
import com.quavivik.normandy.R;
import com.quavivik.normandy.view.SelectImagesView;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import common.CircleImage;
import common.DensityUtils;
import common.DataStatus;
import common.FolderClickListener;
import common.ImageFolder;
import common.ImageLoader;
import common.ImagePicker;
import common.ImageScanner;
import common.ItemAdapter;
import common.LoadFoldersTask;
import common.LoadImagesTask;
import common.TaskExecutor;

public class SelectImagesFragment extends Fragment implements View.OnClickListener {

    /**
     * Static and reassigned in each onCreateView; loadImages, updateOkButton and onClick all go
     * through it, so they depend on onCreateView having run first.
     */
    private static SelectImagesActivity activity;

    private ArrayList<CircleImage> imageList;
    private ImagePicker imagePicker;
    private View albumView;
    private TextView albumText;
    private Button selectButton;
    private GridView pictureGrid;
    private PopupWindow folderPopup;
    private View rootView;
    /**
     * Public; set to the shared ImageScanner instance only once loadImages has run.
     */
    public ImageScanner imageScanner;
    /**
     * 当前选中的文件夹
     */
    private int currentFolder = 0;
    private DataRequestView dataRequestView;

    /**
     * These static accessors take the fragment as an argument so that outside classes, such as the
     * load tasks and the folder click listener, can read and set its private fields.
     */
    public static PopupWindow getPopupWindow(SelectImagesFragment classItemFragment) {
        return classItemFragment.folderPopup;
    }

    public static TextView getAlbumText(SelectImagesFragment classItemFragment) {
        return classItemFragment.albumText;
    }

    /**
     * Returns the value it stored so a caller can use it in the same expression.
     */
    public static int setCurrentFolder(SelectImagesFragment classItemFragment, int currentFolder) {
        classItemFragment.currentFolder = currentFolder;
        return currentFolder;
    }

    public static ImagePicker getImagePicker(SelectImagesFragment classItemFragment) {
        return classItemFragment.imagePicker;
    }

    public static ImagePicker setImagePicker(SelectImagesFragment classItemFragment, ImagePicker imagePicker) {
        classItemFragment.imagePicker = imagePicker;
        return imagePicker;
    }

    public static GridView getGridView(SelectImagesFragment classItemFragment) {
        return classItemFragment.pictureGrid;
    }

    public static Button getSelectButton(SelectImagesFragment classItemFragment) {
        return classItemFragment.selectButton;
    }

    public static DataRequestView getDataRequestView(SelectImagesFragment classItemFragment) {
        return classItemFragment.dataRequestView;
    }

    public static SelectImagesActivity getSelectActivity() {
        return activity;
    }

    public static int getCurrentFolder(SelectImagesFragment classItemFragment) {
        return classItemFragment.currentFolder;
    }


    public static SelectImagesFragment newInstance() {
        SelectImagesFragment fragment = new SelectImagesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_select_images, null);
        rootView = view;
        // The host must be SelectImagesActivity; any other activity makes this cast throw.
        activity = (SelectImagesActivity) getActivity();
        findViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs while the grid has no adapter, so returning to the screen keeps the album picked.
        if (pictureGrid.getAdapter() == null) {
            loadImages();
        }
    }

    private void findViews(View view) {
        pictureGrid = (GridView) view.findViewById(R.id.select_picture_girdview);
        albumText = (TextView) view.findViewById(R.id.my_album_textview);
        albumView = view.findViewById(R.id.my_album_view);
        selectButton = (Button) view.findViewById(R.id.select_ok_button);
        dataRequestView = (DataRequestView) view.findViewById(R.id.data_request_view);
    }

    private void bindListeners() {
        selectButton.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }


    public void loadImages() {
        imageList = new ArrayList<>();
        imageList.clear();
        // With start() no list extra is passed, so an empty list is created here; updateOkButton
        // and onClick call size() on it and need it to be non-null.
        if (activity.getSelectedImageList() == null) {
            activity.setSelectedImageList(new ArrayList<CircleImage>());
        }
        imageScanner = ImageScanner.getInstance();
        imageScanner.scan(getActivity());
        // The loading view is shown before the task is queued. The task receives this fragment so
        // it can reach the grid, picker and loading view through the static accessors.
        dataRequestView.setStatus(DataStatus.STATUS_LOADING);
        TaskExecutor.execute(new LoadImagesTask(this, null));
    }


    public void updateOkButton() {
        // Enabled only with at least one pick. The label is the OK string followed by count/limit;
        // for example, 3 picks with a limit of 9 appends 3/9.
        selectButton.setEnabled(activity.getSelectedImageList().size() > 0);
        selectButton.setText(String.format(getString(R.string.dialog_ok) + "%s/%s", activity.getSelectedImageList().size(), SelectImagesView.maxImageCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_album_view:
                showFolderPopup();
                break;
            case R.id.select_ok_button:
                // Repeats the button's enabled rule, then returns the list under the same key that
                // the activity's Back handler uses.
                if (activity.getSelectedImageList().size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("bundle_fragment_search_circle_history", activity.getSelectedImageList());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示文件夹选择PopupWindow
     */
    private void showFolderPopup() {
        // Builds a new popup on every tap and stores it in folderPopup, which getPopupWindow
        // exposes so the folder listener can reach the popup that is showing.
        View folderView = getActivity().getLayoutInflater().inflate(R.layout.activity_select_image_folders, null);
        ListView folderListView = (ListView) folderView.findViewById(R.id.select_picture_folder_listview);
        DataRequestView folderDataRequestView = (DataRequestView) folderView.findViewById(R.id.data_request_folder_view);
        folderView.setFocusable(true);
        folderView.setFocusableInTouchMode(true);
        folderPopup = new PopupWindow(folderView);
        folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is the screen height minus 72 dp converted to pixels, which leaves that strip of
        // the screen uncovered below the popup.
        folderPopup.setHeight(DensityUtils.getScreenSize(getActivity()).y - DensityUtils.dip2px(getActivity(), 72.0F));
        folderPopup.setTouchable(true);
        folderPopup.setFocusable(true);
        // Setting outside-touchable together with a background drawable lets touches outside the
        // content dismiss the popup; the drawable is black at alpha 0xb0.
        folderPopup.setOutsideTouchable(true);
        folderPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Anchored at the top-left of the window, using the container view found in this
        // fragment's root to get a window token.
        folderPopup.showAtLocation(rootView.findViewById(R.id.container), Gravity.TOP | Gravity.LEFT, 0, 0);
        folderDataRequestView.setStatus(DataStatus.STATUS_LOADING);
        // Folders load off the main thread; the task receives the list view and the popup's own
        // loading view so it can fill the list and update that view.
        TaskExecutor.execute(new LoadFoldersTask(this, null, folderListView, folderDataRequestView));
    }

    /**
     * Non-static inner class so each row can read this fragment's currentFolder through
     * getCurrentFolder.
     */
    public class FolderAdapter extends ItemAdapter<ImageFolder> {
        public FolderAdapter(Context context, List<ImageFolder> folders) {
            super(context, folders);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup container, int viewType) {
            View view = inflater.inflate(R.layout.item_select_folder, null);
            // The holder is stored as the view's tag so binding a recycled row skips the
            // findViewById lookups.
            FolderViewHolder holder = new FolderViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindItemView(View view, ImageFolder folder, int position, ViewGroup container) {
            FolderViewHolder holder = (FolderViewHolder) view.getTag();
            holder.nameText.setText(folder.name);
            // A folder of 12 images shows as (12).
            holder.countText.setText(String.format("(%d)", folder.count));
            // Only the row whose position equals currentFolder shows the check mark; all other
            // rows hide it with GONE.
            holder.checkedView.setVisibility(position == getCurrentFolder(SelectImagesFragment.this) ? View.VISIBLE : View.GONE);

            // The cover is loaded only when the folder has images, from the first image's path as
            // a file URI.
            if (folder.images.size() > 0) {
                ImageLoader.display("file://" + folder.images.get(0).path, holder.folderCover);
            }
            // The listener is replaced on each bind so a recycled row points at its current folder
            // and position.
            view.setOnClickListener(new FolderClickListener(this, folder, position));
        }

        class FolderViewHolder {

            RoundedImageView folderCover;
            TextView nameText;
            TextView countText;
            ImageView checkedView;

            public FolderViewHolder(View view) {
                folderCover = (RoundedImageView) view.findViewById(R.id.images_folder_bg);
                nameText = (TextView) view.findViewById(R.id.name);
                countText = (TextView) view.findViewById(R.id.image_number);
                checkedView = (ImageView) view.findViewById(R.id.checked_image_view);
            }
        }

    }
}
