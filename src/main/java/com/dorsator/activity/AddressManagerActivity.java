/*
 * Edits a single shipping address and sends it to the server. onCreate picks add mode when the
 * "address_id" extra is empty, and edit mode otherwise, loading the entry from AddressStore.
 * submit validates the form, copies it into currentAddress and posts it as a URL-encoded
 * shipmentJson parameter to "user.shipment". onSuccess stores the returned id in AddressStore,
 * demotes the previous default when needed and finishes with RESULT_OK. The tag
 * "AddressManagerActivity" is shared by submit, onBackPressed and onDestroy, so the latter two can
 * cancel the request.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.app.BaseNetActivity;
import com.dorsator.app.DefaultApplication;
import com.dorsator.bean.AddressItem;
import com.dorsator.volley.net.ResponseBean;

import org.json.JSONObject;

import java.net.URLEncoder;

import unnamed.AddressStore;
import unnamed.ApiUrlBuilder;
import unnamed.Logger;

public class AddressManagerActivity extends BaseNetActivity implements
        View.OnClickListener
{
    private String addressId = "";
    /**
     * Id of the address that was default when the screen opened, passed in as "defaultAddressid";
     * onSuccess uses it to clear the old default.
     */
    private String defaultAddressId;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private ImageView defaultIcon;
    private TextView sexText;
    private TextView titleText;
    /**
     * The entry being added or edited; submit writes every form field into it, and the default
     * toggle changes it directly.
     */
    private AddressItem currentAddress = null;

    private int mode = 0;// 0为添加，1为编辑

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.addressmanager);
        initViews();
        addressId = getIntent().getStringExtra("address_id");
        defaultAddressId = getIntent().getStringExtra("defaultAddressid");
        Logger.logVerbose("AddressManagerActivity", "address_id:" + addressId + ";defaultAddressid:"
                + defaultAddressId);
        if (TextUtils.isEmpty(addressId))
        {
            // A new address starts as default with the pressed icon; setting_default can switch it
            // off.
            mode = 0;
            titleText.setText(getString(R.string.title_add_address));
            currentAddress = new AddressItem();
            currentAddress.isDefault = "1";
            defaultIcon.setBackgroundResource(R.drawable.address_default_press);
        }
        else
        {
            mode = 1;
            titleText.setText(getString(R.string.title_edit_address));
            loadAddress(addressId);
        }
    }

    private void loadAddress(String id)
    {
        // If the store has no entry for this id, a blank default address is used, but mode stays
        // 1, so submit still sends flag "2".
        currentAddress = AddressStore.getAddressById(id);
        if (currentAddress != null)
        {
            phoneEdit.setText(currentAddress.phone);
            addressEdit.setText(currentAddress.address);
            // A null name shows as empty text; a blank sex keeps the label's existing text.
            nameEdit.setText((currentAddress.name == null ? ""
                    : currentAddress.name));
            if (!TextUtils.isEmpty(currentAddress.sex))
            {
                sexText.setText(currentAddress.sex);
            }

            // Only the exact string "1" counts as default; any other value, null included, shows
            // the plain icon.
            if ("1".equals(currentAddress.isDefault))
            {
                defaultIcon.setBackgroundResource(R.drawable.address_default_press);
            }
            else
            {
                defaultIcon
                        .setBackgroundResource(R.drawable.address_default);
            }
        }
        else
        {
            currentAddress = new AddressItem();
            currentAddress.isDefault = "1";
            defaultIcon.setBackgroundResource(R.drawable.address_default_press);
        }
    }

    private void initViews()
    {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.conform).setOnClickListener(this);
        findViewById(R.id.setting_default).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        titleText = ((TextView) findViewById(R.id.title));
        nameEdit = ((EditText) findViewById(R.id.name));
        phoneEdit = ((EditText) findViewById(R.id.phone));
        addressEdit = ((EditText) findViewById(R.id.address));
        sexText = ((TextView) findViewById(R.id.txt_sex));

        defaultIcon = ((ImageView) findViewById(R.id.isdefault));

    }

    @Override
    public void onError(VolleyError error)
    {
        // The loading view is hidden on both outcomes, so the form can be submitted again.
        loadingView.setVisibility(View.GONE);
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseBean response)
    {
        loadingView.setVisibility(View.GONE);
        try
        {
            if ("00".equals(response.errorcode))
            {
                JSONObject result = new JSONObject(response.response);
                String temp = result.getString("result");
                // The body must carry result "0"; any other value shows a failure toast and keeps
                // the screen open. A missing "result" or "id" key throws JSONException, which is
                // caught below.
                if (TextUtils.isEmpty(temp) || !temp.equals("0"))
                {
                    Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String tempId = result.getString("id");
                // For a new address the server-assigned id replaces the placeholder "0"; an empty
                // id keeps the current one.
                if (!TextUtils.isEmpty(tempId))
                {
                    currentAddress.id = tempId;
                }
                AddressStore.saveAddress(currentAddress);
                Toast.makeText(this, "操作已提交", Toast.LENGTH_SHORT).show();
                // 编辑的正是原默认地址时，不能再把它改成非默认
                if (currentAddress.id != null && currentAddress.id.equals(defaultAddressId))
                {
                    defaultAddressId = null;
                }
                // Example: the old default is "12" and a new address saved as "15" is marked
                // default, so entry "12" is set to "0" in AddressStore. When "12" itself was
                // edited, defaultAddressId was cleared above and nothing is demoted.
                if (currentAddress.isDefault.equals("1")
                        && !TextUtils.isEmpty(defaultAddressId))
                {

					AddressStore.setDefaultAddress("0", defaultAddressId);
				}
                setResult(RESULT_OK);
                finish();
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

    public void submit()
    {
        if (TextUtils.isEmpty(nameEdit.getText())
                || TextUtils.isEmpty(addressEdit.getText())
                || TextUtils.isEmpty(phoneEdit.getText())
                || addressEdit.getText().length() == 0
                || phoneEdit.getText().length() == 0)
        {
            Toast.makeText(this, "数据不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Phone must be exactly 11 characters: a 10-character "1381234567" is rejected, and no
        // digit check is made.
        if (phoneEdit.getText().length() != 11)
        {
            Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        String flag = "1";
        // Add mode sends id "0" with flag "1" and stamps the login account; edit mode keeps the
        // loaded id and sends flag "2".
        if (mode == 0)
        {
            // 新增
            currentAddress.id = "0";
            currentAddress.userAccount = DefaultApplication.getLoginAccount();
            flag = "1";
        }
        else
        {
            // 修改
            flag = "2";
        }
        currentAddress.name = nameEdit.getText().toString();
        currentAddress.sex = sexText.getText().toString();

        currentAddress.address = addressEdit.getText().toString();

        // Only the sent copy is wrapped in the address_prefix and address_suffix strings;
        // currentAddress.address keeps the raw input, and that is what AddressStore saves on
        // success.
        String address = this.getString(R.string.address_prefix)
                + currentAddress.address + this.getString(R.string.address_suffix);
        currentAddress.phone = phoneEdit.getText().toString();
        // Name, sex, phone and address pass through escapeJson so their quotes and backslashes
        // stay inside the string values; the whole object is then URL-encoded with URLEncoder's
        // single-argument form, which uses the platform default charset.
        String apiParam = "&shipmentJson=" + URLEncoder.encode("{\"id\":\"" + currentAddress.id
                + "\",\"isDefault\":\"" + currentAddress.isDefault
                + "\",\"name\":\"" + escapeJson(currentAddress.name) + "\",\"sex\":\""
                + escapeJson(currentAddress.sex) + "\",\"phone\":\"" + escapeJson(currentAddress.phone)
                + "\",\"address\":\"" + escapeJson(address) + "\",\"flag\":\"" + flag
                + "\"}");
        String api = ApiUrlBuilder.buildSignedUrl(
                "user.shipment", apiParam, "", false);
        loadingView.setVisibility(View.VISIBLE);
        sendRequest("user.shipment", api, "AddressManagerActivity");
    }

    // Escapes user input for use inside a JSON string value
    private static String escapeJson(String value)
    {
        // JSONObject.quote returns the value wrapped in double quotes with special characters
        // escaped; the substring drops those outer quotes, so He said "hi" becomes He said \"hi\".
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    public void onBackPressed()
    {
        // The request is cancelled first; if the spinner was showing, this press only hides it,
        // and a second press leaves.
        cancelRequest("AddressManagerActivity");
        if (loadingView.getVisibility() == View.VISIBLE)
        {
            loadingView.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        cancelRequest("AddressManagerActivity");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.conform:
                submit();
                break;
            case R.id.setting_default:
                // "0" becomes "1", and any other value, null included, becomes "0".
                if ("0".equals(currentAddress.isDefault))
                {
                    currentAddress.isDefault = "1";
                    defaultIcon
                            .setBackgroundResource(R.drawable.address_default_press);
                }
                else
                {
                    currentAddress.isDefault = "0";
                    defaultIcon
                            .setBackgroundResource(R.drawable.address_default);
                }
                break;

            case R.id.rl_sex:
                Intent i = new Intent(AddressManagerActivity.this,
                        SexPopActivity.class);
                // "先生" selects 0 for the picker, other non-empty text selects 1, and empty text
                // defaults to 0.
                if (!TextUtils.isEmpty(sexText.getText()))
                {
                    if ("先生".equals(sexText.getText().toString()))
                    {
                        i.putExtra("sex", 0);
                    }
                    else
                    {
                        i.putExtra("sex", 1);
                    }
                }
                else
                {
                    i.putExtra("sex", 0);
                }
                startActivityForResult(i, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // rl_sex is the only launch from this screen, so requestCode is not checked; returned 0
        // sets sex_male, any other value sets sex_female, and a return without data leaves the
        // label unchanged.
        if (data != null)
        {
            int sex = data.getIntExtra("sex", 0);
            if (sex == 0)
            {
                sexText.setText(getString(R.string.sex_male));
            }
            else
            {
                sexText.setText(getString(R.string.sex_female));
            }
        }
    }
}
