/*
 * Runs a dialog for choosing how many medals to give at a fixed unit price, showing the count and
 * cost, and on OK posts a single-record GiftListEvent on the default EventBus. The dialog is built
 * on the first show(); later openings snapshot count into savedCount and redraw the views. Cancel
 * or any dismissal without OK returns count to that snapshot, while OK sets confirmed, submits,
 * then closes.
 */
package cn.weltanor.YouYibiling.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.GiftListEvent;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赠送勋章的弹窗
 */

public class MedalDialog {
    AlertDialog dialog;
    Context context;

    /**
     * Number of medals chosen; it persists across openings and never goes below zero.
     */
    int count = 0;
    int savedCount = 0;
    /**
     * Price of one medal, shared by every instance; the cost shown and submitted is count times
     * this value.
     */
    static int unitPrice = 58;
    /**
     * Set by OK, cleared on each reopening; the dismiss listener rolls back only while it is
     * false.
     */
    boolean confirmed = false;

    private TextView titleText;
    private TextView hintText;
    private TextView costText;
    private Button addButton;
    private TextView countText;
    private Button minusButton;
    private FButton cancelButton;
    private FButton okButton;

    public MedalDialog(Context context) {
        this.context = context;
    }

    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                // Snapshot taken only when reopening a hidden dialog; on the first opening count
                // and savedCount are both still zero.
                savedCount = count;
                refreshViews();
                dialog.show();
                confirmed = false;
            }
        } else {
            createDialog(context);
            dialog.show();
        }
    }


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
    }


    private void createDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        // Shown before setContentView so the custom layout replaces the content AlertDialog
        // installs on first show and the lookups below find its views.
        dialog.show();
        Window window = dialog.getWindow();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setContentView(R.layout.xunzhangdialog);

        okButton = (FButton) window.findViewById(R.id.btn_ok);
        cancelButton = (FButton) window.findViewById(R.id.btn_cancel);
        costText = (TextView) window.findViewById(R.id.tv_cost);
        hintText = (TextView) window.findViewById(R.id.text1);
        addButton = (Button) window.findViewById(R.id.btn_add1);
        countText = (TextView) window.findViewById(R.id.tv_xunzhang);
        minusButton = (Button) window.findViewById(R.id.btn_minus1);
        titleText = (TextView) window.findViewById(R.id.title);

        addButton.setOnClickListener(new AddListener());
        minusButton.setOnClickListener(new MinusListener());
        ConfirmListener confirmListener = new ConfirmListener();
        okButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(confirmListener);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Covers back presses and any other close without OK, returning count to the value
                // it had when this opening began.
                if (!confirmed) count = savedCount;
            }
        });
    }


    private int multiply(int num1, int num2) {
        return num1 * num2;
    }


    /**
     * Redraws count and cost after a rollback, which changes only the field.
     */
    private void refreshViews() {
        countText.setText(count + "");
        costText.setText(multiply(count, unitPrice) + "");

    }

    class ConfirmListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.btn_cancel) {
                // Restores directly, and the dismiss listener then restores the same value again.
                count = savedCount;
                dismiss();
            } else if (v.getId() == R.id.btn_ok) {
                // Set before dismiss() so the dismiss listener keeps the submitted count instead
                // of rolling it back.
                confirmed = true;
                submitMedal();
                dismiss();
            }
        }
    }

    /**
     * 提交赠送的勋章
     */
    private void submitMedal() {
        String[] JX_codes = context.getResources().getStringArray(R.array.JX_code);

        List<Map<String, Object>> giftList = new ArrayList<Map<String, Object>>();

        // For example a count of 3 gives 3 * 58 = 174.
        int cost = multiply(count, unitPrice);

        Map<String, Object> medalRecord = new HashMap<String, Object>();
        medalRecord.put("num", count);
        // Entry 7 of JX_code is the medal; entries 0 to 6 are ItemQuantityDialog's banners.
        medalRecord.put("type", JX_codes[7]);
        medalRecord.put("permoney", unitPrice);
        medalRecord.put("name","勋章");
        medalRecord.put("cost", cost);
        giftList.add(medalRecord);

        // One record is always posted, even when count is zero, with false, the medal count and
        // the cost.
        GiftListEvent giftEvent = new GiftListEvent(giftList, false, count, cost);
        de.greenrobot.event.EventBus.getDefault().post(giftEvent);

    }

    class MinusListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            count--;
            // Clamps so a minus press at zero leaves the count at zero.
            if (count <= 0) count = 0;
            countText.setText(count + "");
            costText.setText(multiply(count, unitPrice) + "");

        }
    }

    class AddListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            count++;
            countText.setText(count + "");
            costText.setText(multiply(count, unitPrice) + "");
        }
    }
}
