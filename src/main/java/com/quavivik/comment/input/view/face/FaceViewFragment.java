/*
 * Shows one pager page of faces as a grid. The page data travels in the arguments Bundle as a
 * Serializable and is read back in onCreate. FaceAdapter fills each cell with the face's asset
 * image, or the delete icon for the DELETE_ID entry. Clicks go to a FaceClickListener, either as a
 * delete or as the text "[name]". The listener is kept only in a field, so the owner must set it
 * on each new or restored fragment, as FaceView's PageAdapter does.
 */
package com.quavivik.comment.input.view.face;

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

import com.quavivik.comment.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.core.BaseListAdapter;

/**
 * 表情分页
 */
public class FaceViewFragment extends Fragment {

    public static final String ARG_PAGE_DATA = "face_page_data";

    private FacePageData pageData;
    /**
     * Not saved in the Bundle, so it is null after the fragment is recreated until setFaceListener
     * is called again.
     */
    private FaceClickListener listener;

    /**
     * 初始化Fragment
     *
     * @param pageData  分页内容
     */
    public FaceViewFragment newInstance(FacePageData pageData) {
        FaceViewFragment fragment = new FaceViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE_DATA, pageData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set only when the fragment is built through newInstance.
        pageData = (FacePageData) getArguments().getSerializable(ARG_PAGE_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.face_viewpager_item, null);
        GridView gridView = (GridView) view.findViewById(R.id.face_grid_view);
        // pageData.mFaces includes the trailing delete entry, so the grid shows it as its last
        // cell.
        gridView.setAdapter(new FaceAdapter(getActivity(), pageData.mFaces));
        return view;
    }

    /**
     * 列表项
     */
    public class FaceAdapter extends BaseListAdapter {

        public FaceAdapter(Context context, ArrayList<Face> list) {
            super(context, list);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.face, null);
            FaceHolder faceHolder = new FaceHolder();
            faceHolder.image = (ImageView) itemView.findViewById(R.id.face_image_view);
            itemView.setTag(faceHolder);
            return itemView;
        }

        @Override
        protected void bindView(View view, Object data, int position, ViewGroup parent) {
            bindFace(view, (Face) data, position, parent);
        }

        /**
         * 列项绑定
         */
        protected void bindFace(View view, final Face face, int position, ViewGroup parent) {
            FaceHolder faceHolder = (FaceHolder) view.getTag();
            String fileName = "";
            // The file name is built before the delete check, so for DELETE_ID it is built but
            // never used.
            if (face.mID >= FaceView.LARGE_ID_THRESHOLD) {
                fileName = FaceView.EMOTICON_PATH_PREFIX + face.mID + FaceView.SMALL_SUFFIX + FaceView.PNG_EXTENSION;
            } else {
                fileName = FaceView.EMOTICON_PATH_PREFIX + face.mID + FaceView.PNG_EXTENSION;
            }

            if (face.mID == FaceView.DELETE_ID) {
                faceHolder.image.setImageResource(R.drawable.btn_emote_delete);
            } else {
                try {
                    // If the asset cannot be opened, the exception is printed and the image view
                    // keeps what it showed before.
                    InputStream inputStream = getActivity().getAssets().open(fileName);
                    Drawable drawable = Drawable.createFromStream(inputStream, null);
                    faceHolder.image.setImageDrawable(drawable);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A new click listener is attached on every bind and captures this face, so a reused
            // row view always reports the face it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyFaceClicked();
                }

                /**
                 * 通知表情选中后的处理
                 */
                private void notifyFaceClicked() {
                    // With no listener set, clicks are ignored.
                    if (listener != null) {
                        if (face.mID == FaceView.DELETE_ID) {
                            listener.onDeleteClicked();
                        } else {
                            // Wrapping the name in brackets gives the same key form as the
                            // FaceInfos map, so parseFaces can turn the inserted text back into an
                            // image.
                            listener.onFaceSelected("[" + face.mName + "]");
                        }
                    }
                }
            });
        }

        class FaceHolder {
            ImageView image;
        }
    }

    /**
     * 表情点击后的处理事件
     */
    public interface FaceClickListener {

        /**
         * Receives the bracketed face text, such as "[smile]".
         */
        void onFaceSelected(String text);

        /**
         * Called when the delete cell at the end of a page is clicked.
         */
        void onDeleteClicked();
    }

    /**
     * 设置表情选中后的监听
     */
    public void setFaceListener(FaceClickListener listener) {
        this.listener = listener;
    }
}
