/*
 * Shows the signed-in user's shipping addresses and returns the one picked to the caller. onCreate
 * sends a signed "user.shipmentQuery" request. onSuccess parses the shipmentJson array, normalises
 * each entry, saves the list to AddressStore and displays it. Tapping a row returns its id with
 * RESULT_OK, and the add button opens AddressManagerActivity; on return the list is reloaded from
 * AddressStore rather than from the server.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.BaseNetActivity;
import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.AddressItem;
import com.dorsator.volley.net.ResponseBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AddressAdapter;
import unnamed.AddressStore;
import unnamed.ApiUrlBuilder;
import unnamed.JsonParser;
import unnamed.AddressListType;
import unnamed.Logger;

public class AddressListActivity extends BaseNetActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener
{

    /**
     * Backing list owned by this activity; showAddresses refills it in place, so the reference is
     * never replaced.
     */
    private List<AddressItem> addresses = new ArrayList<AddressItem>();
    private AddressAdapter adapter = null;
    private ListView list = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.act_addresslist);
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        findViewById(R.id.add_address).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        String api = ApiUrlBuilder.buildSignedUrl(
                "user.shipmentQuery", "", "", false);
        // The loading view is made visible before the request is queued under the tag
        // "addresslist".
        loadingView.setVisibility(View.VISIBLE);
        sendRequest("user.shipmentQuery", api, "addresslist");
    }

    private void showAddresses(List<AddressItem> addr)
    {
        // Clearing first means a null argument leaves the list empty as well as hidden.
        addresses.clear();
        if (addr != null)
        {
            addresses.addAll(addr);
            list.setVisibility(View.VISIBLE);
            if (adapter == null)
            {
                // The adapter is created once around the activity's list; later calls hand it the
                // new list through updateData.
                adapter = new AddressAdapter(this, addresses);
                list.setAdapter(adapter);
            }
            else
            {
                adapter.updateData(addr);
            }
        }
        else
        {
            list.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError(VolleyError error)
    {
        try
        {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ResponseBean response)
    {
        try
        {
            // "00" is the success code; any other code only shows the server message.
            if ("00".equals(response.errorcode))
            {
                if (!TextUtils.isEmpty(response.response))
                {
                    JSONObject json = new JSONObject(response.response);
                    // If shipmentJson is absent or not an array, get or the cast throws, and the
                    // catch below leaves the screen unchanged.
                    String shipmentJson = ((JSONArray) json.get("shipmentJson"))
                            .toString();
                    Type listType = new AddressListType().getType();

                    JsonParser parser = new JsonParser();
                    List<AddressItem> result = parser.fromJson(shipmentJson, listType);

                    if (result != null)
                    {
                        // A lone address is marked default with "1", whatever the server sent.
                        if (result.size() == 1)
                        {
                            result.get(0).isDefault = "1";
                        }
                        // Each address is cut down to its first run of digits, so "Block 5, Room
                        // 302" becomes "5"; an address with no digits is kept as it is.
                        Pattern p = Pattern.compile("(\\d+)");
                        Matcher match = null;
                        for (int i = 0; i < result.size(); i++)
                        {
                            // Every entry is stamped with the current login account before it is
                            // saved.
                            result.get(i).userAccount = DefaultApplication
                                    .getLoginAccount();
                            match = p.matcher(result.get(i).address);
                            if (match.find())
                            {
                                String temp = match.group();
                                if (!TextUtils.isEmpty(temp))
                                {
                                    result.get(i).address = temp;
                                }
                            }
                        }
                        // The normalised list is cached before display, and onActivityResult reads
                        // it back from the same store.
                        AddressStore.saveAddresses(result);
                    }
                    showAddresses(result);
                }

            }
            else
            {
                Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add_address:

                Intent i = new Intent(AddressListActivity.this,
                        AddressManagerActivity.class);

                String defaultId = "";
                if (addresses != null)
                {
                    // The first entry whose isDefault is "1" supplies the id passed as
                    // "defaultAddressid", or an empty string when none is default.
                    for (AddressItem address : addresses)
                    {
                        if (address.isDefault.equals("1"))
                        {
                            defaultId = address.id;
                            break;
                        }
                    }
                }
                i.putExtra("defaultAddressid", defaultId);

                startActivityForResult(i, 1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent i = new Intent();
        // position indexes addresses, which holds the same entries the adapter was last given.
        i.putExtra("id", addresses.get(position).id);

        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logVerbose("addresslist", "onActivityResult");
        List<AddressItem> result = AddressStore.getAddresses();
        // An empty or null cache leaves the current list on screen; the request and result codes
        // are not checked.
        if (result != null && result.size() > 0)
        {
            showAddresses(result);
        }

    }

    @Override
    public void onBackPressed()
    {
        // With exactly one address, leaving returns its id as if it had been tapped; otherwise no
        // result is set and the caller sees RESULT_CANCELED.
        if (addresses != null && addresses.size() == 1)
        {
            Intent i = new Intent();
            i.putExtra("id", addresses.get(0).id);

            setResult(RESULT_OK, i);
        }
        finish();
    }
}
