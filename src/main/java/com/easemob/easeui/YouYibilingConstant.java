/*
 * Holds the server endpoint URLs and status codes for the app, and wraps each backend call in a
 * static helper. The synchronous helpers build a form or multipart POST on the shared client from
 * OkHttpClientManager and run it with execute(). Apart from SaveAppraise, they return the raw
 * response text or throw IOException for a non-2xx status, leaving JSON parsing to callers;
 * GetJX_NUM and SaveAppraise parse with Gson themselves. The helpers ending in ByRetrofit pass a
 * map of named RequestBody parts to the service from YouYibilingFactory and answer through an
 * EMValueCallBack. Their request runs on the RxJava io scheduler and the callback on the Android
 * main thread.
 */
package com.easemob.easeui;

import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.GaveAppraise;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.JXNum;
import cn.weltanor.base.yybl.domain.PostUpPhotoResult;
import cn.weltanor.base.yybl.domain.SaveCollectResult;
import cn.weltanor.base.yybl.domain.UpdateDocResult;
import cn.weltanor.base.yybl.domain.UploadPhoto;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every helper is static and builds a fresh request per call, so concurrent calls share only the
 * OkHttp client and the two mutable static fields isInstall and serviceUser.
 */
public class YouYibilingConstant {
    public static final String POST_SHARE_URL = "http://weixin.app-host.example:8080/yybl/weixin/userBbs/";
    /**
     * Computed once, when this class is initialized, so the host EaseConstant.getWeiXinHostUrl()
     * returns at that moment is fixed into this and every URL built from it; the trailing slash
     * lets paths be appended directly.
     */
    public static final String WEIXIN_HOST_URL = EaseConstant.getWeiXinHostUrl() + "/";
    /**
     * Depends on WEIXIN_HOST_URL already being set, which the declaration order guarantees because
     * static finals initialize top to bottom.
     */
    public static final String WEIXIN_BASE_URL = WEIXIN_HOST_URL + "yybl/";
    /**
     * Every BASE_URL endpoint below is this prefix plus a path, so they all follow the value
     * copied from EaseConstant.base_url at class initialization.
     */
    public static final String BASE_URL = EaseConstant.base_url;
    public static final String HOST_URL = EaseConstant.host_url;

    /**
     * Endpoints that end in a slash, such as USER_INFO and DOCTOR_INFO, get an id appended by
     * their helper, e.g. USER_INFO+usrId in GetUsrInfo; the others take their arguments in the
     * POST body.
     */
    private static final String REGISTTER = BASE_URL + "register";
    private static final String USER_INFO = BASE_URL + "usrinfo/";
    private static final String UPLOAD_PHOTO = BASE_URL + "psnPhoto/upload";
    public static final String WEIXIN_DOWNLOAD_PHOTO = WEIXIN_BASE_URL + "psnPhoto/download/";
    public static final String DOWNLOAD_PHOTO = BASE_URL + "psnPhoto/download/";
    private static final String DOCTOR_INFO = BASE_URL + "doctor/";
    /**
     * Built on DOCTOR_INFO, so doctor lookup, save and update share one path prefix;
     * DOCTOR_INFO_UPDATE is where sendDocexperience posts.
     */
    public static final String DOCTOR_INFO_SAVE = DOCTOR_INFO + "save";
    public static final String DOCTOR_INFO_UPDATE = DOCTOR_INFO + "update";
    private static final String MYRECOMMEND_DOCTOR = BASE_URL + "usrinfo/doctorPage";
    private static final String MYRECOMMEND_SICK = BASE_URL + "usrinfo/sickPage";
    private static final String DOCTOR_SPECIAL = BASE_URL + "doctorSpecial/";
    /**
     * DoctorSpecialInfo appends the doctor id directly after the trailing slash.
     */
    private static final String DOCTOR_SPECIAL_INFO = DOCTOR_SPECIAL + "findByDoctorId/";
    private static final String DOCTOR_SPECIAL_INFO_SAVE = DOCTOR_SPECIAL + "save";

