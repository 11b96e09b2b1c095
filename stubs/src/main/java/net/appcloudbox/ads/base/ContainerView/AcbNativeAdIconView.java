// Stand-in for the ad SDK's ad icon view (net.appcloudbox AcbNativeAdIconView), which cannot be
// had: an image view that loads the icon at the given address with Glide.
package net.appcloudbox.ads.base.ContainerView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AcbNativeAdIconView extends ImageView {

    public AcbNativeAdIconView(Context context) {
        super(context);
    }

    public AcbNativeAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void aux(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context.getApplicationContext()).load(url).into(this);
        }
    }
}
