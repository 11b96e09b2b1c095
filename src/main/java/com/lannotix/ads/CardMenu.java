package com.lannotix.ads;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.dravovel.cn.R;

/**
 * The popup of a card's setting view: Ignore runs the first runnable, Never show the second.
 */
public class CardMenu {
    private final Context context;

    public CardMenu(Context context) {
        this.context = context;
    }

    public void show(View anchor, final Runnable onIgnore, final Runnable onNeverShow) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenu().add(0, 1, 0, R.string.security_card_menu_ignore);
        popup.getMenu().add(0, 2, 1, R.string.security_card_menu_never_show);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                (item.getItemId() == 1 ? onIgnore : onNeverShow).run();
                return true;
            }
        });
        popup.show();
    }
}
