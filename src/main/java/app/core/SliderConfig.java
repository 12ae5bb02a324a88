package app.core;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class SliderConfig extends BulbItemBase {
    public int duration = 3000;
    public BaseSliderView.ScaleType scaleType;

    public SliderConfig() {
        this.scaleType = BaseSliderView.ScaleType.Fit;
    }
}
