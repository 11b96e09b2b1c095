package com.lannotix.ads;

import android.content.Context;
import android.support.annotation.Nullable;

import com.irg.app.framework.IRGApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the content creators, asks them whether their content may be shown, and hands out the
 * content of the first valid one. The answers arrive on the main thread, so a check made now serves
 * the next request. A creator hands out once per check.
 */
public class ContentManager {

    public interface ValidityCallback {
        void onResult(boolean isValid);
    }

    private static ContentManager instance;

    private final List<ContentCreator> creators = new ArrayList<>();
    private final Set<ContentCreator> validCreators = new HashSet<>();

    private final Context context;

    /** One manager per application context. */
    public static synchronized ContentManager getInstance() {
        Context context = IRGApplication.getContext();
        if (instance == null || instance.context != context) {
            instance = new ContentManager(context);
        }
        return instance;
    }

    private ContentManager(Context context) {
        this.context = context;
        creators.add(new BrowsingHistoryContentCreator());
    }

    /** Asks every creator again; done (may be null) hears each answer after it is kept. */
    public void checkValidity(@Nullable final ValidityCallback done) {
        for (final ContentCreator creator : creators) {
            creator.checkValid(new ValidityCallback() {
                @Override
                public void onResult(boolean isValid) {
                    if (isValid) {
                        validCreators.add(creator);
                    } else {
                        validCreators.remove(creator);
                    }
                    if (done != null) {
                        done.onResult(isValid);
                    }
                }
            });
        }
    }

    /** Content for the placement (e.g. "SmartLock"), or null when no creator is valid. */
    @Nullable
    public Content getContent(String placement) {
        for (ContentCreator creator : creators) {
            if (validCreators.remove(creator)) {
                return creator.createContent("content://" + context.getPackageName()
                        + ".content/" + placement + "/" + creator.getContentType());
            }
        }
        return null;
    }
}
