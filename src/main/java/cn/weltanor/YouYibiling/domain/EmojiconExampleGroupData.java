/*
 * Builds one big-expression emoji group at class load from two parallel icon arrays; getData
 * returns that same shared group.
 */
package cn.weltanor.YouYibiling.domain;

import cn.weltanor.YouYibiling.R;

import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;

import java.util.Arrays;

public class EmojiconExampleGroupData {

    private static int[] icons = {
    };
    
    private static int[] bigIcons = {
    };
    
    
    /**
     * Declared after icons and bigIcons because static initializers run in order; placed earlier,
     * createData would read null arrays.
     */
    private static final EaseEmojiconGroupEntity DATA = createData();
    
    private static EaseEmojiconGroupEntity createData(){
        EaseEmojiconGroupEntity emojiconGroupEntity = new EaseEmojiconGroupEntity();
        EaseEmojicon[] datas = new EaseEmojicon[icons.length];
        // Empty arrays leave the list empty; otherwise bigIcons needs icons.length entries, and i
        // = 0 yields name suffix 1 and code em1001.
        for(int i = 0; i < icons.length; i++){
            datas[i] = new EaseEmojicon(icons[i], null, EaseEmojicon.Type.BIG_EXPRESSION);
            datas[i].setBigIcon(bigIcons[i]);
            datas[i].setName("流泪" + (i+1));
            datas[i].setIdentityCode("em" + (1000+i+1));
        }
        emojiconGroupEntity.setEmojiconList(Arrays.asList(datas));
        emojiconGroupEntity.setIcon(R.drawable.icon_002_cover);
        emojiconGroupEntity.setType(EaseEmojicon.Type.BIG_EXPRESSION);
        
        return emojiconGroupEntity;
    }

    public static EaseEmojiconGroupEntity getData(){
        return DATA;
    }
    
}
