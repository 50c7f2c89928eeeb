/*
 * Adds all three tab fragments once into one container and switches tabs by hiding and showing
 * them, so none is recreated on a switch. The selected tab's label takes the main color and the
 * others turn gray. Back is offered first to the shop fragment's own navigation when that tab is
 * visible and can go back.
 */
package com.quavilio.anpin.ui.activity;

import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyrenix.project_base.BaseActivity;
import com.quavilio.anpin.R;
import com.quavilio.anpin.ui.fragment.MyselfFragment;
import com.quavilio.anpin.ui.fragment.NewFriendFragment;
import com.quavilio.anpin.ui.fragment.ShoppingFragment;

/** The three tabs: shop, new friends, me. */
public class MainActivity extends BaseActivity {
    private final ShoppingFragment shop = new ShoppingFragment();
    /**
     * tabs and tabIds are parallel arrays: position i pairs a fragment with its label view.
     */
    private final Fragment[] tabs = {shop, new NewFriendFragment(), new MyselfFragment()};
    private final int[] tabIds = {R.id.tv_tab_shop, R.id.tv_tab_friend, R.id.tv_tab_me};

    @Override
    public int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            t.add(R.id.fl_content, tabs[i]);
            // The loop index is copied because the lambda needs an effectively final value.
            int index = i;
            findViewById(tabIds[i]).setOnClickListener(v -> showTab(index));
        }
        // commitNow attaches every fragment before showTab(0) runs its own transaction on them.
        t.commitNow();
        showTab(0);
    }

    private void showTab(int index) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) t.show(tabs[i]); else t.hide(tabs[i]);
            ((TextView) findViewById(tabIds[i])).setTextColor(i == index
                    ? ContextCompat.getColor(this, R.color.color_main) : Color.GRAY);
        }
        t.commitNow();
    }

    @Override
    public void onBackPressed() {
        // isVisible is false while the shop tab is hidden, so Back on another tab goes straight to
        // the default behavior.
        if (shop.isVisible() && shop.canGoback()) {
            shop.goback();
        } else {
            super.onBackPressed();
        }
    }
}
