/*
 * Runs a dialog where the user picks quantities of seven fixed gift items, keeps a running cost on
 * screen, and on OK posts a GiftListEvent on the default EventBus. The dialog is built lazily on
 * the first show(): it loads the layout, finds a count text with plus and minus buttons for each
 * item, and wires three shared listeners. Quantities live in the seven count fields and persist
 * between openings. Each reopening snapshots them into savedCounts, and any close without OK
 * restores that snapshot. Index i of the counts, prices, itemNames and the JX_code resource array
 * always refers to the same item.
 */
package cn.weltanor.YouYibiling.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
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
 * 赠送物品的弹窗
 */

public class ItemQuantityDialog {
    /**
     * Stays null until the first show(), which builds the dialog through createDialog; dismiss()
     * checks for null so it can be called before that.
     */
    AlertDialog dialog;
    Context context;
    private TextView titleText;
    private TextView costText;
    private TextView count1Text;
    private Button add1Button;
    private Button minus1Button;
    private TextView count0Text;
    private Button add0Button;
    private Button minus0Button;
    private TextView count3Text;
    private Button add3Button;
    private Button minus3Button;
    private TextView count6Text;
    private Button add6Button;
    private Button minus6Button;
    private TextView count5Text;
    private Button add5Button;
    private Button minus5Button;
    private TextView count4Text;
    private Button add4Button;
    private Button minus4Button;
    private TextView count2Text;
    private Button add2Button;
    private Button minus2Button;
    private FButton cancelButton;
    private FButton okButton;
    /**
     * Set only by the OK button and cleared by show() on each reopening; the dismiss listener
     * reads it to decide whether to roll the quantities back to savedCounts.
     */
    boolean confirmed = false;

    /**
     * Quantity chosen for each item index: a plus button raises its count with no upper limit, and
     * a minus button lowers it but never below zero.
     */
    int count0 = 0;
    int count1 = 0;
    int count2 = 0;
    int count3 = 0;
    int count4 = 0;
    int count5 = 0;
    int count6 = 0;

    /**
     * Display names sent in each gift record, indexed like counts and prices.
     */
    String[] itemNames = {"及时雨", "仁心仁术", "杏林盟主", "妙手回春", "最佳服务", "妇幼名医", "再世华佗"};

    /**
     * Unit price for each item index. The order is not ascending, so index 2 costs 88 while index
     * 3 costs 58.
     */
    int[] prices = {8, 38, 88, 58, 18, 28, 168};

    /**
     * Copy of the seven counts taken when the dialog is reopened, so an unconfirmed close can
     * return to it.
     */
    int[] savedCounts = new int[7];//备份，以往的删除动作后，空间中的数值要回滚

    /**
     * 将控件数值的总额计算出来
     */
    private int computeTotal() {
        // Packs the seven counts into index order so they can be paired with prices; for example
        // count0 = 2 and count6 = 1 give 2*8 + 1*168 = 184.
        int[] counts = {count0, count1, count2, count3, count4, count5, count6};

        Log.e("jinqiNum",count0+""+count1+count2+count3+count4+count5+count6);

        int total = 0;
        for (int i = 0; i < prices.length; i++) {
            total += prices[i] * counts[i];
        }
        return total;
    }

    /**
     * Total number of pieces across all items; submitOrder passes it to GiftListEvent beside the
     * money total.
     */
    private int sumCounts() {
        return count0 + count1 + count2 + count3 + count4 + count5 + count6;
    }


    /**
     * 刷新控件显示的数值;费用也需要刷新
     */
    private void refreshViews() {
        // Writes every count and the total back to the views, because restoreCounts changes only
        // the fields and leaves the texts showing the abandoned values.
        count0Text.setText(count0 + "");
        count1Text.setText(count1 + "");
        count2Text.setText(count2 + "");
        count3Text.setText(count3 + "");
        count4Text.setText(count4 + "");
        count5Text.setText(count5 + "");
        count6Text.setText(count6 + "");
        costText.setText(computeTotal() + "");
    }

