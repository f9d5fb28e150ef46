/*
 * Runs the app's main screen: a sliding side menu plus one content area that shows one of six
 * pages, chosen by a position from 0 to 5. The starting position comes from the "pos" intent
 * extra. onPositionSelected, the IntListener callback, switches pages by hiding the current
 * fragment and showing the target, or creating it on first use, all in one transaction. Each page
 * has its own field, and currentFragment points at the visible one, which is saved and restored
 * under "mContent". Back presses go to the current page's fragment first and otherwise exit the
 * app, and onCreate asks for an update when a stored value differs from the installed version
 * code.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.BaseNetFragment;
import com.dorsator.app.DefaultApplication;
import com.dorsator.fragment.AddressFragment;
import com.dorsator.fragment.CollectFragment;
import com.dorsator.fragment.HomeFragment;
import com.dorsator.fragment.MenuFragment;
import com.dorsator.fragment.OrderFragment;
import com.dorsator.fragment.SettingFragment;
import com.dorsator.fragment.ShopCarFragment;
import com.dorsator.view.slidemenu.SlidingMenu;
import com.dorsator.volley.net.NetSlidingFrafmentActivity;
import com.dorsator.volley.net.ResponseBean;

import unnamed.ApiUrlBuilder;
import unnamed.BusRegistry;
import unnamed.HomePostRunnable;
import unnamed.IntListener;
import unnamed.Logger;
import unnamed.SharedPrefsHelper;
import unnamed.UpdateErrorListener;
import unnamed.UpdateSuccessListener;

public class HomeActivity extends NetSlidingFrafmentActivity implements IntListener {

    private SlidingMenu slidingMenu = null;
    /**
     * Page index: 0 HomeFragment, 1 SettingFragment, 2 ShopCarFragment, 3 AddressFragment, 4
     * CollectFragment, 5 OrderFragment, matching the switch cases in createFragment, switchToPage
     * and onBackPressed.
     */
    private volatile int position = 0;
    /**
     * True only when position 5 was requested. It is passed to OrderFragment when that fragment is
     * built and then cleared, so it affects only that first construction.
     */
    private boolean openOrderPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("base", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BusRegistry.register(this);
        position = getIntent().getIntExtra("pos", 0);
        // For example, "pos" 5 sets it to true, and any other value, including the default 0, sets
        // it to false.
        openOrderPage = position == 5;
        initSlidingMenu(savedInstanceState);
        checkAppUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only records the new position and flag; this method does not switch pages itself.
        this.position = intent.getIntExtra("pos", 0);
        openOrderPage = position == 5;
    }

    private void checkAppUpdate() {
        // The request is skipped only when the stored "update_op" equals the installed version
        // code. With the default 0 and a version code of 12, the request is sent.
        int saveValue = SharedPrefsHelper.getInt("device", "update_op", 0);
        int op = readVersionCode();
        if (saveValue != op) {
            String params = "&id=111";
            String url = ApiUrlBuilder.buildSignedUrl("app.updateVersion", params, "", false);
            // This reply is handled by its own success and error listeners.
            sendRequestWithCallbacks("app.updateVersion", url, "base", new UpdateSuccessListener(this), new UpdateErrorListener(this));
        }
    }

    /**
     * Returns 0 if the package lookup fails, which differs from any nonzero stored value and so
     * triggers the update request.
     */
    private int readVersionCode() {
        int verCode = 0;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            verCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    private Fragment menuFragment;
    private void initSlidingMenu(Bundle savedInstanceState) {
        // A layout without menu_frame gets the menu as the swipeable behind view. A layout that
        // already contains menu_frame shows the menu in place, so the behind view is an empty View
        // and sliding is turned off.
        if (findViewById(R.id.menu_frame) == null) {
            setBehindContentView(R.layout.menu_frame);
            this.getSlidingMenu().setSlidingEnabled(true);
            this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            this.setBehindContentView(new View(this));
            this.getSlidingMenu().setSlidingEnabled(false);
            this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }

        // currentFragment is read back from the key that onSaveInstanceState(Bundle) writes.
        if (savedInstanceState != null) {
            currentFragment = (BaseNetFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
            // 菜单也已随状态恢复，不再添加第二个
            menuFragment = getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }
        // A new page fragment is built only when none was restored.
        if (currentFragment == null) {
            createFragment(position);
        }
        if (menuFragment == null) {
            menuFragment = new MenuFragment(this, position);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.menu_frame, menuFragment)
                    .commit();
        }

        slidingMenu = this.getSlidingMenu();
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);

        slidingMenu.setBehindScrollScale(0.25f);
        slidingMenu.setFadeDegree(0.25f);
    }

    /**
     * slidingMenu is assigned only at the end of initSlidingMenu, so calls made before then are
     * ignored.
     */
    public void addIgnoredView(View v) {
        if(slidingMenu != null)
            slidingMenu.addIgnoredView(v);
    }

    public void removeIgnoredView(View v) {
        if(slidingMenu != null)
            slidingMenu.removeIgnoredView(v);
    }

    private BaseNetFragment currentFragment;
    private BaseNetFragment shopCarFragment;
    private BaseNetFragment orderFragment;
    private BaseNetFragment collectFragment;
    private BaseNetFragment settingFragment;
    private BaseNetFragment addressFragment;
    private BaseNetFragment homeFragment;

    /**
     * Each case fills both the page field and currentFragment, so switchToPage later treats that
     * page as existing and shows it instead of adding a copy. A pos outside 0 to 5 matches no
     * case.
     */
    private void createFragment(int pos) {
        switch(pos) {
            case 0:
                homeFragment = new HomeFragment(this);
                currentFragment = homeFragment;
                break;
            case 1:
                settingFragment = new SettingFragment(this);
                currentFragment = settingFragment;
                break;
            case 2:
                shopCarFragment = new ShopCarFragment(this);
                currentFragment = shopCarFragment;
                break;
            case 3:
                addressFragment = new AddressFragment(this);
                currentFragment = addressFragment;
                break;
            case 4:
                collectFragment = new CollectFragment(this);
                currentFragment = collectFragment;
                break;
            case 5:
                orderFragment = new OrderFragment(this, openOrderPage);
                currentFragment = orderFragment;
                openOrderPage = false;
                break;
        }
        // Uses the same container that switchToPage adds new pages to.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_view, currentFragment).commit();
    }

    /**
     * Builds one transaction that hides the current page, then either adds a new fragment on a
     * first visit or shows the stored one. For example, from home, the first switch to 2 hides
     * home and adds a new ShopCarFragment; a later switch from home to 2 hides home and shows that
     * same instance. Choosing the page already visible leaves changed false, so the transaction is
     * never committed.
     */
    public void switchToPage(int pos) {
        Logger.logVerbose("base", "pos:" + pos);
        boolean changed = false;
        boolean addNew = false;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch(pos) {
            case 0:
                if(currentFragment != homeFragment) {
                    transaction.hide(currentFragment);
                    changed = true;
                    if(homeFragment == null) {
                        homeFragment = new HomeFragment(this);
                        addNew = true;
                    }
                    currentFragment = homeFragment;
                }
                break;
            case 1:
                if(currentFragment != settingFragment) {
                    transaction.hide(currentFragment);
                    changed = true;
                    if(settingFragment == null) {
                        settingFragment = new SettingFragment(this);
                        addNew = true;
                    }
                    currentFragment = settingFragment;
                }
                break;
            case 2:
                if(currentFragment != shopCarFragment) {
                    transaction.hide(currentFragment);
                    changed = true;
                    if(shopCarFragment == null) {
                        shopCarFragment = new ShopCarFragment(this);
                        addNew = true;
                    }
                    currentFragment = shopCarFragment;
                }
                break;
            case 3:
                if(currentFragment != addressFragment) {
                    transaction.hide(currentFragment);
                    changed = true;
                    if(addressFragment == null) {
                        addressFragment = new AddressFragment(this);
                        addNew = true;
                    }
                    currentFragment = addressFragment;
                }
                break;
            case 4:
                if(currentFragment != collectFragment) {
                    transaction.hide(currentFragment);
                    changed = true;
                    if(collectFragment == null) {
                        collectFragment = new CollectFragment(this);
                        addNew = true;
                    }
                    currentFragment = collectFragment;
                }
                break;
            case 5:
                if(currentFragment != orderFragment) {
                    transaction.hide(currentFragment);
                    changed = true;
                    if(orderFragment == null) {
                        // Same one-time use of openOrderPage as in createFragment.
                        orderFragment = new OrderFragment(this, openOrderPage);
                        openOrderPage = false;
                        addNew = true;
                    }
                    currentFragment = orderFragment;
                }
                break;
        }
        if(changed) {
            // Only a page that is shown again gets onVisibilityChanged(true); a newly added page
            // does not, and the page being hidden is not told here.
            if(addNew) {
                transaction.add(R.id.fragment_container_view, currentFragment).commit();
            } else {
                transaction.show(currentFragment).commit();
                currentFragment.onVisibilityChanged(true);
            }
            // Runs HomePostRunnable 50 ms after a switch, on the looper of the thread that called
            // this method.
            new Handler().postDelayed(new HomePostRunnable(this), 50);
        }
    }

    /**
     * Empty: any response that reaches these two callbacks is ignored.
     */
    @Override
    public void onSuccess(ResponseBean response) {

    }

    @Override
    public void onError(VolleyError error) {

    }

    /**
     * Assumes menuFragment is a MenuFragment, as initSlidingMenu creates it. Refreshes the menu's
     * selection before moving to page 0.
     */
    public void resetToHome() {
        ((MenuFragment)menuFragment).refreshSelection();
        position = 0;
        switchToPage(0);
    }

    @Override
    public void onPositionSelected(int position) {
        // Position is stored first because onBackPressed picks the fragment by position, not by
        // currentFragment.
        this.position = position;
        toggle();
        switchToPage(position);
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Back goes to the fragment for the current position. If that fragment is null or cannot go
     * back, the whole app exits through DefaultApplication instead of calling super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        boolean res = false;
        switch(this.position) {
            case 0:
                if(homeFragment != null && homeFragment.canGoBack()) {
                    homeFragment.goBack();
                    res = true;
                }
                break;
            case 1:
                if(settingFragment != null && settingFragment.canGoBack()) {
                    settingFragment.goBack();
                    res = true;
                }
                break;
            case 2:
                if(shopCarFragment != null && shopCarFragment.canGoBack()) {
                    shopCarFragment.goBack();
                    res = true;
                }
                break;
            case 3:
                if(addressFragment != null && addressFragment.canGoBack()) {
                    addressFragment.goBack();
                    res = true;
                }
                break;
            case 4:
                if(collectFragment != null && collectFragment.canGoBack()) {
                    collectFragment.goBack();
                    res = true;
                }
                break;
            case 5:
                if(orderFragment != null && orderFragment.canGoBack()) {
                    orderFragment.goBack();
                    res = true;
                }
                break;
        }
        if(!res) {
            DefaultApplication.getInstance().exit();
        }
    }

    /**
     * Only logs; the visible page is saved by the single-argument overload below.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        Logger.logVerbose("base", "onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)");
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }

    /**
     * These lifecycle overrides only log under the "base" tag and then call super.
     */
    @Override
    protected void onStart() {
        Logger.logVerbose("base", "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.logVerbose("base", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.logVerbose("base", "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.logVerbose("base", "onDestroy");
        super.onDestroy();
        BusRegistry.unregister(this);
    }

    @Override
    protected void onRestart() {
        Logger.logVerbose("base", "onRestart");
        super.onRestart();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        Logger.logVerbose("base", "onAttachFragment");
        super.onAttachFragment(fragment);
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        Logger.logVerbose("base", "onAttachFragment(android.app.Fragment fragment)");
        super.onAttachFragment(fragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.logVerbose("base", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Saves the visible page under "mContent", the key initSlidingMenu reads back. putFragment
        // needs currentFragment to be attached to this fragment manager.
        getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
    }

}
