/*
 * Hosts SelectImagesFragment so the user can pick images and hands the picked list back as the
 * activity result. onCreate builds an AspectJ join point and passes it, with the activity and
 * bundle, to PermissionAspect; onCreate_aroundBody0 takes those same three values and holds the
 * real setup. The selection lives in the static sSelectedImageList: it is seeded from the
 * launching intent, replaced whenever PhotoGridAdapter reports checked pictures, read by the
 * fragment through getSelectedImageList, and returned on back or when the fragment's OK button is
 * pressed.
 */
package com.quavivik.comment.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.comment.R;
import com.quavivik.league.view.input.model.ImageItem;
import com.quavivik.hsbase.activity.HSBaseActivity;

import java.util.ArrayList;

import app.core.OnCreateClosure;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.core.PermissionAspect;
import app.core.PhotoGridAdapter;

/**
 * 图片选择
 * <br>
 * 使用方法：
 * <br>
 * [{@link #start(Activity, String)}]跳转
 * <br>
 */
public class SelectImagesActivity extends HSBaseActivity implements PhotoGridAdapter.PictureCheckedListener {
    /**
     * Describes the execution of onCreate(Bundle); it is built once in the static initializer and
     * reused for every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    /**
     * Static, so it is shared by all instances of this activity and outlives any one of them;
     * getIntentData overwrites it on every create.
     */
    public static ArrayList<ImageItem> sSelectedImageList;

    // <editor-fold desc="JoinPoint">
	static {
		initJoinPoints();
	}
    private static void initJoinPoints() {
    	Factory joinPointFactory = new Factory("SelectImagesActivity.java", SelectImagesActivity.class);
    	onCreateJoinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("4", "onCreate", "com.quavivik.comment.input.SelectImagesActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 26);
    }
	/**
	 * Static, so it calls super.onCreate through callSuperOnCreate. The fragment is added only on
	 * a fresh start, because after recreation the FragmentManager restores the existing one and
	 * adding another would stack a second copy.
	 */
	public static final void onCreate_aroundBody0(SelectImagesActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
		activity.callSuperOnCreate(savedInstanceState);
    	
        activity.setContentView(R.layout.activity_select_images);
        activity.setTitle(activity.getString(R.string.my_picture));
        activity.getIntentData();
        if (savedInstanceState == null) {
            activity.getSupportFragmentManager().beginTransaction().add(R.id.container, SelectImagesFragment.newInstance()).commitAllowingStateLoss();
        }
    }
    // </editor-fold>

    // Runs the real onCreate body through the aspect's around advice
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Records this activity as both the executing object and the target, with the bundle
            // as the single argument.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect permissionAspect = PermissionAspect.getInstance();
            Object[] closureArgs = {this, savedInstanceState, joinPoint};
            permissionAspect.onActivityCreate(new OnCreateClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void getIntentData() {
        // Becomes null when the activity was opened with start(), which puts no picked-list extra;
        // the fragment's loadImages then replaces null with an empty list.
        sSelectedImageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("bundle_photo_picked_list");
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
    }

    @Override
    public void onBackPressed() {
        // Back returns the current selection with RESULT_OK rather than cancelling, under the same
        // key the fragment's OK button uses.
        Intent intent = new Intent();
        intent.putExtra("bundle_fragment_search_circle_history", sSelectedImageList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Seeds the selection with items; the caller gets the result in onActivityResult under
     * "bundle_fragment_search_circle_history".
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<ImageItem> items)
    {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra("bundle_photo_picked_list", items);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts without requesting a result and without a picked-list extra, so the selection starts
     * empty.
     */
    public static void start(Activity from, String title)
    {
        Intent intent = new Intent(from, SelectImagesActivity.class);
        intent.putExtra("bundle_images_folder_name", title);
        from.startActivity(intent);
    }

    /**
     * Callback from PhotoGridAdapter when the checked set changes; the OK button is refreshed only
     * when the fragment in the container is a SelectImagesFragment.
     */
    @Override
    public void onPictureChecked(ArrayList<ImageItem> images)
    {
        sSelectedImageList = images;

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f != null)
        {
            if(f instanceof SelectImagesFragment)
            {
                sSelectedImageList = images;
                ((SelectImagesFragment)f).updateOkButton();
            }
        }
    }

    public ArrayList<ImageItem> getSelectedImageList() {
        return sSelectedImageList;
    }

    /**
     * Writes the shared static field, so every instance sees the new list.
     */
    public void setSelectedImageList(ArrayList<ImageItem> list)
    {
        this.sSelectedImageList = list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreate body reach the superclass onCreate.
     */
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
