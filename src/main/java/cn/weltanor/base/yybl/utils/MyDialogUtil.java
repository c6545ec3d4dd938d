/*
 * Builds and shows modal dialogs and reports the user's choice as a Boolean through an
 * MValueCallBack. Each custom-layout method inflates a layout, looks up its views, sets the layout
 * on an AlertDialog and shows it. It then passes the dialog to setDialogWidthHeigth and attaches
 * click listeners that dismiss the dialog and pass true or false. The permission prompt instead
 * uses the support-library builder with standard buttons and no resizing. Every method returns at
 * once, and the answer arrives later from a click.
 */
package cn.weltanor.base.yybl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltanor.base.yybl.R;
import cn.weltanor.base.yybl.base.MValueCallBack;

public class MyDialogUtil {

    /**
     * Shows a two-button confirmation. The OK button reports true and the cancel button reports
     * false, each after dismissing the dialog. Closing the dialog any other way, such as with
     * back, triggers no callback, since only the two listeners call it.
     */
    public static void showMyYesNoDialog(final Activity context,String title,String message,final MValueCallBack<Boolean> callBack){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view =null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // An empty or null title picks a layout without a title view, so tv_title is looked up
        // only in the titled layout. Both layouts must provide tv_message, btn_cancel and btn_ok.
        if(TextUtils.isEmpty(title)){
             view = inflater.inflate(R.layout.dialog_my_notitle, null);
        }else{
            view = inflater.inflate(R.layout.dialog_my, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(title);
        }
        TextView tv_message =(TextView) view.findViewById(R.id.tv_message);
        Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button)view.findViewById(R.id.btn_ok);
        dialog.setView(view);
        dialog.show();
        // Resizing comes after show(), the order every custom-layout method here follows before
        // calling setDialogWidthHeigth.
        setDialogWidthHeigth(context,dialog);
        // An empty or null message leaves whatever text the layout defines.
        if(!TextUtils.isEmpty(message)){
            tv_message.setText(message);
        }
        //确定
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onSuccess(true);
                }
            }
        });
        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callBack!=null){
                    callBack.onSuccess(false);
                }
            }
        });
    }


    /**
     * 显示一个一个选项的框。。。
     *
     * @param context
     * @param title
     * @param message
     * @param btnText
     * @param callBack
     */
    public static void showMySingleDialog(final Activity context,String title,String message,String btnText,final MValueCallBack<? super Boolean> callBack){
        // This is the single-button variant, so the callback only ever receives true. The wildcard
        // lets a callback typed for any supertype of Boolean, such as Object, be passed.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view =null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if(TextUtils.isEmpty(title)){
            view = inflater.inflate(R.layout.dialog_my_single_notitle, null);
        }else{
            view = inflater.inflate(R.layout.dialog_my_single, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(title);
        }
        TextView tv_message =(TextView) view.findViewById(R.id.tv_message);
        Button btn_ok = (Button)view.findViewById(R.id.btn_ok);
        dialog.setView(view);
        dialog.show();
        // An empty btnText keeps the button's label from the layout.
        if(!TextUtils.isEmpty(btnText)){
            btn_ok.setText(btnText);
        }
        setDialogWidthHeigth(context,dialog);
        if(!TextUtils.isEmpty(message)){
            tv_message.setText(message);
        }
        //确定
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onSuccess(true);
                }
            }
        });

    }



    /**
     * 显示年度会员对话框
     */
    public static void showYearVipDialog(final Activity context,String price,final MValueCallBack<Boolean> callBack){
        // Uses one fixed layout with no title. An empty price keeps the layout's own price text,
        // and the buttons report true for OK and false for cancel.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view =null;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_my_year_vip, null);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button)view.findViewById(R.id.btn_ok);
        dialog.setView(view);
        dialog.show();
        setDialogWidthHeigth(context,dialog);
        if(!TextUtils.isEmpty(price)){
            tv_price.setText(price);
        }
        //确定
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onSuccess(true);
                }
            }
        });
        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callBack!=null){
                    callBack.onSuccess(false);
                }
            }
        });
    }


    /**
     * 优益服务显示
     *
     * @param context
     * @param callBack
     */
    public static void showYouYiServiceDialog(final Activity context, final MValueCallBack<Boolean> callBack) {
        // Offers two choices as clickable rows: ll_online reports true and ll_call reports false,
        // each after the dialog is dismissed.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_youyi_service, null);
        LinearLayout ll_online = (LinearLayout) view.findViewById(R.id.ll_online);
        LinearLayout ll_call = (LinearLayout) view.findViewById(R.id.ll_call);
        dialog.setView(view);
        dialog.show();
        setDialogWidthHeigth(context, dialog);
        ll_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callBack!=null){
                    callBack.onSuccess(true);
                }
            }
        });
        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callBack!=null){
                    callBack.onSuccess(false);
                }
            }
        });
    }

    /**
     * Unlike the other methods, this one accepts any Context and uses the support-library
     * AlertDialog with built-in buttons. It skips setDialogWidthHeigth, so the dialog keeps the
     * default width and frame.
     */
    public static void showPermissionDialog(Context context, String notice, final MValueCallBack<Boolean> result) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(true).setTitle("")
                .setMessage(notice)
                .setPositiveButton("现在去开启",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Here the callback runs before dismiss(), the reverse of the order in the
                        // custom-layout dialogs.
                        if(result!=null){
                            result.onSuccess(true);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(result!=null){
                            result.onSuccess(false);
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Sets the dialog window to 80% of the display width and leaves the height as the layout
     * decides. For example, a 1080-pixel-wide display gives an 864-pixel dialog, since the product
     * is truncated to an int.
     */
    private static void setDialogWidthHeigth(Activity context,AlertDialog dialog){
        // 获取屏幕宽高
        final Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 调整对话框的宽高大小
        params.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
        // A ColorDrawable built with no argument is fully transparent, so only the inflated
        // layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }



}
