package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.domain.EaseUser;

/**
 * 个人资料页右上角的菜单：设置好友的备注名、把好友名片推荐给别人
 */
public class UserProfilePopupMenu extends PopupWindow {

    public UserProfilePopupMenu(final Activity activity, String username) {
        // Width is fixed at 300 pixels. Height wraps the menu content.
        super(activity.getLayoutInflater().inflate(R.layout.personal_pop_menu, (ViewGroup) null), 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EaseUser user = AppManager2.getInstance().getContactList().get(username);
        // A username missing from the contact list still gets a working menu, backed by a bare
        // EaseUser built from the username.
        final EaseUser friend = user != null ? user : new EaseUser(username);
        getContentView().findViewById(R.id.tv_beizhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent i = new Intent(activity, ChangeNameActivity.class);
                i.putExtra("nickName", friend.getNickName());
                i.putExtra("friendId", friend.getUserID());
                activity.startActivity(i);
            }
        });
        getContentView().findViewById(R.id.send_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(activity, RecommendFriendsActivity.class);
                intent.putExtra("doctorUserId", friend.getUserID());
                intent.putExtra("doctorUsername", friend.getNick());
                intent.putExtra("doctorThirdId", friend.getUsername());
                intent.putExtra("headPic", friend.getAvatar());
                intent.putExtra("userType", "1");
                activity.startActivity(intent);
            }
        });
        // A background, outside touch and focus together let a touch outside the menu or Back
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.PopupAnimation);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Shows the menu under the anchor, or closes it when it is showing. */
    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }
}
