package com.dorsator.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsator.R;

/**
 * An input row of the login page: a text on the left (R.id.tv_left; the SMS row uses it as the
 * "get code" button) and the input field. XML attributes: leftText, android:hint,
 * android:inputType, isPassword.
 */
public class ConfirmInputItem extends LinearLayout {
    private final TextView tv_left;
    private final EditText input;
    private EditText switchFocusText;

    public ConfirmInputItem(Context context) {
        this(context, null);
    }

    public ConfirmInputItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.input_confirm_item, this, true);
        tv_left = (TextView) findViewById(R.id.tv_left);
        input = (EditText) findViewById(R.id.et_input);
        // several rows share the inner ids: their texts are not kept in the saved view state
        input.setSaveEnabled(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfirmInputItem);
        tv_left.setText(a.getText(R.styleable.ConfirmInputItem_leftText));
        input.setHint(a.getText(R.styleable.ConfirmInputItem_android_hint));
        int inputType = a.getInt(R.styleable.ConfirmInputItem_android_inputType, InputType.TYPE_CLASS_TEXT);
        boolean password = a.getBoolean(R.styleable.ConfirmInputItem_isPassword, false);
        a.recycle();
        if (password) {
            setPassword(true);
        } else {
            setInputType(inputType);
        }
    }

    public TextView getTv_left() {
        return tv_left;
    }

    public void setInputType(int type) {
        input.setInputType(type);
    }

    /** Masks the input (true) or shows it as plain text (false). */
    public void setPassword(boolean password) {
        input.setInputType(InputType.TYPE_CLASS_TEXT | (password
                ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
    }

    /** The field that takes the focus when this row gives it up (hideSoftInput). */
    public void setSwitchFocusText(EditText editText) {
        this.switchFocusText = editText;
    }

    /** Closes the soft keyboard of this row and moves the focus away from it. */
    public void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        if (switchFocusText != null) {
            switchFocusText.requestFocus();
        } else {
            input.clearFocus();
        }
    }

    public String getText() {
        return input.getText().toString().trim();
    }

    public void reset() {
        input.setText("");
    }
}
