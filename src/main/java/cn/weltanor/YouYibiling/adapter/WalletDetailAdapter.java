/*
 * Binds wallet log rows. Each row has up to two amount lines, rl_rmb for the money amount and
 * rl_yyb for the coin amount, signed and coloured by direction. fillView treats a typeCode that
 * starts with "in" as income and anything else as an expense. It rounds amounts to two decimals
 * with HALF_UP, then sets the memo and creation time that both directions share.
 */
package cn.weltanor.YouYibiling.adapter;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;
import cn.weltanor.base.yybl.domain.WalletDetail;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WalletDetailAdapter extends AdapterCallbacks<WalletDetail.RowsEntity> {

    public WalletDetailAdapter(List<WalletDetail.RowsEntity> datas) {
        super(R.layout.wallet_listitem, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, WalletDetail.RowsEntity item) {
        fillView(viewHolder, item);
    }

    protected void fillView(BaseViewHolder viewHolder, WalletDetail.RowsEntity item) {

        //以"in"开头,表示收入,显示为绿色显示
        if (item.getTypeCode().startsWith("in")) {
            // For income, an amount line whose value is null is hidden; a null typeCode throws in
            // startsWith.
            if (item.getRmbMoney() != null) {
                viewHolder.setVisible(R.id.rl_rmb, true);
                viewHolder.setText(R.id.tv_rmb_ordername, "优医宝钱包收入");

                // The amount goes through floatValue before BigDecimal, so rounding works on the
                // float's exact binary value, and the result is a float again; 12.50 prints as
                // "+12.5" because float text drops trailing zeros.
                BigDecimal b = new BigDecimal(item.getRmbMoney().floatValue());
                float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                viewHolder.setText(R.id.tv_rmb_ordercount, "+" + f);//2位小数点  四舍五入
                viewHolder.setTextColor(R.id.tv_rmb_ordercount, 0xFF2CC9AA);
            } else {
                viewHolder.setVisible(R.id.rl_rmb, false);
            }
            if (item.getRepMoney() != null) {
                viewHolder.setVisible(R.id.rl_yyb, true);
                viewHolder.setText(R.id.tv_yyb_ordername, "优医币收入");

                BigDecimal b = new BigDecimal(item.getRepMoney().floatValue());
                // The rounded coin amount is divided by 10 for the amount text, so 25 gives
                // "+2.5", while tv_yyb_count shows the integer value as "(优医币25枚)".
                float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() / 10.0f;//2位小数点  四舍五入

                viewHolder.setText(R.id.tv_yyb_ordercount, "+" + f);
                viewHolder.setTextColor(R.id.tv_yyb_ordercount, 0xFF2CC9AA);

                viewHolder.setText(R.id.tv_yyb_count, "(优医币" + item.getRepMoney().intValue() + "枚)");
            } else {
                viewHolder.setVisible(R.id.rl_yyb, false);
            }
        } else {
            // Expenses always show the money line, with "-0.0" when the amount is null.
            viewHolder.setVisible(R.id.rl_rmb, true);
            viewHolder.setText(R.id.tv_rmb_ordername, "优医宝钱包支出");

            if (item.getRmbMoney() == null) {
                viewHolder.setText(R.id.tv_rmb_ordercount, "-0.0");
            } else {
                BigDecimal b = new BigDecimal(item.getRmbMoney().floatValue());
                float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();//2位小数点  四舍五入
                viewHolder.setText(R.id.tv_rmb_ordercount, "-" + f);
            }
            // The expense colour is applied in both the null and non-null cases.
            viewHolder.setTextColor(R.id.tv_rmb_ordercount, 0xFFFF3A3A);


            if (item.getRepMoney() != null) {
                viewHolder.setVisible(R.id.rl_yyb, true);
                viewHolder.setText(R.id.tv_yyb_ordername, "优医币支出");

                BigDecimal b = new BigDecimal(item.getRepMoney().floatValue());
                // Same rounding and division by 10 as for income, so 40 gives "-4.0".
                float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() / 10.0f;//2位小数点  四舍五入
                viewHolder.setText(R.id.tv_yyb_ordercount, "-" + f);
                viewHolder.setTextColor(R.id.tv_yyb_ordercount, 0xFFFF3A3A);

                viewHolder.setText(R.id.tv_yyb_count, "(优医币" + item.getRepMoney().intValue() + "枚)");
            } else {
                viewHolder.setVisible(R.id.rl_yyb, false);
            }
        }

        // Memo and time are set for every row whatever its direction.
        viewHolder.setText(R.id.tv_order_name, item.getLogMemo());
        viewHolder.setText(R.id.tv_creattime, formatTime(item.getCreateTime()));
    }

    /**
     * createTime is epoch milliseconds, shown in the device's default time zone.
     */
    private String formatTime(long createTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createTime);
        return formatter.format(calendar.getTime());
    }
}
