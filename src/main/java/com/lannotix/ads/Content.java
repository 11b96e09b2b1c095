package com.lannotix.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A piece of recommended content a placement can show in place of an ad. onAttached and
 * onDetached bracket the time its view is on screen.
 */
public interface Content {

    void onAttached();

    @NonNull
    String getContentType();

    @Nullable
    View createContentView(@Nullable ContentListener listener);

    void onDetached();
}