    private static final String TURNTOME = BASE_URL + "userHelp/myHelpPage"; //传递给我的
    private static final String FOCUSME = BASE_URL + "userAttention/myAttentionPage"; //我关注的
    /**
     * Shared by Update_UserPhotoId, Update_UserNick, Update_UserSex, Update_UserRegion and
     * UpdateUserBirthDate; each sends usrid and token plus exactly one other field, whose form
     * name selects the value being changed.
     */
    private static final String UPDATE_USER_INFO = BASE_URL + "usrinfo/updateUser";
    private static final String UPLOAD_DOCTORINFO = BASE_URL + "doctorFile/upload";
    public static final String GETUSRINFOBYMOBILE = BASE_URL + "usrinfo/findObjByMobile";
    private static final String GETORDERNO = BASE_URL + "rechargeOrder/save";
    private static final String GETZHENGSHULIST = BASE_URL + "doctorFile/findList/";
    public static final String GETUSERMOENY = BASE_URL + "userMoney/get";
    public static final String ORDER_CHECK = BASE_URL + "userOrder/page";
    public static final String ORDER_USER_NOPAY = BASE_URL + "userOrder/v2/findMyUnPayedOrders";
    public static final String ORDER_USER_PAY = BASE_URL + "userOrder/v2/findMyPayedOrders";
    public static final String PATIENTSEARCH = BASE_URL + "viewQuestion/search";
    public static final String POSITIONSAVE = BASE_URL + "usrPositon/save";           // 上传地理位置
    public static final String VIEWDOCTORSEARCH = BASE_URL + "viewDoctor/search";
    /**
     * Ends in a slash; Getdoctorserivce appends the doctor id.
     */
    public static final String GETSERVICEPRICE = BASE_URL + "doctorsServicePrice/findByDoctorId/";
    public static final String SERVICEPRICESAVE = BASE_URL + "doctorsServicePrice/save";
    public static final String USERATTENTIONSAVE = BASE_URL + "userAttention/save";
    public static final String USERATTENTIONDELETE = BASE_URL + "userAttention/delete";
    public static final String QUESTIONSAVE = BASE_URL + "question/save";
    public static final String UPDATESENTORDER = BASE_URL + "question/updateStatus";
    public static final String SAVEUSERAPPRAISEANSWER = BASE_URL + "userAppraiseAnswer/save";
    public static final String DOCORDERLIST = BASE_URL + "userOrder/pageByDoctorId";
    public static final String UPDATEACCEPTFLAG = BASE_URL + "userOrder/updateAcceptFlag";
    public static final String UPDATECOMMENTFLAG = BASE_URL + "userOrder/updateFlag";

    public static final String SAVEPRAISE = BASE_URL + "userPraise/save";
    /**
     * Ends in a slash; GetPraiseCount appends the object id.
     */
    public static final String PRAISECOUNT = BASE_URL + "userPraise/findCount/";
    public static final String USERQUESTIONLIST = BASE_URL + "question/findListByUsrid";
    public static final String FINDAPPRGROUPINFO = BASE_URL + "userAppraiseDoctor/findApprGroupInf";
    public static final String SAVEGAVEAPPRAISE = BASE_URL + "gaveAppraise/save";
    public static final String SAVEJX = BASE_URL + "silkBanner/saveLots";
    /**
     * Read by GetJX_NUM, which totals the returned rows by type.
     */
    public static final String GETJXNUM = BASE_URL + "silkBanner/findGroupNum";
    public static final String GETSERVERNUM = BASE_URL + "doctor/findServerNum";
    public static final String FINDVIEWAPPRAISE = BASE_URL + "viewUserAppraise/findViewAppraise";
    public static final String FIND_PRAISE_COUNT = BASE_URL + "userPraise/findCountByObj";
    public static final String SILK_BANNER_BY_ANSWER_ID = BASE_URL + "silkBanner/findByAnswerId";
    public static final String CANCELORDER = BASE_URL + "userOrder/updateOrderStatus99";
    public static final String HASAPPRAISE = BASE_URL + "gaveAppraise/hasAppraiseDate";
    public static final String FINDJXLIST = BASE_URL + "silkBanner/findListByOrderNo"; // 查询勋章列表
    /**
     * The share and QR endpoints are built on WEIXIN_HOST_URL rather than BASE_URL, so they point
     * at a different host from the API calls.
     */
    public static final String DOCTOR_SHARE_DETAIL = WEIXIN_HOST_URL + "yybl/qrUrl/";
    public static final String QRCODE_SHARE_DETAIL = WEIXIN_HOST_URL + "yyblweixin/qrcode";
    public static final String GROUPINFO_QRCODE_SHARE_DETAIL = WEIXIN_HOST_URL + "yybl/groupinfo/qrUrl";
    public static final String COLLECT_FILE_URL = BASE_URL + "collce/msgFile/";

