/*
 * Hosts the favorites screen: a swipeable pager of favorite-list tabs under a sliding tab strip,
 * with an action-bar edit control that acts on whichever tab is on screen. setupViews builds the
 * pager, a fresh FavoriteTabAdapter and the tab strip. It runs on creation and again after each
 * login reported by LoginAwareActivity. The visible fragment is found through the adapter's
 * fragment cache, using the pager's current index, so clicks, back presses and fragment callbacks
 * reach only that tab. Fragments report item counts and edit-mode changes through
 * FavoriteEditListener, and the activity turns these into edit-item visibility, the item's label,
 * and locking of paging and tabs.
 */
package com.sankuai.android.favorite.rx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sankuai.android.favorite.BackInterceptor;
import com.sankuai.android.favorite.FavoriteR;
import com.sankuai.android.favorite.rx.adapter.FavoriteTabAdapter;
import com.sankuai.android.favorite.rx.config.DefaultFavoriteConfig;
import com.sankuai.android.favorite.rx.config.FavoriteConfig;
import com.sankuai.android.favorite.rx.fragment.FavoriteListFragment;
import com.sankuai.android.favorite.rx.listener.ActionClickHandler;
import com.sankuai.android.favorite.rx.listener.FavoriteEditListener;
import com.sankuai.android.favorite.view.FavoriteViewPager;
import com.sankuai.android.favorite.view.SlidingTabLayout;

public class FavoriteActivity extends LoginAwareActivity implements
        FavoriteEditListener {
    FavoriteConfig config;

    private FavoriteViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private FavoriteTabAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Edit action item. Every method that touches it checks for null, because page changes and
     * fragment callbacks can arrive before the options menu is built.
     */
    private MenuItem editMenuItem;

    /**
     * Click handler for the edit item's action view. It forwards the click to the visible fragment
     * when that fragment implements ActionClickHandler, and otherwise does nothing.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment fragment = currentFragment();
            if (fragment != null && fragment instanceof ActionClickHandler) {
                ((ActionClickHandler) fragment).onActionClick();
            }
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        config = DefaultFavoriteConfig.DEFAULT;

        setContentView(FavoriteR.layout.favorite_activity_main);

        getSupportActionBar().c(true);
        getSupportActionBar().e(true);
        getSupportActionBar().e(FavoriteR.string.favorite_cid);

        // Views are built before the login check, so the pager and adapter exist even while the
        // sign-in screen is shown. currentFragment needs pagerAdapter to be set.
        setupViews();

        // When signed out, the sign-in screen is opened on top. A successful login then calls
        // onLogin, which rebuilds the views, and a cancelled login finishes this activity.
        if (!isLoggedIn()) {
            navigateToSignIn();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return createEditMenu(menu);
    }

    /**
     * Called from onCreateOptionsMenu. Until then editMenuItem stays null.
     */
    public boolean createEditMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(FavoriteR.menu.favorite_edit_menu, menu);

        // Expects the inflated menu to contain this item with an action view. Clicks are taken
        // from that view rather than from the menu item itself.
        editMenuItem = menu.findItem(FavoriteR.id.recent_edit);
        editMenuItem.getActionView().setOnClickListener(editClickListener);

        return true;
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        // Rebuilds the pager after sign-in, so it gets a new FavoriteTabAdapter with an empty
        // fragment cache.
        setupViews();
    }

    private void setupViews() {
        tabLayout = (SlidingTabLayout) findViewById(FavoriteR.id.sliding_tab_layout);
        viewPager = (FavoriteViewPager) findViewById(FavoriteR.id.view_pager);

        // Each call makes a new adapter. After a rebuild, fragment lookups only see fragments that
        // this adapter has produced.
        pagerAdapter = new FavoriteTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setCustomTabView(FavoriteR.layout.favorite_tab_indicator_item,
                FavoriteR.id.indicator_text);
        tabLayout.setSelectedIndicatorThickness(getResources()
                .getDimensionPixelSize(
                        FavoriteR.dimen.favorite_list_viewpager_indicator_thickness));
        tabLayout
                .setSelectedIndicatorColors(getResources().getColor(
                        FavoriteR.color.favorite_tab_green_color));
        tabLayout.setDividerColors(getResources().getColor(
                android.R.color.transparent));
        tabLayout.setViewPager(viewPager);

        // Only onPageSelected does work. If the newly selected fragment is not in the cache yet,
        // the edit item keeps its previous state until onCountChanged arrives for that fragment.
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                /**
                 * 切换 fragment 时，更新 menu 的显示/隐藏状态
                 */
                Fragment fragment = pagerAdapter.getCachedFragment(position);
                if (fragment != null && fragment instanceof FavoriteListFragment) {
                    FavoriteListFragment listFragment = (FavoriteListFragment) fragment;
                    updateEditMenu(listFragment.getItemCount());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /**
     * Gives the visible fragment the first say. A BackInterceptor whose canPopBack returns false
     * has popBack called and the activity stays open. In every other case the default back
     * handling runs, and if that throws, the activity is finished instead, so back still leaves
     * the screen.
     */
    public void handleBackPressed() {
        Fragment fragment = currentFragment();
        if (fragment != null && fragment instanceof BackInterceptor) {
            BackInterceptor interceptor = (BackInterceptor) fragment;
            if (!interceptor.canPopBack()) {
                interceptor.popBack();
                return;
            }
        }

        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Returns null when the page at the pager's current index has not been created into the
     * adapter's cache yet. Every caller checks for null.
     */
    private Fragment currentFragment() {
        return pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
    }

    /**
     * Example: a count of 0 hides the edit item and a count of 3 shows it. Before the menu exists,
     * the call is dropped.
     */
    private void updateEditMenu(int count) {
        if (editMenuItem != null) {
            editMenuItem.setVisible(count > 0);
        }
    }

    /**
     * While editing, the label switches to the done text and both swiping and tab taps are turned
     * off. This stops the visible fragment from changing mid-edit, so the reference checks in the
     * callbacks below keep matching. Leaving edit mode restores both.
     */
    private void setEditMode(boolean editing) {
        if (editMenuItem == null) {
            return;
        }
        View editView = editMenuItem.getActionView();
        // The action view must contain a TextView with this id.
        TextView editText = (TextView) editView.findViewById(FavoriteR.id.edit);
        if (editing) {
            editText.setText(getString(FavoriteR.string.favorite_done));
            viewPager.setSlidingEnabled(false);
            tabLayout.setTabsEnabled(false);
        } else {
            editText.setText(getString(FavoriteR.string.favorite_edition));
            viewPager.setSlidingEnabled(true);
            tabLayout.setTabsEnabled(true);
        }
    }

    /**
     * Updates from fragments on other tabs are ignored, compared by reference. A background tab
     * refreshing its data therefore cannot show or hide the edit item for the visible tab.
     */
    @Override
    public void onCountChanged(Fragment fragment, int count) {
        Fragment currentFragment = currentFragment();
        if (currentFragment != null && currentFragment == fragment) {
            updateEditMenu(count);
        }
    }

    /**
     * Uses the same reference filter as onCountChanged: only the visible fragment can switch the
     * activity into or out of edit mode.
     */
    @Override
    public void onEditModeChanged(Fragment fragment, boolean isEdit) {
        Fragment currentFragment = currentFragment();
        if (currentFragment != null && currentFragment == fragment) {
            setEditMode(isEdit);
        }
    }
}