    public ItemQuantityDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // Reopening path: an already visible dialog is left alone, so a second call neither
        // re-snapshots nor resets confirmed.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                // Snapshot of the current quantities, which becomes the rollback point for this
                // opening.
                savedCounts[0] = count0;
                savedCounts[1] = count1;
                savedCounts[2] = count2;
                savedCounts[3] = count3;
                savedCounts[4] = count4;
                savedCounts[5] = count5;
                savedCounts[6] = count6;
                refreshViews();
                // Cleared so the previous OK does not stop the rollback when this opening ends
                // without OK.
                confirmed = false;
                dialog.show();
            }
        } else {
            // First opening: no snapshot is taken here, but the counts can only change through
            // listeners wired in createDialog, so they and savedCounts are both still zero.
            createDialog(context);
            dialog.show();
        }
    }


    /**
     * Does nothing when the dialog was never created or is already hidden; otherwise the dismiss
     * listener runs.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
    }


    private void createDialog(Context context) {
        // The dialog is shown before setContentView so that the custom layout replaces the content
        // AlertDialog installs when first shown, and the lookups below run against that layout.
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Lets the window take focus and keeps the soft keyboard hidden.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.jinqidialog);

        // Views are found in the window only after setContentView; looked up earlier they would
        // not exist.
        add6Button = (Button) window.findViewById(R.id.btn_add6);
        count6Text = (TextView) window.findViewById(R.id.tv_jinqi6);
        minus6Button = (Button) window.findViewById(R.id.btn_minus6);

        add5Button = (Button) window.findViewById(R.id.btn_add5);
        count5Text = (TextView) window.findViewById(R.id.tv_jinqi5);
        minus5Button = (Button) window.findViewById(R.id.btn_minus5);

        add4Button = (Button) window.findViewById(R.id.btn_add4);
        count4Text = (TextView) window.findViewById(R.id.tv_jinqi4);
        minus4Button = (Button) window.findViewById(R.id.btn_minus4);

        add3Button = (Button) window.findViewById(R.id.btn_add3);
        count3Text = (TextView) window.findViewById(R.id.tv_jinqi3);
        minus3Button = (Button) window.findViewById(R.id.btn_minus3);

        add2Button = (Button) window.findViewById(R.id.btn_add2);
        count2Text = (TextView) window.findViewById(R.id.tv_jinqi2);
        minus2Button = (Button) window.findViewById(R.id.btn_minus2);

        add1Button = (Button) window.findViewById(R.id.btn_add1);
        count1Text = (TextView) window.findViewById(R.id.tv_jinqi1);
        minus1Button = (Button) window.findViewById(R.id.btn_minus1);

        add0Button = (Button) window.findViewById(R.id.btn_add0);
        count0Text = (TextView) window.findViewById(R.id.tv_jinqi0);
        minus0Button = (Button) window.findViewById(R.id.btn_minus0);

        titleText = (TextView) window.findViewById(R.id.title);
        costText = (TextView) window.findViewById(R.id.tv_cost);

        okButton = (FButton) window.findViewById(R.id.btn_ok);
        cancelButton = (FButton) window.findViewById(R.id.btn_cancel);

        // OK and cancel share one listener that branches on the clicked view's id; the plus and
        // minus buttons likewise share one listener each.
        ConfirmListener confirmListener = new ConfirmListener();
        okButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(confirmListener);

        AddListener addListener = new AddListener();
        add0Button.setOnClickListener(addListener);
        add1Button.setOnClickListener(addListener);
        add2Button.setOnClickListener(addListener);
        add3Button.setOnClickListener(addListener);
        add4Button.setOnClickListener(addListener);
        add5Button.setOnClickListener(addListener);
        add6Button.setOnClickListener(addListener);

        MinusListener minusListener = new MinusListener();
        minus0Button.setOnClickListener(minusListener);
        minus1Button.setOnClickListener(minusListener);
        minus2Button.setOnClickListener(minusListener);
        minus3Button.setOnClickListener(minusListener);
        minus4Button.setOnClickListener(minusListener);
        minus5Button.setOnClickListener(minusListener);
        minus6Button.setOnClickListener(minusListener);

        // Runs on every dismissal, including a back press or the buttons; unless OK set confirmed
        // first, the counts fall back to the snapshot.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!confirmed) restoreCounts();
            }
        });

    }

    /**
     * 以往的删除动作后，空间中的数值要回滚
     */
    private void restoreCounts() {
        // Updates only the fields; the views are redrawn by the refreshViews call in the next
        // show().
        count0 = savedCounts[0];
        count1 = savedCounts[1];
        count2 = savedCounts[2];
        count3 = savedCounts[3];
        count4 = savedCounts[4];
        count5 = savedCounts[5];
        count6 = savedCounts[6];
    }

    class ConfirmListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_cancel) {
                // Restores explicitly, then dismiss() triggers the dismiss listener, which
                // restores the same values again because confirmed is false.
                restoreCounts();
                dismiss();
            } else if (v.getId() == R.id.btn_ok) {
                // Must be set before dismiss(), otherwise the dismiss listener would see false and
                // roll back the quantities that were just submitted.
                confirmed = true;
                submitOrder();
                dismiss();
            }
        }
    }

    /**
     * 提交赠送的物品
     */
    private void submitOrder() {
        // Copies the counts into index order so they line up with prices, itemNames and the
        // resource codes.
        int[] counts = {count0, count1, count2, count3, count4, count5, count6};
        // The resource array needs at least seven entries; entry i is used as the type code of
        // item i.
        String[] JX_codes = context.getResources().getStringArray(R.array.JX_code);

        List<Map<String, Object>> giftList = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < counts.length; i++) {
            // Items with a zero count are left out, so with every count at zero the list is empty
            // but the event is still posted with totals of zero.
            if (counts[i] > 0) {//若有勋章个数，则存入giftList
                Map<String, Object> giftRecord = new HashMap<String, Object>();
                giftRecord.put("num", counts[i]);
                giftRecord.put("type", JX_codes[i]);
                giftRecord.put("permoney", prices[i]);
                // Line cost for one item; for example count3 = 2 gives permoney 58 and cost 116.
                giftRecord.put("cost", prices[i] * counts[i]);
                giftRecord.put("name", itemNames[i]);
                giftList.add(giftRecord);
            }
        }

        // Posts the records with true, the piece count from sumCounts and the money total from
        // computeTotal; MedalDialog posts the same event type with false.
        GiftListEvent giftEvent = new GiftListEvent(giftList, true, sumCounts(), computeTotal());
        de.greenrobot.event.EventBus.getDefault().post(giftEvent);

    }

    class MinusListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // Each branch lowers one count, clamps it at zero, and redraws only that count's text
            // and the total.
            switch (v.getId()) {
                case R.id.btn_minus0: {
                    count0--;
                    // A minus press at zero leaves the count at zero, so the total never drops
                    // below the other items' cost.
                    if (count0 <= 0) count0 = 0;
                    count0Text.setText(count0 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_minus1: {
                    count1--;
                    if (count1 <= 0) count1 = 0;
                    count1Text.setText(count1 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_minus2: {
                    count2--;
                    if (count2 < 0) count2 = 0;
                    count2Text.setText(count2 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_minus3: {
                    count3--;
                    if (count3 < 0) count3 = 0;
                    count3Text.setText(count3 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_minus4: {
                    count4--;
                    if (count4 < 0) count4 = 0;
                    count4Text.setText(count4 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_minus5: {
                    count5--;
                    if (count5 < 0) count5 = 0;
                    count5Text.setText(count5 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_minus6: {
                    count6--;
                    if (count6 < 0) count6 = 0;
                    count6Text.setText(count6 + "");
                    costText.setText(computeTotal() + "");

                }
                break;

            }
        }
    }

    class AddListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // Each branch raises one count by one and redraws that count's text and the recomputed
            // total.
            switch (v.getId()) {
                case R.id.btn_add0: {
                    count0++;
                    count0Text.setText(count0 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_add1: {
                    count1++;
                    count1Text.setText(count1 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_add2: {
                    count2++;
                    count2Text.setText(count2 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_add3: {
                    count3++;
                    count3Text.setText(count3 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_add4: {
                    count4++;
                    count4Text.setText(count4 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_add5: {
                    count5++;
                    count5Text.setText(count5 + "");
                    costText.setText(computeTotal() + "");
                }
                break;
                case R.id.btn_add6: {
                    count6++;
                    count6Text.setText(count6 + "");
                    costText.setText(computeTotal() + "");
                }
                break;

            }
        }
    }

}
