/*
 * Shows a certificate-category screen with three rows. Each row opens ZhengShuPhotoActivity with a
 * "typeName" extra that is built from the public static label strings. Changing one of those
 * strings therefore changes the value the photo screen receives for that row.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;

import com.easemob.easeui.base.MBaseActivity;

@ActivityFragmentInject(
        contentViewId = R.layout.activity_zhengshu2
)
public class ZhengshuActivity extends MBaseActivity {
    @Bind(R.id.rl_yishizhiye)
    RelativeLayout rl_yishizhiye;
    @Bind(R.id.rl_yishizige_gongzuo)
    RelativeLayout rl_yishizige_gongzuo;
    @Bind(R.id.rl_others)
    RelativeLayout rl_others;
    /**
     * These are public and not final, so another class can reassign them, and later clicks will
     * send the new value.
     */
    public static String practiceLicenseType="医师执业证";
    public static String qualificationType="执业医师资格证";
    public static String workCertType="工作证";
    public static String otherCertType="其它证书";

    @Override
    protected void initView() {
        // Fills the three bound fields and attaches the click handlers declared below; until this
        // runs, row clicks do nothing.
        ButterKnife.bind(this);
    }
    @OnClick(R.id.rl_yishizhiye)
    public void rl_yishizhiye(){
        Intent intent=new Intent(this, ZhengShuPhotoActivity.class);
        intent.putExtra("typeName",practiceLicenseType);
        startActivity(intent);
    }
    @OnClick(R.id.rl_yishizige_gongzuo)
    public void rl_yishizige_gongzuo(){
        Intent intent=new Intent(this, ZhengShuPhotoActivity.class);
        // Joins two labels with a plus sign, for example "执业医师资格证" and "工作证" become "执业医师资格证+工作证",
        // so this one row sends both types in a single value.
        intent.putExtra("typeName",qualificationType+"+"+workCertType);
        startActivity(intent);
    }
    @OnClick(R.id.rl_others)
    public void rl_others(){
        Intent intent=new Intent(this, ZhengShuPhotoActivity.class);
        intent.putExtra("typeName",otherCertType);
        startActivity(intent);
    }

}