    public static final String QR_CODE_IMG_URL = YouYibilingConstant.BASE_URL + "weixinpublic/img/";


    /**
     * Mutable and shared through this class.
     */
    public static boolean isInstall = false;
    /**
     * Plain ints rather than an enum, so any int is accepted where these are expected; only 0 to 3
     * are defined.
     */
    public static final int DOC_PUBLIC_FLAG_ALL = 0; //全公开
    public static final int DOC_PUBLIC_FLAG_PHOTO = 1; //头像公开
    public static final int DOC_PUBLIC_FLAG_INFO = 2; //信息公开
    public static final int DOC_PUBLIC_FLAG_ALL_NOT = 3; //全不公开

    /**
     * Zero or above once verification has been submitted (0 pending, 1 passed), negative when
     * never submitted or rejected.
     */
    public static final int DOC_STATUS_AUTH_ING = 0; //审核中
    public static final int DOC_STATUS_PASS = 1; //审核通过
    public static final int DOC_STATUS_NOT_AUTH = -1; //未提交认证
    public static final int DOC_STATUS_NOT_PASS = -2; //认证没通过
    /**
     * Shared mutable user, null until something assigns it, so readers must check for null.
     */
    public static GenernalUser serviceUser = null;


    /**
     * Sends the five registration fields as a URL-encoded form and returns the body text unparsed;
     * a non-2xx status becomes an IOException whose message carries OkHttp's response summary of
     * protocol, code, message and URL.
     */
    public static String register(String userName, String mobile, String passwd, String usrType, String code) throws IOException {
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        FormBody formBody = new FormBody.Builder().add("userName",userName).add("mobile",mobile).add("passwd",passwd)
                .add("usrType",usrType).add("code",code).build();
        Request request = new Request.Builder().url(REGISTTER).post(formBody).build();
        // execute() blocks the calling thread until the server answers, so this and every other
        // synchronous helper needs a background thread on Android.
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            // string() reads the whole body into memory and closes it, so the body can be read
            // only this once.
            return response.body().string();
        }else{
            throw new IOException("Unexpected code " + response);
        }
    }

    public static String GetUsrInfo(String usrId) throws IOException {
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        // An empty form still makes this a POST; the user id travels in the path instead of the
        // body.
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(USER_INFO+usrId).post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code" + response);
        }
    }

    public static String sendDocexperience(Map<String,Object> map) throws IOException {
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        // updateFields tells the server which columns to change:
        // dutyType,socialService,educational,mainWorks,workYear,gdSchool,apprentice. A field added
        // to the form below needs adding here as well to be listed.
        StringBuilder sb = new StringBuilder();//updateFields
        sb.append("dutyType");
        sb.append(",");
        sb.append("socialService");
        sb.append(",");
        sb.append("educational");
        sb.append(",");
        sb.append("mainWorks");
        sb.append(",");
        sb.append("workYear");
        sb.append(",");
        sb.append("gdSchool");
        sb.append(",");
        sb.append("apprentice");
        // Each value is cast from Object to String, so the map entries must be Strings or a
        // ClassCastException is thrown; dutyType is filled from the map key zhiwu, the other form
        // names match their keys, and id names the record to update.
        FormBody formBody = new FormBody.Builder().add("id",(String)map.get("id")).add("updateFields",sb.toString())
                .add("dutyType",(String)map.get("zhiwu")).add("socialService",(String)map.get("socialService"))
                .add("educational",(String)map.get("educational")).add("mainWorks",(String)map.get("mainWorks"))
                .add("workYear",(String)map.get("workYear")).add("gdSchool",(String)map.get("gdSchool"))
                .add("apprentice",(String)map.get("apprentice")).build();
        Request request = new Request.Builder().url(DOCTOR_INFO_UPDATE).post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code " + response);
        }
    }

    public static String DoctorInfo(String doctorId) throws IOException {
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        FormBody formBody = new FormBody.Builder().build();
        // The doctor id is appended to the path; the empty form only makes the request a POST.
        Request request = new Request.Builder().url(DOCTOR_INFO+doctorId).post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code " + response);
        }
    }

    public static String DoctorSpecialInfo(String doctorId) throws IOException {
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        FormBody formBody = new FormBody.Builder().build();
        // Same pattern as DoctorInfo, on the speciality lookup path.
        Request request = new Request.Builder().url(DOCTOR_SPECIAL_INFO+doctorId).post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code " + response);
        }
    }

    public static String sendDoc_shanchang(Map<String,Object> map) throws IOException {
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        // Posts six map entries under the same names as their keys to the speciality save
        // endpoint; as in sendDocexperience, non-String values fail the cast.
        FormBody formBody = new FormBody.Builder()
                .add("doctorId",(String)map.get("doctorId")).add("spName",(String)map.get("spName"))
                .add("spDesc",(String)map.get("spDesc")).add("spMedi",(String)map.get("spMedi"))
                .add("spSecDesc",(String)map.get("spSecDesc")).add("spFreqMethod",(String)map.get("spFreqMethod"))
                .build();
        Request request = new Request.Builder().url(DOCTOR_SPECIAL_INFO_SAVE).post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code " + response);
        }
    }

    public static String UploadPhoto(File file,String photoName) throws IOException {
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();

        // The file is streamed as the part body; the single part is named upload and its filename
        // is always photoName plus .png, whatever the file's real format, e.g. photoName u12 gives
        // u12.png.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody fileBody = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"upload\";filename=\""
                                + photoName + ".png\""),
                        requestBody).build();
        Request request = new Request.Builder().url(UPLOAD_PHOTO).post(fileBody).build();
        // The returned body text is left to the caller to parse.
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code" + response);
        }
    }

    /**
     * Asynchronous counterpart of UploadPhoto; a missing file returns at once without calling
     * callBack, so the caller receives neither success nor error.
     */
    public static void uploadImageByRetrofit(String path, String name, final EMValueCallBack<? super UploadPhoto> callBack){
        File file = new File(path);

        if(!file.exists()){
            return;
        }
        // 创建 RequestBody，用于封装构建RequestBody
        Map<String, RequestBody> partMap = new HashMap<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The key is shaped so that, once placed inside a quoted part name, it closes the name and
        // adds a filename, e.g. name u12 gives the key upload";filename="u12.png".
        partMap.put("upload\";filename=\"" + name + ".png\"", requestFile);


        // subscribeOn moves the request to the io scheduler and observeOn delivers onNext and
        // onError on the Android main thread, so callBack may touch views directly.
        YouYibilingFactory.getYYBLSingeleton().uploadImage(partMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadPhoto>() {
                    // Left empty because onNext has already passed the single result to callBack.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, whether network or parsing, reaches the caller as code 0
                        // with the throwable's message, which may be null.
                        callBack.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(UploadPhoto uploadPhoto) {
                        callBack.onSuccess(uploadPhoto);
                    }
                });
    }

    /**
     * Uploads the media file behind a chat message for collection, tagged by message type. Checks
     * that fail before the request (an unsupported type or a missing file) call onError with code
     * 1 on the calling thread; request failures arrive later as code 0 on the main thread.
     */
    public static void uploadFileByRetrofit(String path,EMMessage message,String save_filename,int type,
                                            String unname,String msgUserId, final EMValueCallBack<SaveCollectResult> callBack){

        Map<String, RequestBody> partMap = new HashMap<>();
        String filePath = path;
        // Only images use the path argument, and only when it is non-empty; voice and video always
        // take their body's local file, and any other message type ends in the file-not-found
        // error below.
        if (message.getType().equals(EMMessage.Type.IMAGE)) {
            ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
            if(path==null|| path.equals("")){
                filePath = imageBody.getLocalUrl();
            }
            partMap.put("collceType",RequestBody.create(null,"1"));
            //图片类型为1
        } else if(message.getType().equals(EMMessage.Type.VOICE)){
            VoiceMessageBody voiceMessageBody = (VoiceMessageBody) message.getBody();
            filePath = voiceMessageBody.getLocalUrl();
            partMap.put("collceType",RequestBody.create(null,"2"));
            //语音类型为2
        }else if(message.getType().equals(EMMessage.Type.VIDEO)){
            VideoMessageBody videoMessageBody = (VideoMessageBody) message.getBody();
            filePath = videoMessageBody.getLocalUrl();
            partMap.put("collceType",RequestBody.create(null,"3"));
            //视频类型为3
        }else{
            filePath = null;
        }

        // Catches unsupported message types and an image with neither a path nor a local URL.
        if(filePath == null){
            callBack.onError(1,"文件不存在");
            return;
        }
        File file = new File(filePath);
        if(!file.exists()){
            callBack.onError(1,"文件不存在");
            return;
        }

        // Unlike the photo uploads, the filename is save_filename exactly as given, with no
        // extension added.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        partMap.put("msgFile\";filename=\"" + save_filename + "\"", requestFile);
        // userId is the signed-in user from PreferenceManager while unid is the message sender, so
        // the collector and the original sender are recorded separately.
        partMap.put("userId",RequestBody.create(null,PreferenceManager.getInstance().getCurrentuserUsrid()));
        // Text parts are created with no media type and carry just the string; type is sent as its
        // decimal form, e.g. 2 becomes "2".
        partMap.put("type",RequestBody.create(null,type + ""));
        partMap.put("unid", RequestBody.create(null, message.getFrom()));
        partMap.put("unname", RequestBody.create(null, unname));
        partMap.put("msgUserId", RequestBody.create(null, msgUserId));
        // The collection time is the device clock in milliseconds since the epoch at upload, not
        // the message's own timestamp.
        partMap.put("msgTime", RequestBody.create(null, new Date().getTime() + ""));

        // saveCollceFile2 receives every part built above; the result is delivered to callBack as
        // with the other uploads.
        YouYibilingFactory.getYYBLSingeleton().saveCollceFile2(partMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveCollectResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(SaveCollectResult saveCollectResult) {
                        callBack.onSuccess(saveCollectResult);
                    }
                });
    }


    /**
     * page and pagesize are sent as decimal strings, the latter under the form name pageSize.
     */
    public static String FocusMe(String userId,int page,int pagesize) throws IOException {
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        FormBody fb = new FormBody.Builder().add("userId",userId).add("page",String.valueOf(page)).
                add("pageSize",String.valueOf(pagesize)).build();
        Request request = new Request.Builder().url(FOCUSME).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code " + response);
        }
    }

    /**
     * Sends only photoId as the changed field, with usrid and token identifying the user as in the
     * other profile updates.
     */
    public static String Update_UserPhotoId(String usrid,String token,String photoId) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        FormBody fb = new FormBody.Builder().add("usrid",usrid).add("token",token).
                add("photoId",photoId).build();
        Request request = new Request.Builder().url(YouYibilingConstant.UPDATE_USER_INFO).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code " + response);
        }
    }

    public static String Update_UserNick(String usrid,String token,String nickname) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        // The nickname goes under the form name usrName.
        FormBody fb = new FormBody.Builder().add("usrid",usrid).add("token",token).
                add("usrName",nickname).build();
        Request request = new Request.Builder().url(YouYibilingConstant.UPDATE_USER_INFO).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code " + response);
        }
    }

    public static String Update_UserSex(String usrid,String token,int sex) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        // sex is sent as its decimal string under the form name useSex, e.g. 1 becomes "1".
        FormBody fb = new FormBody.Builder().add("usrid",usrid).add("token",token).
                add("useSex",String.valueOf(sex)).build();
        Request request = new Request.Builder().url(YouYibilingConstant.UPDATE_USER_INFO).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code " + response);
        }
    }

    public static String Update_UserRegion(String usrid,String token,String region) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        // The region string is passed through unchanged under the form name region.
        FormBody fb = new FormBody.Builder().add("usrid",usrid).add("token",token).
                add("region",region).build();
        Request request = new Request.Builder().url(YouYibilingConstant.UPDATE_USER_INFO).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code " + response);
        }
    }


    /**
     * Uploads a doctor certificate image without an id field; the filename is imageName plus .png,
     * and doctorId and certType ride as text fields in the same multipart body.
     */
    public static String Upload_DoctorFile_first(String doctorId,File file,
                                                 String imageName,String token,String certType) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody fileBody1 = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"upload\";filename=\""
                                + imageName + ".png\""),
                        requestBody).addFormDataPart("doctorId",doctorId).addFormDataPart("certType",certType).build();

        Request request1 = new Request.Builder().url(UPLOAD_DOCTORINFO).post(fileBody1).build();
        Response response = httpClient.newCall(request1).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code" + response);
        }

    }

    /**
     * Same request as Upload_DoctorFile_first plus an id field naming the existing record, and the
     * filename gets .jpg instead of .png.
     */
    public static String Upload_DoctorFile(String id,String doctorId,File file,String imageName,String token,String certType) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody fileBody1 = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"upload\";filename=\""
                                + imageName + ".jpg\""),
                        requestBody).addFormDataPart("id",id).addFormDataPart("doctorId",doctorId).addFormDataPart("certType",certType).build();

        Request request1 = new Request.Builder().url(UPLOAD_DOCTORINFO).post(fileBody1).build();
        Response response = httpClient.newCall(request1).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code" + response);
        }

    }

    public static String GetUsrInfoByMobile(String mobile) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        // The mobile number is the only lookup key; the raw body is returned for the caller to
        // parse.
        FormBody fb = new FormBody.Builder().add("mobile",mobile).build();
        Request request = new Request.Builder().url(GETUSRINFOBYMOBILE).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code" + response);
        }
    }

    /**
     * Posts a recharge order; money is passed through as the caller formatted it, and the order
     * number is left inside the returned body text.
     */
    public static String getOrderNo(String usrid,String money,String orderMemo) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        FormBody fb = new FormBody.Builder().add("usrid",usrid).add("money",money).add("orderMemo",orderMemo).
                build();
        Request request = new Request.Builder().url(GETORDERNO).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code" + response);
        }
    }

    public static String UpdateUserBirthDate(String userid,String token,String birthDay) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        // The date goes under strBirthDay exactly as the caller formatted it.
        FormBody fb = new FormBody.Builder().add("usrid",userid).add("token",token).
                add("strBirthDay",birthDay).build();
        Request request = new Request.Builder().url(UPDATE_USER_INFO).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code" + response);
        }
    }

    public static String GetUserMoney(String userId) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        // The form name here is userId, whereas the profile updates use usrid.
        FormBody fb = new FormBody.Builder().add("userId",userId).build();
        Request request = new Request.Builder().url(GETUSERMOENY).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code" + response);
        }
    }

    public static String Getdoctorserivce(String doctorId) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        FormBody fb = new FormBody.Builder().build();
        // The doctor id is appended to the path; the empty form only makes the request a POST.
        Request request = new Request.Builder().url(GETSERVICEPRICE+doctorId).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code" + response);
        }
    }

    public static String GetPraiseCount(String objId) throws IOException{
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        FormBody fb = new FormBody.Builder().build();
        // The object id is appended to the path; the empty form only makes the request a POST.
        Request request = new Request.Builder().url(PRAISECOUNT+objId).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            return response.body().string();
        }else{
            throw new IOException("Unexpected code" + response);
        }
    }

    /**
     * Sums the returned rows into two totals: sbType 100 to 106 add to Jinqi_num, 107 adds to
     * Xunzhang_num, and only positive sbNum counts. E.g. rows (100,2), (105,3), (107,1) and
     * (107,-1) give Jinqi_num 5 and Xunzhang_num 1. An empty row list returns an empty map with
     * neither key, so callers must allow for absent keys.
     */
    public static Map<String,Object> GetJX_NUM(String doctorId) throws IOException{
        Map<String,Object> map = new HashMap<String,Object>();
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        FormBody fb = new FormBody.Builder().add("doctorId",doctorId).build();
        Request request = new Request.Builder().url(GETJXNUM).post(fb).build();
        Response response = httpClient.newCall(request).execute();
        if(response.isSuccessful()){
            JXNum jx_num = new Gson().fromJson(response.body().string(),JXNum.class);
            // xz is assigned only in the non-empty branch, the only place it is read, so it is
            // always set before use.
            int xz,jq = 0;

            if(jx_num.getRows().size() > 0){
                xz = jq = 0;
                for (int index=0;index<jx_num.getRows().size();index++){
                    JXNum.RowsEntity rows = jx_num.getRows().get(index);

                    // sbType is compared as a string, so "100" matches but "0100" does not; types
                    // outside 100 to 107 add to neither total.
                    if(rows.getSbType().equals("100")||rows.getSbType().equals("101")||rows.getSbType().equals("102")
                            ||rows.getSbType().equals("103")||rows.getSbType().equals("104")||rows.getSbType().equals("105")
                            ||rows.getSbType().equals("106")){
                        // Zero or negative counts are skipped rather than subtracted.
                        if(rows.getSbNum() > 0) {
                            jq = jq + rows.getSbNum();
                        }
                    }
                    if(rows.getSbType().equals("107")){
                        if(rows.getSbNum() > 0) {
                            xz = xz + rows.getSbNum();
                        }
                    }

                }
                map.put("Jinqi_num",jq);
                map.put("Xunzhang_num",xz);
            }


        }else{
            throw new IOException("Unexpected code" + response);
        }
        // Reached with both the filled and the empty map; only a non-2xx status throws.
        return map;
    }

    /**
     * Records an appraisal of a doctor under the fixed title 图文咨询 and returns the new record's id.
     * A non-2xx status, a null parse result, a false success flag or an IOException all return the
     * string "wrong" instead of throwing, so callers must compare against it.
     */
    public static String SaveAppraise(String userId,String doctorId){
        OkHttpClient httpClient = OkHttpClientManager.getInstance().getClient();
        FormBody fb = new FormBody.Builder().add("doctorId",doctorId).add("userId",userId)
                .add("titleName","图文咨询").build();
        Request request = new Request.Builder().url(SAVEGAVEAPPRAISE).post(fb).build();
        try {
            Response response = httpClient.newCall(request).execute();
            if(response.isSuccessful()){
                GaveAppraise ga = new Gson().fromJson(response.body().string(), GaveAppraise.class);
                if(ga != null && ga.isSuccess())
                    return ga.getObj().getId();
            }
            return "wrong";
        } catch (IOException e) {
            // The exception is only printed; the caller sees nothing but "wrong".
            e.printStackTrace();
        }
        return "wrong";
    }

    /**
     * Attaches an image to the post bbsId for usrId; as in uploadImageByRetrofit, a missing file
     * returns without calling callBack.
     */
    public static void uploadPostImageByRetrofit(String path, String name, String usrId, String bbsId, final EMValueCallBack<PostUpPhotoResult> callBack){
        File file = new File(path);

        if(!file.exists()){
            return;
        }
        // 创建 RequestBody，用于封装构建RequestBody
        Map<String, RequestBody> partMap = new HashMap<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Neither an extension nor a closing quote is added, so name must already carry any
        // extension, and inside a quoted part name the quote that closes the name also ends the
        // filename, e.g. name a.jpg gives upload";filename="a.jpg.
        partMap.put("upload\";filename=\"" + name, requestFile);

        partMap.put("usrId", RequestBody.create(null, usrId));
        partMap.put("bbsId", RequestBody.create(null, bbsId));

        // Same threading and error mapping as the other uploads: io scheduler for the request,
        // main thread for callBack, code 0 on failure.
        YouYibilingFactory.getYYBLSingeleton().uploadPostImage(partMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostUpPhotoResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(PostUpPhotoResult postUpPhotoResult) {
                        callBack.onSuccess(postUpPhotoResult);
                    }
                });
    }

    /**
     * Updates one column of a doctor record: updateFields names the single column and the value is
     * sent under that same name, e.g. columnName workYear and value 10 send id, token,
     * updateFields=workYear and workYear=10. The record id is the signed-in user's id from
     * PreferenceManager, so the update targets that user's own record.
     */
    public static void updateDoctorInfoByRetrofit(String columnName,String value, final EMValueCallBack<? super UpdateDocResult> callBack){
        String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        String token = PreferenceManager.getInstance().getUserToken();
        Map<String, RequestBody> partMap = new HashMap<>();
        partMap.put("id",RequestBody.create(null,userId));
        partMap.put("token",RequestBody.create(null,token));
        partMap.put("updateFields",RequestBody.create(null,columnName));
        // If columnName were id, token or updateFields, this put would replace that entry, since
        // each map key holds one value.
        partMap.put(columnName,RequestBody.create(null,value));

        // The result arrives on the main thread; failures reach callBack as code 0 with the
        // throwable's message.
        YouYibilingFactory.getYYBLSingeleton().updateDoctorInfo(partMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateDocResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(UpdateDocResult result) {
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * Uploads a background image for usrId, with the same flow and missing-file behaviour as
     * uploadPostImageByRetrofit.
     */
    public static void uploadPhotosBackgroundByRetrofit(String path, String name, String usrId, final EMValueCallBack<PostUpPhotoResult> callBack){
        File file = new File(path);
        if(!file.exists()){
            return;
        }
        // 创建 RequestBody，用于封装构建RequestBody
        Map<String, RequestBody> partMap = new HashMap<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // .jpg is appended but no closing quote, as in uploadPostImageByRetrofit, e.g. name bg
        // gives upload";filename="bg.jpg.
        partMap.put("upload\";filename=\"" + name + ".jpg", requestFile);

        partMap.put("usrId", RequestBody.create(null, usrId));

        // Delivered like the other uploads: request on the io scheduler, callBack on the main
        // thread, code 0 on failure.
        YouYibilingFactory.getYYBLSingeleton().uploadPhotoBackgroundImage(partMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostUpPhotoResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(PostUpPhotoResult postUpPhotoResult) {
                        callBack.onSuccess(postUpPhotoResult);
                    }
                });
    }
}
