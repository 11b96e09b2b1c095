// Stand-in for the ad SDK's main image view (net.appcloudbox AcbNativeAdPrimaryView), which cannot
// be had: a frame holding one image view that loads the ad image at the given address with Glide.
package net.appcloudbox.ads.base.ContainerView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AcbNativeAdPrimaryView extends FrameLayout {

    private final ImageView imageView;

    public AcbNativeAdPrimaryView(Context context) {
        this(context, null);
    }

    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void aux(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context.getApplicationContext()).load(url).into(imageView);
        }
    }
}
