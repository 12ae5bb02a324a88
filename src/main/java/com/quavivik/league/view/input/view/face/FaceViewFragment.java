/*
 * Shows one page of faces as a grid and reports taps: the delete tile calls onDeleteClicked, and
 * any other face sends its bracketed name to onFaceClicked. Page data arrives through the fragment
 * arguments via newInstance, while the pager adapter sets the click listener separately, and the
 * listener is not kept across recreation.
 */
package com.quavivik.league.view.input.view.face;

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

import com.quavivik.league.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import common.BaseListAdapter;

public class FaceViewFragment extends Fragment {

  public static final String ARG_PAGE_DATA = "face_page_data";

  private FacePageData mPageData;

  /**
   * Listener notified when a face on this page is clicked
   */
  private FaceClickListener mClickListener;

  /**
   * The page data and its faces must be Serializable to go into the arguments bundle.
   */
  public FaceViewFragment newInstance(FacePageData faceData) {
    FaceViewFragment fragment = new FaceViewFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(ARG_PAGE_DATA, faceData);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Requires the arguments set by newInstance.
    mPageData = (FacePageData) getArguments().getSerializable(ARG_PAGE_DATA);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.face_viewpager_item, null);

    GridView faceGridView = (GridView) view.findViewById(R.id.face_grid_view);
    // The grid adapter gets this page's faces, with the delete tile last.
    FaceGridAdapter adapter = new FaceGridAdapter(getActivity(), mPageData.mFaces);
    faceGridView.setAdapter(adapter);

    return view;
  }

  public void setFaceClickListener(FaceClickListener listener) {
    // Until this is called, dispatchClick ignores taps.
    this.mClickListener = listener;
  }

  public class FaceGridAdapter extends BaseListAdapter<Face> {


    public FaceGridAdapter(Context context, ArrayList<Face> data) {
      super(context, data);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.face, null);

      FaceViewHolder viewHolder = new FaceViewHolder();
      viewHolder.mImage = (ImageView) view.findViewById(R.id.face_image_view);

      view.setTag(viewHolder);

      return view;
    }

    @Override
    protected void bindView(View view, final Face face, int position, ViewGroup parent) {
      FaceViewHolder h = (FaceViewHolder) view.getTag();

      String face_asset_path = "";
      // Uses the same naming rule as FaceView.buildFaceSpannable: id 120 maps to
      // emoticons/120_s.png and id 5 maps to emoticons/5.png.
      if (face.mID >= FaceView.LARGE_ID_THRESHOLD) {
        face_asset_path = FaceView.EMOTICON_DIR + face.mID + FaceView.SMALL_SUFFIX + FaceView.PNG_SUFFIX;
      } else {
        face_asset_path = FaceView.EMOTICON_DIR + face.mID + FaceView.PNG_SUFFIX;
      }

      // The delete tile shows a drawable resource instead of an asset file.
      if (face.mID == FaceView.DELETE_FACE_ID) {
        h.mImage.setImageResource(R.drawable.btn_emote_delete);
      } else {
        try {
          InputStream is = getActivity().getAssets().open(face_asset_path);
          Drawable d = Drawable.createFromStream(is, null);
          h.mImage.setImageDrawable(d);
          is.close();
        } catch (IOException e) {
          // A missing asset only prints the stack trace, and no image is set.
          e.printStackTrace();
        }
      }

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dispatchClick();
        }

        // The name is wrapped in brackets, the same key form that FaceInfos maps and that
        // buildFaceSpannable turns back into an image.
        private void dispatchClick() {
          if (mClickListener != null) {
            if (face.mID == FaceView.DELETE_FACE_ID) {
              mClickListener.onDeleteClicked();
            } else {
              mClickListener.onFaceClicked("[" + face.mName + "]");
            }
          }
        }
      });
    }

    class FaceViewHolder {
      ImageView mImage;
    }

  }


  /**
   * Face列表点击事件处理接口
   */
  public interface FaceClickListener {
    /**
     * 删除Face
     */
    public void onDeleteClicked();

    /**
     * 点击Face列表中的一个表情
     */
    public void onFaceClicked(String face);
  }

}
