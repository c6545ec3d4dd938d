package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;

import cn.weltanor.YouYibiling.domain.DoctorSpecialInfo;

/**
 * 医生主页上打开的“擅长”页：即 CheckShanchangActivity，擅长的疾病与治疗方法取自主页传来的 doctorSpecialInfo。
 */
public class Check_shanchangActivity extends CheckShanchangActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are added before super.onCreate, so they are already on the intent when the
        // parent's onCreate runs. Without info the intent is left unchanged.
        DoctorSpecialInfo info = (DoctorSpecialInfo) getIntent().getSerializableExtra("doctorSpecialInfo");
        if (info != null) {
            getIntent().putExtra("spName", info.getSpName()).putExtra("spFreqMethod", info.getSpFreqMethod());
        }
        super.onCreate(savedInstanceState);
    }
}
