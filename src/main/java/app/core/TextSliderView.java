/*
 * Builds one slide for the daimajia slider library by inflating its text layout, filling the
 * description view from the base class's stored description, and passing the image view to the
 * base class.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * Slider view showing an image with a description text.
 */
public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context){
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_text,null);
        ImageView target = (ImageView)v.findViewById(R.id.daimajia_slider_image);
        TextView description = (TextView)v.findViewById(R.id.description);
        description.setText(getDescription());
        // Image loading and event binding are left to BaseSliderView through this call.
        bindEventAndShow(v,target);
        return v;
    }
}
