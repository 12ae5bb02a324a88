package app.core;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.view.Gravity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Drawer behavior: wider swipe edge and shoving back the content view
 */
public class DrawerController{

    public DrawerController(DrawerLayout layout) {
        this.drawerLayout = layout;
        setupDrawer();
    }

    /**
     * Attach drawer layout
     */
    private DrawerLayout drawerLayout;

    /**
     * Do some initialize on drawer layout
     */
    private void setupDrawer() {

        //Keep the right drawer locked closed
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        //Try to extend the drag area
        try{

            // Reads the layout's private left ViewDragHelper by field name. If the field is
            // absent, getDeclaredField throws and the default edge stays.
            Field edgeField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            edgeField.setAccessible(true);
            ViewDragHelper helper = (ViewDragHelper) edgeField.get(drawerLayout);

            Field edgeSize = helper.getClass().getDeclaredField("mEdgeSize");
            edgeSize.setAccessible(true);
            // Triples the swipe edge width, e.g. a 20 px edge becomes 60 px. Each controller built
            // on the same layout triples it again.
            edgeSize.setInt(helper, edgeSize.getInt(helper) * 3);
        }

        catch (Exception e){
            // Any reflection failure is only logged, and the drawer keeps working with its default
            // edge.
            e.printStackTrace();
        }

        //Add user's drawer listener here
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener(){

            /**
             * Dispatch the event to listener of change
             *
             * @param drawerState new drawer state
             */
            @Override
            public void onDrawerStateChanged(int drawerState) {
                // Listeners get code 3 for state changes, 0 for slides, 1 for opened and 2 for
                // closed.
                ViewActionDispatcher.getInstance().notifyListeners(3, drawerState);
            }

            /**
             * When user slides the drawer, do basic shoving here
             *
             * @param drawerView root of drawer view
             * @param slideOffset current slide step
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // drawerView must carry a non-null tag. "LEFT" picks the left animation, and any
                // other tag falls to the right branch.
                ViewActionDispatcher.getInstance().notifyListeners(0, drawerView, slideOffset);
                //Content view behind the drawers
                final View bookCover = drawerLayout.getChildAt(0);

                //Get fixed offset related to scale
                final float slideScaleFixed = 0.8f + 0.2f * (1.0f - slideOffset);

                //Setup drawer animation
                //Drawer slides in drawer from left
                if (drawerView.getTag().equals("LEFT")) {
                    // Goes from 0.3 when closed to 0 when open, so the drawer grows from 0.7 to
                    // 1.0 scale.
                    float slide = 0.3f * (1.0f - slideOffset);

                    ViewTransforms.setScaleX(drawerView, 1.0f - slide);
                    ViewTransforms.setScaleY(drawerView, 1.0f - slide);
                    // Equals 0.4 * slideOffset + 0.6, fading the drawer from 0.6 when closed to
                    // 1.0 when open.
                    ViewTransforms.setAlpha(drawerView, 0.4f * (1.0f - (1.0f - slideOffset)) + 0.6f);
                    // Pushes the content right by the open part of the drawer, e.g. a 300 px
                    // drawer at offset 0.5 shifts it 150 px.
                    ViewTransforms.setTranslationX(bookCover, drawerView.getMeasuredWidth() * (1.0f - (1.0f - slideOffset)));
                    // Pivot on the left edge so the content shrinks toward the side the drawer
                    // opens from.
                    ViewTransforms.setPivotX(bookCover,0);

                    int offset = bookCover.getMeasuredHeight() / 2;
                    ViewTransforms.setPivotY(bookCover, offset);
                    bookCover.invalidate();

                    // slideScaleFixed runs from 1.0 when closed to 0.8 when open, e.g. 0.9 at
                    // offset 0.5.
                    ViewTransforms.setScaleX(bookCover, slideScaleFixed);
                    ViewTransforms.setScaleY(bookCover, slideScaleFixed);
                }

                //Drawer slides in from right
                else {
                    // Negative shift moves the content left, away from the right drawer.
                    ViewTransforms.setTranslationX(bookCover, -drawerView.getMeasuredWidth() * slideOffset);
                    // Pivot on the right edge, mirroring the left branch.
                    ViewTransforms.setPivotX(bookCover, bookCover.getMeasuredWidth());
                    int offset = bookCover.getMeasuredHeight() / 2;
                    ViewTransforms.setPivotY(bookCover, offset);
                    bookCover.invalidate();
                    ViewTransforms.setScaleX(bookCover, slideScaleFixed);
                    ViewTransforms.setScaleY(bookCover, slideScaleFixed);
                }
            }

            /**
             * When the drawer opened, notify it on UI
             *
             * @param drawerView root of opened drawer
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                ViewActionDispatcher.getInstance().notifyListeners(1, drawerView);
            }

            /**
             * When the drawer closed, notify it to UI
             *
             * @param drawerView root of closed drawer
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                ViewActionDispatcher.getInstance().notifyListeners(2, drawerView);

                //Lock the right drawer, prevent it from being shoved open by user
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
    }

    /**
     * Call this method to open the attached drawer at left side
     */
    public void openDrawer(){
        drawerLayout.openDrawer(Gravity.LEFT);
        // Only the left side is unlocked; the right one stays locked.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    /**
     * Call this method to close all attached drawers
     */
    public void closeDrawer() {
        // Closing the right drawer here also re-locks it through onDrawerClosed.
        drawerLayout.closeDrawers();
    }
}
