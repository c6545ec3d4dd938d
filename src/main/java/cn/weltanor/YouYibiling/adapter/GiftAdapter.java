/*
 * Binds each GiftInfo row to an item layout that shows name, money, unit, icon and a count with
 * minus and plus buttons. The buttons change the count on the GiftInfo object itself, refresh the
 * count text, and then notify an optional CountChangeListener.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.Activity;
import android.view.View;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.GiftInfo;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;

import java.util.List;

public class GiftAdapter extends AdapterCallbacks {
    private Activity activity;
    private List<GiftInfo> gifts;
    private CountChangeListener countListener;

    public GiftAdapter(List<GiftInfo> gifts, Activity activity) {
        super(R.layout.item_gift_specialty, gifts);
        this.activity = activity;
        this.gifts = gifts;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items arrive from the base class as Object, and each one must be a GiftInfo or this cast
        // throws ClassCastException.
        GiftInfo gift = (GiftInfo) item;
        bindGift(helper, gift);
    }

    protected void bindGift(final BaseViewHolder helper, final GiftInfo gift) {
        helper.setText(R.id.tv_name, gift.getName());
        helper.setText(R.id.tv_money, gift.getMoney() + "");
        helper.setText(R.id.tv_unit, gift.getUnit());
        helper.setImageResource(R.id.icon, gift.getIcon());
        helper.setText(R.id.tv_count, gift.getCount() + "");
        helper.getView(R.id.bt_minus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The count drops only while it is above zero, so this button never takes it
                // negative. At zero the click does nothing and no listener fires.
                if (gift.getCount() > 0) {
                    gift.setCount(gift.getCount() - 1);
                    helper.setText(R.id.tv_count, gift.getCount() + "");
                    // countListener is read at click time, so a listener set after binding still
                    // receives events.
                    if (countListener != null) {
                        countListener.onCountChanged();
                    }
                }
            }
        });
        helper.getView(R.id.bt_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Increments have no upper bound.
                gift.setCount(gift.getCount() + 1);
                helper.setText(R.id.tv_count, gift.getCount() + "");
                if (countListener != null) {
                    countListener.onCountChanged();
                }
            }
        });
    }

    public void setOnCountChangeListener(CountChangeListener countListener) {
        this.countListener = countListener;
    }

    public interface CountChangeListener {
        public void onCountChanged();
    }
}
