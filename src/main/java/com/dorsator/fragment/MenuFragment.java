/*
 * Side menu with three fixed tabs (address, favorites, orders), a list of three menu rows and a
 * header that reflects the login state. Each selectable entry has a position number: the tabs are
 * 0 to 2 and the list rows are 3 to 5, which is the row index plus three. A click first removes
 * the highlight from the entry at the host activity's current position, then highlights the
 * clicked entry and reports the new position through the IntListener. A receiver for the
 * login-success action is registered in onCreate and removed in onDestroy, and it is given this
 * fragment.
 */
package com.dorsator.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsator.R;
import com.dorsator.activity.HomeActivity;
import com.dorsator.activity.LoginRegisterActivity;
import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntListener;
import unnamed.MenuLoginReceiver;
import unnamed.Logger;
import unnamed.MenuAdapter;
import unnamed.SharedPrefsHelper;

public class MenuFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

    /**
     * Lets code outside the class reach the private updateLoginState. That method touches the
     * header views, so it may only run after onCreateView has bound them.
     */
    public static void refreshFragment(MenuFragment fragment) {
        fragment.updateLoginState();
    }

    private TextView loginButton;
    private ListView menuList = null;
    private TextView homeTab;
    private TextView cartTab;
    private ImageView settingTab = null;

    /**
     * Created by the first refreshMenuList call and reused afterwards, so later refreshes only
     * notify it.
     */
    private MenuAdapter menuAdapter = null;
    /**
     * Receives the selected position number (0 to 5). It is set by the two-argument constructor
     * or, failing that, taken from the host activity in onAttach.
     */
    private IntListener listener = null;
    private HomeActivity activity = null;
    /**
     * Order matters here: the row at index i corresponds to position i + 3 in selectTab,
     * clearSelection and onItemClick.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    private TextView phoneText;
    private TextView nickNameText;

    /**
     * Parallel arrays: icons[i] and selectedIcons[i] are the normal and selected images for menu
     * row i.
     */
    private int[] icons = {
            R.drawable.menu_icon_address,
            R.drawable.menu_icon_favorites,
            R.drawable.menu_icon_order
    };
    private int[] selectedIcons = {
            R.drawable.menu_icon_address_pre,
            R.drawable.menu_icon_favorites_pre,
            R.drawable.menu_icon_order_pre
    };
    private MenuLoginReceiver loginReceiver;
    /**
     * Position highlighted when the view is first built. It stays 0 when the no-argument
     * constructor is used.
     */
    private int initialPosition = 0;

    public MenuFragment() {
        super();
    }

    /**
     * The system recreates fragments through the no-argument constructor, so the listener and
     * position passed here are lost on recreation. After that, onAttach falls back to the activity
     * as listener and the initial position reverts to 0.
     */
    @SuppressLint("ValidFragment")
    public MenuFragment(IntListener listener, int position) {
        super();
        this.listener = listener;
        this.initialPosition = position;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity; any other host throws a ClassCastException here.
        this.activity = (HomeActivity) activity;
        if (listener == null) {
            listener = this.activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("MenuFragment", "savedInstanceState");
        super.onCreate(savedInstanceState);
        initMenuItems();
        // onAttach sets activity before onCreate runs, so the receiver is normally registered. If
        // activity is null, registration is skipped, and onDestroy then skips unregistering
        // because loginReceiver stays null.
        if (activity != null) {
            loginReceiver = new MenuLoginReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.login.success");
            activity.registerReceiver(loginReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach clears activity, so the reference is still set here.
        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Builds the three rows with ids 0 to 2, each taking the icon pair at the same index.
     */
    private void initMenuItems() {
        MenuItem menuItem = new MenuItem();
        menuItem.id = 0;
        menuItem.name = "我的地址";
        menuItem.img = icons[0];
        menuItem.img_pre = selectedIcons[0];
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.id = 1;
        menuItem.name = "我的收藏";
        menuItem.img = icons[1];
        menuItem.img_pre = selectedIcons[1];
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.id = 2;
        menuItem.name = "订单";
        menuItem.img = icons[2];
        menuItem.img_pre = selectedIcons[2];
        menuItems.add(menuItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logVerbose("MenuFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_menu, null);
        menuList = (ListView) view.findViewById(R.id.menuList);
        refreshMenuList();
        menuList.setOnItemClickListener(this);
        loginButton = (TextView) view.findViewById(R.id.tvLoginBtn);
        phoneText = (TextView) view.findViewById(R.id.tvPhone);
        nickNameText = (TextView) view.findViewById(R.id.tvNickName);
        homeTab = (TextView) view.findViewById(R.id.tvAddressTab);
        homeTab.setOnClickListener(this);
        cartTab = (TextView) view.findViewById(R.id.tvOrderTab);
        cartTab.setOnClickListener(this);
        settingTab = (ImageView) view.findViewById(R.id.btFavorites);
        settingTab.setOnClickListener(this);
        // Both calls need the views bound above. selectTab clears position 0 and then highlights
        // initialPosition. For example, with initialPosition 4 it resets the address tab colour
        // and marks row 1 as selected.
        updateLoginState();
        selectTab(this.initialPosition, 0);
        return view;
    }

    private void updateLoginState() {
        // An empty or null login account counts as logged out, so only the login button is shown
        // and it gets the click listener. Otherwise the phone and nickname are read from the
        // "user_info_2" preferences.
        if (TextUtils.isEmpty(DefaultApplication.getLoginAccount())) {
            phoneText.setVisibility(View.GONE);
            nickNameText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this);
        } else {
            phoneText.setVisibility(View.VISIBLE);
            nickNameText.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            phoneText.setText(SharedPrefsHelper.getString("user_info_2", "phone"));
            String nickName = SharedPrefsHelper.getString("user_info_2", "nickName");
            // An empty stored nickname leaves the text view's existing text unchanged.
            if (!TextUtils.isEmpty(nickName)) {
                nickNameText.setText(nickName);
            }
        }
    }

    /**
     * The first call creates the adapter over menuItems and attaches it to the list. Later calls
     * only notify it of changed data.
     */
    private void refreshMenuList() {
        if (menuAdapter == null) {
            menuAdapter = new MenuAdapter(activity, menuItems);
            menuList.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the highlight from the activity's current position back to the address tab (position
     * 0).
     */
    public void refreshSelection() {
        int lastPosition = activity.getPosition();
        selectTab(0, lastPosition);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here until the next onAttach, selectTab, onClick and clearSelection would throw
        // NullPointerException, because each of them reads activity.
        activity = null;
    }

    /**
     * Clears the highlight at lastPosition, then highlights pos. The tab cases redraw the list
     * only when lastPosition is a row (above 2), because only then did clearSelection change a row
     * flag; the row cases always redraw. Positions outside 0 to 5 are ignored.
     */
    public void selectTab(int pos, int lastPosition) {
        clearSelection(lastPosition);
        switch (pos) {
            case 0:
                if (lastPosition > 2)
                    refreshMenuList();
                homeTab.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 1:
                if (lastPosition > 2)
                    refreshMenuList();
                settingTab.setBackgroundResource(R.drawable.favorites_selected);
                break;
            case 2:
                if (lastPosition > 2)
                    refreshMenuList();
                cartTab.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 3:
                menuItems.get(0).isSelect = true;
                refreshMenuList();
                break;
            case 4:
                menuItems.get(1).isSelect = true;
                refreshMenuList();
                break;
            case 5:
                menuItems.get(2).isSelect = true;
                refreshMenuList();
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // With no listener, every click is ignored, including the login button.
        if (listener != null) {
            // The current position is the entry to un-highlight. For example, tapping the orders
            // tab while at position 4 clears row 1's flag, redraws the list, colours the orders
            // tab white and reports 2.
            int position = activity.getPosition();
            switch (view.getId()) {
                case R.id.tvAddressTab:
                    clearSelection(position);
                    if (position > 2)
                        refreshMenuList();
                    homeTab.setTextColor(activity.getResources().getColor(R.color.white));
                    listener.onPositionSelected(0);
                    break;
                case R.id.btFavorites:
                    clearSelection(position);
                    if (position > 2)
                        refreshMenuList();
                    settingTab.setBackgroundResource(R.drawable.favorites_selected);
                    listener.onPositionSelected(1);
                    break;
                case R.id.tvOrderTab:
                    clearSelection(position);
                    if (position > 2)
                        refreshMenuList();
                    cartTab.setTextColor(activity.getResources().getColor(R.color.white));
                    listener.onPositionSelected(2);
                    break;
                case R.id.tvLoginBtn:
                    // Opens the login screen without changing any highlight or reporting a
                    // position.
                    LoginRegisterActivity.launchLogin(activity);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (listener != null) {
            // pos is the row index 0 to 2. For example, tapping the third row marks menuItems[2]
            // as selected and reports position 5.
            clearSelection(activity.getPosition());
            menuItems.get(pos).isSelect = true;
            refreshMenuList();
            listener.onPositionSelected(pos + 3);
        }

    }

    /**
     * Reverses the highlight for lastPosition. Tabs get their normal colour or background at once,
     * but rows only have their flag reset, so the caller must redraw the list.
     */
    private void clearSelection(int lastPosition) {
        switch (lastPosition) {
            case 0:
                homeTab.setTextColor(activity.getResources()
                        .getColor(R.color.tabText));
                break;
            case 1:
                settingTab.setBackgroundResource(R.drawable.favorites_unselected);
                break;
            case 2:
                cartTab.setTextColor(activity.getResources()
                        .getColor(R.color.tabText));
                break;
            case 3:
                menuItems.get(0).isSelect = false;
                break;
            case 4:
                menuItems.get(1).isSelect = false;
                break;
            case 5:
                menuItems.get(2).isSelect = false;
                break;
            default:
                break;
        }
    }
}
