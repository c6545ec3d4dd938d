package cn.weltanor.YouYibiling.ui;

import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

/**
 * 聊天室详情：聊天室的 id（roomId）
 */
@ActivityFragmentInject(contentViewId = R.layout.em_activity_chatroom_details)
public class ChatRoomDetailsActivity extends MBaseActivity {

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_room_id)).setText(getIntent().getStringExtra("roomId"));
    }
}
