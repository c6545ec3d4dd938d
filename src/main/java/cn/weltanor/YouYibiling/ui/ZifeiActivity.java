/*
 * Lets a doctor set the price of four consultation services (voice, video, the hospplus clinic
 * slot and the outside appointment) and turn each one on or off. On start it fills the fields from
 * the saved prices on the server through LoadPricesTask. For health-master doctors it also loads
 * allowed price ranges through loadPriceRange, which feed the hints and isPriceValid. Each edit
 * recomputes a charged price label through a TextWatcher, and each toggle click updates the shared
 * flags array. Save posts one form per service from a background thread, then finishes the
 * activity. Every per-service array shares one index order: 0 voice, 1 video, 2 hospplus, 3
 * outside.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.bean.entity.PriceEvaluationBean;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.GetPricesResult;
import cn.weltanor.base.yybl.domain.ServicePriceInfo;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(contentViewId = R.layout.activity_zifei)
public class ZifeiActivity  extends MBaseActivity {

    /**
     * Map keys for the charged price of each service, by the shared index. Both maps in save, and
     * the map in LoadPricesTask, store unit prices under itemNames and charged prices under these
     * keys.
     */
    String [] priceKeys = new String[]{"0","1","2","3"};
    /**
     * Unit sent with each service's save request, by the same index: per minute for voice and
     * video, per visit for the other two.
     */
    String [] units = new String[]{"minute","minute","ci","ci"};
    /**
     * The eight range bounds are set only by loadPriceRange and stay 0 until it succeeds, so
     * before that isPriceValid accepts only 0 for an enabled service.
     */
    int videoPriceMin;
    int videoPriceMax;
    int voicePriceMin;
    int voicePriceMax;
    int expertMeetMin;
    int expertMeetMax;
    int hospitalRegisterMin;
    int hospitalRegisterMax;
    /**
     * Read from the intent extra "doctordRole"; compared in isHealthMaster.
     */
    String doctorRole;

    /**
     * Numeric text in practice, because the code parses it with Integer.parseInt; level 2 or below
     * drops the outside appointment for health masters.
     */
    String doctorRoleLevel;
    private TextView save;
    EditText et_shipin;
    EditText et_yuyin;
    EditText et_hospplus;
    EditText et_hostoutside;
    /**
     * Price inputs in the shared index order, matched to itvs so that regs[i] is enabled or
     * disabled by toggle itvs[i].
     */
    EditText[]regs;

    TextView tv_moneysp;
    TextView tv_moneyyy;
    TextView tv_moneyplus;

    ImageView iv_toggle_hospoutside;
    ImageView iv_toggle_hospplus;
    ImageView iv_toggle_spzf;
    ImageView iv_toggle_yyzf;

    ImageView[] itvs;

    String yuyin;
    String spzx;
    String jiahao;
    String outside;

    String yuyinzf;
    String spzxzf;
    String jiahaozf;
    String outsidezf;
    String [] itemNames;

    String [] itemCodes;
    /**
     * Per-service on/off state sent as "flag" on save: -1 or 0 counts as off in onPostExecute, any
     * other value as on; a user toggle writes -1 or 1.
     */
    int[] flags;
    @Override
    protected void initView() {
        // Strings and views must exist before anything below reads itemNames or the toggles.
        initStrings();
        initViews();
        doctorRole = getIntent().getStringExtra("doctordRole");
        doctorRoleLevel = getIntent().getStringExtra("doctorRoleLevel");
        // For health masters the hospplus service is switched off and its toggle disabled, so
        // clicks never reach ToggleClickListener; onPostExecute can still set its selection from
        // the saved flag.
        if(isHealthMaster()){
            //关闭free门诊号爱心门诊
            iv_toggle_hospplus.setSelected(false);
            iv_toggle_hospplus.setEnabled(false);
            et_hospplus.setHint("");
            if(!TextUtils.isEmpty(doctorRoleLevel) && Integer.parseInt(doctorRoleLevel)<=2){
                iv_toggle_hospoutside.setSelected(false);
                iv_toggle_hospoutside.setEnabled(false);
            }
            // Only health masters fetch ranges, and only they are checked by isPriceValid on save.
            loadPriceRange(doctorRoleLevel,doctorRole);
        }

        // Runs after the health-master setup, so onPostExecute sees doctorRole and doctorRoleLevel
        // already set.
        new LoadPricesTask().execute();
        // Listeners are added last; LoadPricesTask is asynchronous, so its setText calls reach the
        // watchers registered here.
        initEvent();
    }

    private boolean isHealthMaster() {
        return doctorRole.equals(DoctorInfo.TYPE.HEALTHMASTER.getId());
    }

    private void initStrings() {
        Resources res = getResources();
        yuyin = res.getString(R.string.comment_name_yuyin);
        spzx = res.getString(R.string.comment_name_shipin);
        jiahao = res.getString(R.string.comment_name_jiahao);
        outside = res.getString(R.string.comment_name_yuejian);
        // Service names, used as request serviceType and as the unit-price map keys.
        itemNames = new String[]{yuyin,spzx,jiahao,outside};

        yuyinzf = res.getString(R.string.comment_code_yuyin);
        spzxzf = res.getString(R.string.comment_code_shipin);
        jiahaozf = res.getString(R.string.comment_code_jiahao);
        outsidezf = res.getString(R.string.comment_code_yuejian);
        // Service codes, used as request serviceCode and matched against row codes in
        // LoadPricesTask.
        itemCodes = new String[]{yuyinzf,spzxzf,jiahaozf,outsidezf};

        // All four flags start at 0, which counts as off until LoadPricesTask or a toggle changes
        // them.
        flags = new int[4];
    }

    private void initViews() {
        et_shipin = (EditText) findViewById(R.id.et_shipin);//视频
        et_yuyin = (EditText) findViewById(R.id.et_yuyin);//语音
        et_hospplus = (EditText) findViewById(R.id.et_hospplus);//free门诊号、爱心门诊
        et_hostoutside = (EditText) findViewById(R.id.et_hostoutside);//门诊预约

        tv_moneysp = (TextView) findViewById(R.id.tv_moneysp);
        tv_moneyyy = (TextView) findViewById(R.id.tv_moneyyy);
        tv_moneyplus = (TextView) findViewById(R.id.tv_moneyplus);

        save = (TextView) findViewById(R.id.tv_save);

        iv_toggle_hospoutside = (ImageView)findViewById(R.id.iv_toggle_hospoutside);
        iv_toggle_hospplus = (ImageView)findViewById(R.id.iv_toggle_hospplus);
        iv_toggle_spzf = (ImageView)findViewById(R.id.iv_toggle_spzf);
        iv_toggle_yyzf = (ImageView)findViewById(R.id.iv_toggle_yyzf);

        // Order here must match itemNames, itemCodes and priceKeys: voice first, then video,
        // hospplus, outside.
        regs = new EditText[]{et_yuyin,et_shipin,et_hospplus,et_hostoutside};
        itvs = new ImageView[]{iv_toggle_yyzf,iv_toggle_spzf,iv_toggle_hospplus,iv_toggle_hospoutside};
    }

    private void loadPriceRange(String doctorRoleLevel,String doctorRole){
        // The request runs on the IO scheduler and its result is handled on the main thread, so
        // handleResult can touch the views directly. onError is empty, so a failed request leaves
        // every bound at 0 and the hints unchanged.
        YouYibilingFactory.getYYBLSingeleton().getPricesList(doctorRoleLevel,doctorRole)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        GetPricesResult getPricesResult = (GetPricesResult)o;
                        handleResult(getPricesResult);
                    }

                    public void handleResult(GetPricesResult getPricesResult){
                        // An unsuccessful result changes nothing.
                        if(getPricesResult.getSuccess()){
                            PriceEvaluationBean priceEvaluationBean = getPricesResult.getPriceEvaluation();

                           // A blank bound from the server becomes 0 through parsePrice.
                           videoPriceMin =  parsePrice(priceEvaluationBean.getVideoPriceMin());
                           videoPriceMax = parsePrice(priceEvaluationBean.getVideoPriceMax());
                           voicePriceMin = parsePrice(priceEvaluationBean.getViocePriceMin());
                           voicePriceMax = parsePrice(priceEvaluationBean.getViocePriceMax());
                           expertMeetMin = parsePrice(priceEvaluationBean.getExpertMeetMin());
                           expertMeetMax = parsePrice(priceEvaluationBean.getExpertMeetMax());
                           hospitalRegisterMin = parsePrice(priceEvaluationBean.getHospitalRegisterMin());
                           hospitalRegisterMax = parsePrice(priceEvaluationBean.getHospitalRegisterMax());
                           et_shipin.setHint(formatRange(videoPriceMin,videoPriceMax));
                           et_yuyin.setHint(formatRange(voicePriceMin,voicePriceMax));
                            //free门诊号、爱心门诊无范围限制
                            et_hospplus.setHint("");

                            //健康大使
                            if(!TextUtils.isEmpty(doctorRoleLevel) && isHealthMaster()){
                                 int level = Integer.parseInt(doctorRoleLevel);
                                if(level<=2){
                                    et_hostoutside.setHint("");
                                }else {
                                    et_hostoutside.setHint(formatRange(expertMeetMin,expertMeetMax));
                                }
                            }else{
                                et_hostoutside.setHint(formatRange(expertMeetMin,expertMeetMax));
                            }


                        }
                    }
                });
    }

    private int parsePrice(String field){
       // TextUtils.isEmpty is true for null and for "", so both give 0; other text goes to
       // Integer.parseInt.
       return !TextUtils.isEmpty(field) ?  Integer.parseInt(field) : 0;
    }

    private String formatRange(int min,int max){
        // Hint text shown in the price inputs, e.g. bounds 10 and 50 give "范围：10~50".
        return "范围：" + min + "~" + max;
    }

    private String priceText(Double price){
        // Drops the fraction instead of rounding: 12.7 shows as "12"; a missing price shows as an
        // empty field.
        return price == null ? "" : String.valueOf(price.intValue());
    }

    /**
     * Blank or null input counts as 0 for each of the three checked prices; hospplus is never
     * checked.
     */
    private boolean isPriceValid(String yuyinPrice,String spzxPrice,String outsidePrice){
        int yuyin,spzx,outside;
        if(yuyinPrice != null && !TextUtils.isEmpty(yuyinPrice.trim())){
            yuyin = Integer.parseInt(yuyinPrice);
        }else{
            yuyin = 0;
        }

        if(spzxPrice != null && !TextUtils.isEmpty(spzxPrice.trim())){
            spzx = Integer.parseInt(spzxPrice);
        }else{
            spzx = 0;
        }

        if(outsidePrice != null && !TextUtils.isEmpty(outsidePrice.trim())){
            outside = Integer.parseInt(outsidePrice);
        }else{
            outside = 0;
        }

        //关闭服务立即通过校验
        boolean priceOk = true;
        // A service passes when its toggle is off or its price lies within the inclusive range.
        // With range 10 to 50, a voice price of 50 passes and 51 fails.
        boolean yuyinOk = (!iv_toggle_yyzf.isSelected()) || (yuyin >= voicePriceMin && yuyin <= voicePriceMax);
        boolean spzxOk = (!iv_toggle_spzf.isSelected()) || (spzx >= videoPriceMin && spzx <= videoPriceMax);
        // Level 2 or below skips the outside check. A null or blank level gets the outside check.
        boolean outsideOk = (!TextUtils.isEmpty(doctorRoleLevel) && Integer.parseInt(doctorRoleLevel) <= 2) || (!iv_toggle_hospoutside.isSelected()) || (outside >= expertMeetMin && outside <= expertMeetMax);


        // One failing service is enough to reject the whole save.
        if(!yuyinOk || !spzxOk || !outsideOk){
            priceOk = false;
        }
        return priceOk;
   }
    private void initEvent() {

        et_shipin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A value Float.valueOf cannot parse throws here; the catch prints it and the
                // label keeps its previous text.
                try {
                    String sp = et_shipin.getText().toString();
                        if(sp.equals("")){
                            tv_moneysp.setText("");
                        }else{
                            // Charged price is the entered price times 1.15, rounded half up, plus
                            // 1 when the result is 3 or less. For 20 the product is about 23.0,
                            // giving 23; for 2 it is about 2.3, which rounds to 2 and becomes 3.
                            double d = 1.15*Float.valueOf(sp);
                            BigDecimal bd = new BigDecimal(d);
                            int sm = bd.setScale(0, RoundingMode.HALF_UP).intValue();
                            if(sm<=3){
                                sm +=1;
                            }
                            tv_moneysp.setText(String.valueOf(sm));
                            tv_moneysp.setVisibility(View.VISIBLE);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        et_yuyin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String yy = et_yuyin.getText().toString();
                    if(yy.equals("")){
                        tv_moneyyy.setText("");
                    }else{
                        // Same markup as the video watcher: 1.15 times the price, rounded half up,
                        // plus 1 when 3 or less.
                        double d = 1.15*Float.valueOf(yy);
                        BigDecimal bd = new BigDecimal(d);
                        int bm = bd.setScale(0, RoundingMode.HALF_UP).intValue();

                        if(bm<=3){
                            bm+=1;
                        }
                        tv_moneyyy.setText(String.valueOf(bm));
                        tv_moneyyy.setVisibility(View.VISIBLE);
                    }
            }
        });

        et_hospplus.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String ph = et_hospplus.getText().toString();
                    if(ph.equals("")){
                        tv_moneyplus.setText("");
                    }else{
                        // Same markup rule as voice and video, shown in tv_moneyplus.
                        double d = 1.15*Float.valueOf(ph);
                        BigDecimal bd = new BigDecimal(d);
                        int sm = bd.setScale(0, RoundingMode.HALF_UP).intValue();
                        if(sm<=3){
                            sm+=1;
                        }
                        tv_moneyplus.setText(String.valueOf(sm));
                        tv_moneyplus.setVisibility(View.VISIBLE);
                    }
            }
        });

        et_hostoutside.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The outside appointment has no charged price label, so this watcher changes no
                // view.
                String out = et_hostoutside.getText().toString();

                if(out.equals("")){
                }
            }
        });

        //save
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network work leaves the main thread because savePrices blocks on each request.
                new Thread(new Runnable(){

                    @Override
                    public void run() {

                        // Defaults sent for a blank field: unit price "0" with charged price "1"
                        // for the first three services, and "0" for both outside values.
                        String str_yuyin = "0"; //语音价格
                        String str_yuyinzf = "1";//语音资费

                        String str_spzx = "0"; //视频价格
                        String str_spzxzf = "1";//视频资费

                        String str_jiahao = "0"; //加号价格
                        String str_jiahaozf = "1";//加号资费

                        String str_outside = "0"; //外出价格
                        String str_outsidezf = "0";//外出资费

                        // A non-blank field sends its own text as unit price and the current label
                        // text as charged price, so the watcher's computed value is what gets
                        // saved.
                        if(et_yuyin.getText()!=null
                                && !et_yuyin.getText().toString().trim().equals("") ){
                            str_yuyin = et_yuyin.getText().toString();
                            str_yuyinzf = tv_moneyyy.getText().toString();
                        }
                        if(et_shipin.getText()!=null
                               && !et_shipin.getText().toString().trim().equals("") ){
                            str_spzx = et_shipin.getText().toString();
                            str_spzxzf = tv_moneysp.getText().toString();
                        }
                        if(et_hospplus.getText()!=null
                                && !et_hospplus.getText().toString().trim().equals("") ){
                            str_jiahao = et_hospplus.getText().toString();
                            str_jiahaozf = tv_moneyplus.getText().toString();
                        }
                        if(et_hostoutside.getText()!=null
                                && !et_hostoutside.getText().toString().trim().equals("") ){
                            str_outside = et_hostoutside.getText().toString();
                            // The outside service sends its entered price as both unit and charged
                            // price, with no markup.
                            str_outsidezf = et_hostoutside.getText().toString();
                        }

                        //提交各项资费
                        Map<String,Object> infactPriceMaps = new HashMap<>();
                        Map<String,Object> unitPriceMaps = new HashMap<>();

                        unitPriceMaps.put(itemNames[0],str_yuyin);
                        unitPriceMaps.put(itemNames[1],str_spzx);
                        unitPriceMaps.put(itemNames[2],str_jiahao);
                        unitPriceMaps.put(itemNames[3],str_outside);

                        infactPriceMaps.put(priceKeys[0],str_yuyinzf);
                        infactPriceMaps.put(priceKeys[1],str_spzxzf);
                        infactPriceMaps.put(priceKeys[2],str_jiahaozf);
                        infactPriceMaps.put(priceKeys[3],str_outsidezf);
                        // Only health masters are validated; other doctors always go straight to
                        // savePrices.
                        if(isHealthMaster() && !isPriceValid(str_yuyin,str_spzx,str_outside)){
                            // The Toast must be shown on the main thread, so it is posted from
                            // this worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ZifeiActivity.this,"请设置正确资费范围",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else {
                            try {
                                // finish() runs only when all four requests succeed; an
                                // IOException skips it and the screen stays open.
                                savePrices(unitPriceMaps,infactPriceMaps);//批量提交服务资费
                                //结束本activity
                                finish();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        });

        //set toggle
        ToggleClickListener toggleClickListener = new ToggleClickListener();
        for(int i=0;i<itvs.length;i++){
            // The tag is the shared index that ToggleClickListener and toggleService read back.
            itvs[i].setTag(i);
            itvs[i].setOnClickListener(toggleClickListener);
        }
    }

    /**
     * 批量保存价格
     * @param unitPriceMaps
     * @param infactPriceMaps
     * @throws IOException
     */
    private void  savePrices(Map<String,Object> unitPriceMaps,Map<String,Object> infactPriceMaps) throws IOException{
        String url = YouYibilingConstant.SERVICEPRICESAVE;
        //1获取client
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();

        // The maps hold four entries here, so one POST is sent per service, in index order. Each
        // call blocks until its response arrives; the first non-successful response throws and
        // stops the loop, while requests already sent stay saved.
        for(int i=0;i<unitPriceMaps.size();i++) {
            //2构造formbody
            FormBody formBody = null;
            // The current user id is sent as both usrid and doctorId. Both prices are sent as
            // text, and flag carries the toggle state from flags[i].
            formBody = new FormBody.Builder()
                    .add("usrid", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("token", PreferenceManager.getInstance().getUserToken())
                    .add("doctorId", PreferenceManager.getInstance().getCurrentuserUsrid())
                    .add("serviceCode", itemCodes[i])
                    .add("serviceType", itemNames[i])
                    .add("updateFields", "unitPrice,infactPrice")
                    .add("unitPrice", (String) unitPriceMaps.get(itemNames[i]))
                    .add("infactPrice", (String) infactPriceMaps.get(priceKeys[i]))
                    .add("flag",""+flags[i])
                    .add("unit",units[i])
                    .build();
            //3创建一个request
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            //4创建一个call对象，参数就是request对象
            Call call = client.newCall(request);
            //5同步执行请求
            Response response = call.execute();
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response);
            Log.e("ZifeiActivity", response.body().string());
        }

    }

    private String fetchServicePrices() throws IOException {
        String id = PreferenceManager.getInstance().getCurrentuserUsrid();
        // The user id is appended to the URL and also sent in the form body.
        String url = YouYibilingConstant.GETSERVICEPRICE;
        //1获取client
        OkHttpClient client = OkHttpClientManager.getInstance().getClient();
        //2构造formbody
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("token", PreferenceManager.getInstance().getUserToken())
                .build();
        //3创建一个request
        Request request = new Request.Builder()
                .url(url + id)
                .post(requestBody)
                .build();
        //4创建一个call对象，参数就是request对象
        Call call = client.newCall(request);
        //5同步执行请求
        Response response = call.execute();
        // A non-successful response becomes an IOException, which LoadPricesTask turns into a null
        // result.
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }
        return response.body().string();
    }

    class LoadPricesTask extends AsyncTask<Void, Void, Map<String, Double>> {

        @Override
        protected Map<String, Double> doInBackground(Void... voids) {
            // Holds unit prices under itemNames keys and charged prices under priceKeys keys, so
            // one map carries both per service.
            Map<String, Double> prices = new HashMap<>();
            try {
                String json = fetchServicePrices();
                Log.e("ZifeiActivity1", json);
                Gson gson = new Gson();
                ServicePriceInfo servicePriceInfo = gson.fromJson(json, ServicePriceInfo.class);
                // A total of 0 yields null, and onPostExecute then leaves every field as it was.
                if (servicePriceInfo.getTotal() == 0) {
                    prices = null;
                } else {
                    List<ServicePriceInfo.RowsEntity>  rowsEntityList = servicePriceInfo.getRows();
                    // Each row is matched by service code; a code matching no service is ignored,
                    // and a later row with the same code overwrites the earlier one.
                    for (int i = 0; i < rowsEntityList.size(); i++) {
                            String type = rowsEntityList.get(i).getServiceCode();
                            if(type.equals(getResources().getString(R.string.comment_code_yuyin))){
                                prices.put(itemNames[0],rowsEntityList.get(i).getUnitPrice());
                                prices.put(priceKeys[0],rowsEntityList.get(i).getInfactPrice());
                                // flags is filled on the background thread and read by
                                // onPostExecute after this method returns.
                                flags[0] = rowsEntityList.get(i).getFlag();
                            }else if(type.equals(getResources().getString(R.string.comment_code_shipin))){
                                prices.put(itemNames[1],rowsEntityList.get(i).getUnitPrice());
                                prices.put(priceKeys[1],rowsEntityList.get(i).getInfactPrice());
                                flags[1] = rowsEntityList.get(i).getFlag();
                            }
                            else if(type.equals(getResources().getString(R.string.comment_code_jiahao))){
                                prices.put(itemNames[2],rowsEntityList.get(i).getUnitPrice());
                                prices.put(priceKeys[2],rowsEntityList.get(i).getInfactPrice());
                                flags[2] = rowsEntityList.get(i).getFlag();
                            }else if(type.equals(getResources().getString(R.string.comment_code_yuejian))){
                                prices.put(itemNames[3],rowsEntityList.get(i).getUnitPrice());
                                prices.put(priceKeys[3],rowsEntityList.get(i).getInfactPrice());
                                flags[3] = rowsEntityList.get(i).getFlag();
                            }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException is caught here, so a network or HTTP failure leaves the screen
                // unfilled.
                prices = null;
            }
            return prices;
        }

        @Override
        protected void onPostExecute(Map<String, Double> prices) {
            if (prices == null) {
                Log.e("ZifeiActivity2", "the data is null");
            } else {
                // If the server returned no row for a service, or a null price, the entry is null
                // and the field is left empty. Setting the text
                // also fires the TextWatchers, which recompute the charged labels.
                et_yuyin.setText(priceText(prices.get(itemNames[0])));
                // Each label is set after its input, because setting the input fires its watcher
                // and recomputes the label; this order keeps the charged price saved on the
                // server.
                tv_moneyyy.setText(priceText(prices.get(priceKeys[0])));
                et_shipin.setText(priceText(prices.get(itemNames[1])));
                tv_moneysp.setText(priceText(prices.get(priceKeys[1])));
                et_hospplus.setText(priceText(prices.get(itemNames[2])));
                tv_moneyplus.setText(priceText(prices.get(priceKeys[2])));
                et_hostoutside.setText(priceText(prices.get(itemNames[3])));


                // Applies each saved flag to its toggle with isInit true, so only the input's
                // enabled state and colour change and flags keep the server values.
                for(int i = 0;i<regs.length;i++){
                    if(flags[i] == -1 || flags[i] == 0 ){
                        itvs[i].setSelected(false);
                        toggleService(true,itvs[i],regs[i]);
                    }else{
                        itvs[i].setSelected(true);
                        toggleService(true,itvs[i],regs[i]);
                    }
                }

                // Runs after the loop, so for health masters the hospplus fields end up blank
                // whatever was saved.
                if(isHealthMaster()){
                    //健康大使 ：关闭免费门诊号、申请入驻爱心门诊
                    et_hospplus.setText("");
                    tv_moneyplus.setText("");
                    //众医科室主任：关闭申请入驻爱心门诊
                    if(!TextUtils.isEmpty(doctorRoleLevel) && Integer.parseInt(doctorRoleLevel)<=2){
                        et_hostoutside.setText("");
                    }
                }
            }
        }
    }

    /**
     * 设置edit是否可以编辑
     * @param edit
     * @param enable
     */
    private void setEditEnabled(EditText edit,boolean enable){
        // Red text marks an editable price and gray a disabled one; the enabled state itself is
        // set in both cases.
        if(enable){
            edit.setTextColor(Color.RED);
        }else{
            edit.setTextColor(Color.GRAY);
        }
        edit.setEnabled(enable);
    }


    class ToggleClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The tag is the index set in initEvent; all four cases make the same call with that
            // index.
            int tag = (Integer) v.getTag();
            switch(tag){
                case 0:
                    toggleService(false,itvs[tag],regs[tag]);
                    break;
                case 1:
                    toggleService(false,itvs[tag],regs[tag]);
                    break;
                case 2:
                    toggleService(false,itvs[tag],regs[tag]);
                    break;
                case 3:
                    toggleService(false,itvs[tag],regs[tag]);
                    break;
            }
        }
    }

    /**
     * 根据服务开关设置输入框状态
     * @param isInit 是否为初始化
     * @param iv 服务开关
     * @param edit 对应输入框
     */
    private void toggleService(boolean isInit,ImageView iv ,EditText edit){
            //初始化开关不修改标志位，保持服务端已经存的值
            if(isInit){
                if(iv.isSelected()){
                    setEditEnabled(edit,true);
                }else{
                    setEditEnabled(edit,false);
                }
            }else {
                int tag = (Integer)iv.getTag();
                //用户操作服务开关，展开编辑查看，并修改标志位
                if (iv.isSelected()) {
                    setEditEnabled(edit, false);
                    flags[tag] = -1;
                    iv.setSelected(false);
                } else {
                    setEditEnabled(edit, true);
                    flags[tag] = 1;
                    iv.setSelected(true);
                }
            }

    }
}
