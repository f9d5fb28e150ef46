/*
 * Themed dialog with a message and one or two buttons: the static show builds the one-button form
 * with no listener, while the two-button form is built through the constructor with a listener and
 * a row position. onCreate picks the layout from type, and onClick dismisses before it reports.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 提示框: type 2 为确认/取消两个按钮, 确认后回调 ItemEventListener.onCollectClick(10001, position);
 * 其余为只有一个确认按钮的消息框
 */
public class LoadingDialog extends Dialog implements View.OnClickListener {
    public static final int TYPE_ONE_BUTTON = 1;
    public static final int TYPE_TWO_BUTTONS = 2;
    /**
     * Code handed to the listener when confirm is tapped in the two-button form.
     */
    public static final int FUNCTION_CONFIRM = 10001;

    private final int type;
    private final String message;
    /**
     * Row position passed back to the listener; show passes -1.
     */
    private final int position;
    private final ItemEventListener listener;

    public LoadingDialog(Context context, int theme, int type, String message, int position,
                         ItemEventListener listener) {
        super(context, theme);
        this.type = type;
        this.message = message;
        this.position = position;
        this.listener = listener;
    }

    /**
     * 显示只有一个确认按钮的消息框
     */
    public static void show(Activity activity, String msg) {
        // No dialog is shown over a missing or closing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new LoadingDialog(activity, R.style.LoadingDialogTheme, TYPE_ONE_BUTTON, msg, -1, null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (type == TYPE_TWO_BUTTONS) {
            setContentView(R.layout.dialog_two_btn);
            // Only the two-button layout has a cancel view; cancel just dismisses.
            findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        } else {
            setContentView(R.layout.dialog_one_btn);
        }
        ((TextView) findViewById(R.id.dialog_content)).setText(message);
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        // A tap outside also dismisses, without any callback.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Confirm reports only in the two-button form with a listener, e.g. confirm at position 3
        // calls onCollectClick(10001, 3).
        if (v.getId() == R.id.tv_dialog_confirm && type == TYPE_TWO_BUTTONS && listener != null) {
            listener.onCollectClick(FUNCTION_CONFIRM, position);
        }
    }
}
