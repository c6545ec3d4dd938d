package cn.weltanor.base.yybl;

import cn.weltanor.base.yybl.bean.dto.onroad.AddDoctorVisitorCount;
import cn.weltanor.base.yybl.bean.dto.onroad.CommentListResult;
import cn.weltanor.base.yybl.bean.dto.onroad.DeleteCommentResult;
import cn.weltanor.base.yybl.bean.dto.onroad.DeleteLineResult;
import cn.weltanor.base.yybl.bean.dto.onroad.DocDetailResult;
import cn.weltanor.base.yybl.bean.dto.onroad.HelpResult;
import cn.weltanor.base.yybl.bean.dto.onroad.MyPhotoListResult;
import cn.weltanor.base.yybl.bean.dto.onroad.PostDetailResult;
import cn.weltanor.base.yybl.bean.dto.onroad.SaveCommentListResult;
import cn.weltanor.base.yybl.bean.dto.onroad.SaveCommentResult;
import cn.weltanor.base.yybl.bean.dto.onroad.UploadContactResult;
import cn.weltanor.base.yybl.bean.dto.onroad.ZanListResult;
import cn.weltanor.base.yybl.domain.AddCardResult;
import cn.weltanor.base.yybl.domain.AnswerResult;
import cn.weltanor.base.yybl.domain.AppChangePwdResult;
import cn.weltanor.base.yybl.domain.AppVersionResult;
import cn.weltanor.base.yybl.domain.ApplyFriendResult;
import cn.weltanor.base.yybl.domain.AuthSaveResult;
import cn.weltanor.base.yybl.domain.BindingPhone;
import cn.weltanor.base.yybl.domain.BuyTicketResult;
import cn.weltanor.base.yybl.domain.CashNumListResult;
import cn.weltanor.base.yybl.domain.ChangeCollceTextResult;
import cn.weltanor.base.yybl.domain.CheckRefeCodeResult;
import cn.weltanor.base.yybl.domain.CollectListResult;
import cn.weltanor.base.yybl.domain.ContactList;
import cn.weltanor.base.yybl.domain.ContactRows;
import cn.weltanor.base.yybl.domain.CoveritLive;
import cn.weltanor.base.yybl.domain.DefalutAliAccountResult;
import cn.weltanor.base.yybl.domain.DeleteCollectResult;
import cn.weltanor.base.yybl.domain.DeleteZhengshuResult;
import cn.weltanor.base.yybl.domain.DocContactListInfo;
import cn.weltanor.base.yybl.domain.DocZhichengResult;
import cn.weltanor.base.yybl.domain.DoclistInfo;
import cn.weltanor.base.yybl.domain.DoctorByThirdIdResult;
import cn.weltanor.base.yybl.domain.DoctorDetailResult;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.DoctorShareCountResult;
import cn.weltanor.base.yybl.domain.FindOneFriendResult;
import cn.weltanor.base.yybl.domain.ForgetPwdResult;
import cn.weltanor.base.yybl.domain.GeneralUserByMobile;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.GetAuthInfoResult;
import cn.weltanor.base.yybl.domain.GetCashResult;
import cn.weltanor.base.yybl.domain.GetPricesResult;
import cn.weltanor.base.yybl.domain.GetRefeCodeResult;
import cn.weltanor.base.yybl.domain.GetServiceInfoResult;
import cn.weltanor.base.yybl.domain.GroupMembersResult;
import cn.weltanor.base.yybl.domain.ItemOrderDetailResult;
import cn.weltanor.base.yybl.domain.JXInfo;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.domain.MedalsResult;
import cn.weltanor.base.yybl.domain.MessageResult;
import cn.weltanor.base.yybl.domain.Money;
import cn.weltanor.base.yybl.domain.NewFriendsTypeResult;
import cn.weltanor.base.yybl.domain.OrderListResult;
import cn.weltanor.base.yybl.domain.PostListResult;
import cn.weltanor.base.yybl.domain.PostUpPhotoResult;
import cn.weltanor.base.yybl.domain.PrepayIdResult;
import cn.weltanor.base.yybl.domain.QQTencentLogin;
import cn.weltanor.base.yybl.domain.QRCodeResult;
import cn.weltanor.base.yybl.domain.QuestionListResult;
import cn.weltanor.base.yybl.domain.QuestionResult;
import cn.weltanor.base.yybl.domain.QuestionsResult;
import cn.weltanor.base.yybl.domain.RecommendPerson;
import cn.weltanor.base.yybl.domain.RegisterResult;
import cn.weltanor.base.yybl.domain.ResetZhengshuResult;
import cn.weltanor.base.yybl.domain.SaveCollectResult;
import cn.weltanor.base.yybl.domain.SaveOrDeleteZanResult;
import cn.weltanor.base.yybl.domain.SaveOrder;
import cn.weltanor.base.yybl.domain.SendCardOrder;
import cn.weltanor.base.yybl.domain.SendDoctorCardResult;
import cn.weltanor.base.yybl.domain.ServicePriceInfo;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.domain.SpecialInfo;
import cn.weltanor.base.yybl.domain.SuccessResult;
import cn.weltanor.base.yybl.domain.TiketListResult;
import cn.weltanor.base.yybl.domain.UpdateDocResult;
import cn.weltanor.base.yybl.domain.UpdateGroupDescripResult;
import cn.weltanor.base.yybl.domain.UpdateShareTimesResult;
import cn.weltanor.base.yybl.domain.UploadAuthResult;
import cn.weltanor.base.yybl.domain.UploadBugLogResult;
import cn.weltanor.base.yybl.domain.UploadChatResult;
import cn.weltanor.base.yybl.domain.UploadPhoto;
import cn.weltanor.base.yybl.domain.UserAuthResult;
import cn.weltanor.base.yybl.domain.UserSatisfyDoctorResult;
import cn.weltanor.base.yybl.domain.ValidateCardResult;
import cn.weltanor.base.yybl.domain.ValidateResult;
import cn.weltanor.base.yybl.domain.WalletDetail;
import cn.weltanor.base.yybl.domain.WechatLogin;
import cn.weltanor.base.yybl.domain.YearVipResult;
import cn.weltanor.base.yybl.domain.ZanResult;
import cn.weltanor.base.yybl.domain.ZhengshuInfo;
import cn.weltanor.base.yybl.domain.fabuPostResult;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 有益病历 网络请求Api
 */
public interface YouYibilingAPi {

    /**
     * 用户登录
     */
    @POST("login")
    @FormUrlEncoded
    Observable<LoginResult> Login(
            @Field("code") String code,
            @Field("passwd") String passwd
    );

    /**
     * 手机注册或登录
     */
    @POST("appLogin")
    @FormUrlEncoded
    Observable<LoginResult> LoginOrRegister(
            @Field("mobile") String mobile,
            @Field("code") String code
    );

    /**
     * 手机注册
     */
    @POST("appRegiter")
    @FormUrlEncoded
    Observable<LoginResult> appPhoneRegiter(
            @Field("mobile") String mobile,
            @Field("refeCode") String refeCode,
            @Field("userType") String userType
    );

    /**
     * 注册
     */
    @POST("register")
    @FormUrlEncoded
    Observable<RegisterResult> register(
            @Field("userName") String userName,
            @Field("mobile") String mobile,
            @Field("passwd") String passwd,
            @Field("photoId") String photoId,
            @Field("usrType") String usrType,
            @Field("code") String code
    );

    /**
     * QQ登录
     */
    @POST("tencentLogin")
    @FormUrlEncoded
    Observable<QQTencentLogin> getQQLoginResult(
            @Field("qqToken") String qqToken,
            @Field("mobile") String mobile,
            @Field("usrType") String usrType,
            @Field("code") String code,
            @Field("refeCode") String refeCode
    );

    /**
     * 微信登录
     */
    @POST("weiXinLogin")
    @FormUrlEncoded
    Observable<WechatLogin> getWeChatLoginResult(
            @Field("weiXinToken") String weiXinToken,
            @Field("weiXinId") String weiXinId,
            @Field("mobile") String mobile,
            @Field("usrType") String usrType,
            @Field("code") String code,
            @Field("refeCode") String refeCode
    );

    /**
     * 医生通过第三方id获取详情
     */
    @POST("doctor/findDoctorByThirdId")
    @FormUrlEncoded
    Observable<DoctorByThirdIdResult> findDoctorByThirdId(
            @Field("thirdId") String thirdId
    );

    /**
     * 修改密码
     */
    @POST("changePwd")
    @FormUrlEncoded
    Observable<ForgetPwdResult> ChangePwd(
            @Field("usrId") String usrId,
            @Field("oldPasswd") String oldPasswd,
            @Field("passwd") String passwd
    );

    /**
     * 忘记密码，通过手机验证码重置密码
     */
    @POST("mobReSetPwd")
    @FormUrlEncoded
    Observable<ForgetPwdResult> getForgerPwdResult(
            @Field("phone") String phone,
            @Field("passwd") String passwd,
            @Field("code") String code
    );

    /**
     * 手机登录
     */
    @POST("mobLogin")
    @FormUrlEncoded
    Observable<LoginResult> smsLoginResult(
            @Field("phone") String phone,
            @Field("code") String code
    );

    /**
     * 获取手机验证码
     */
    @POST("sendMobileCode/getAliMobileCode")
    @FormUrlEncoded
    Observable<SmsOrPayResult> getSmsCode(
            @Field("mobile") String mobile,
            @Field("vCode") String vCode,
            @Field("randomKey") String randomKey
    );

    /**
     * 根据用户ID获取手机验证码
     */
    @POST("sendMobileCode/getAliMobileCodeById")
    @FormUrlEncoded
    Observable<SmsOrPayResult> getSmsCodeByUserId(
            @Field("userId") String userId
    );

    /**
     * 通过手机号获取用户信息
     */
    @POST("usrinfo/findObjByMobile")
    @FormUrlEncoded
    Observable<GeneralUserByMobile> getUserByMobile(
            @Field("mobile") String mobile
    );

    /**
     * 批量通过手机号查询用户信息
     * @param mobiles  手机号
     */
    @POST("usrinfo/findListByMobile")
    @FormUrlEncoded
    Observable<ContactRows> getLocalContacs(
            @Field("mobiles") String mobiles
    );

    /**
     * 通过用户ID获取用户信息(同步)
     */
    @POST("usrinfo/{id}")
    Call<GenernalUser> getUserInfoByUserId(@Path("id") String thirdId);

    /**
     * 通过用户ID获取用户信息
     */
    @POST("usrinfo/{id}")
    Observable<GenernalUser> getUserInfoByUserId2(@Path("id") String thirdId);

    /**
     * 获取邀请码
     */
    @POST("usrinfo/getRefeCode")
    @FormUrlEncoded
    Observable<GetRefeCodeResult> getRefeCode(
            @Field("userId") String userId
    );

    /**
     * 获取图形验证码
     */
    @POST("validate/appValidationCode")
    @FormUrlEncoded
    Observable<ResponseBody> getImgCode(
            @Field("randomKey") String randomKey
    );

    /**
     * 根据doctorId返回证书列表
     */
    @POST("doctorFile/findList/{doctorId}")
    Observable<ZhengshuInfo> getDoctorFileList(@Path("doctorId") String doctorId);

    /**
     * 根据thirdId查询普通用户详情
     */
    @POST("usrinfo/findThirdId/{thirdId}")
    Observable<GenernalUser> getGeneralUser(@Path("thirdId") String thirdId);

    /**
     * 根据thirdId查询普通用户详情(同步)
     */
    @POST("usrinfo/findThirdId/{thirdId}")
    Call<GenernalUser> getGeneralUserByTongbu(@Path("thirdId") String thirdId);

    /**
     * 根据doctorId获取特长列表
     */
    @POST("doctorSpecial/{doctorId}")
    Observable<SpecialInfo> getSpecialInfo(@Path("doctorId") String doctorId);

    /**
     * 根据ID查询医生信息
     */
    @POST("doctor/{userId}")
    Observable<DoctorInfo> getDoctorInfo(@Path("userId") String userId);

    /**
     * 根据thirdId获取单个好友信息
     */
    @POST("usrinfo/findFriends/thirdId/{thirdId}")
    @FormUrlEncoded
    Observable<FindOneFriendResult> findFriends(@Path("thirdId") String thirdId, @Field("userid") String userid);

    /**
     * 根据thirdId获取单个好友信息(同步)
     */
    @POST("usrinfo/findFriends/thirdId/{thirdId}")
    @FormUrlEncoded
    Call<FindOneFriendResult> findFriendsByTongbu(@Path("thirdId") String thirdId, @Field("userid") String userid);

    /**
     * 获取群成员
     */
    @POST("usrinfo/findGroupUser")
    @FormUrlEncoded
    Observable<GroupMembersResult> findGroupUser(
            @Field("userid") String userid,
            @Field("groupId") String groupId
    );

    /**
     * 获取用户钱包信息
     */
    @POST("userMoney/get")
    @FormUrlEncoded
    Observable<Money> getUserMoney(
            @Field("userId") String useId
    );

    /**
     * 获取钱包信息
     */
    @POST("userMoney/get")
    @FormUrlEncoded
    Observable<Money> getWalletInfo(
            @Field("userId") String useId
    );

    /**
     * 获取用户钱包明细
     */
    @POST("viewReceiptPayLog/page")
    @FormUrlEncoded
    Observable<WalletDetail> getWalletDetailList(
            @Field("userId") String useId,
            @Field("page") int page,
            @Field ("pageSize") int pageSize
    );

    /**
     * 获取用户联系人
     */
    @POST("usrinfo/findFriends")
    @FormUrlEncoded
    Observable<ContactList> findFriends(
            @Field("userid") String userid
    );

    /**
     * 获取用户联系人(同步)
     */
    @POST("usrinfo/findFriends")
    @FormUrlEncoded
    Call<ContactList> getContactListByTongbu(
            @Field("userid") String userid
    );

    /**
     * 获取咨询过的医生列表
     */
    @POST("doctor/ajaxAskDoctorList")
    @FormUrlEncoded
    Observable<DocContactListInfo> contactDoctorList(
            @Field("usrId") String usrId
    );

    /**
     * 修改朋友分组
     */
    @POST("friendinfo/changeFriendType")
    @FormUrlEncoded
    Observable<NewFriendsTypeResult> changeFriendType(
            @Field("userId") String userId,
            @Field("fdId") String fdId
    );

    /**
     * 修改朋友备注名
     */
    @POST("friendinfo/changeFriendName")
    @FormUrlEncoded
    Observable<Map> changeFriendName(
            @Field("userId") String userId,
            @Field("fdId") String fdId,
            @Field("friendName") String friendName
    );

    /**
     * 添加联系人
     */
    @POST("friendinfo/addFriend")
    @FormUrlEncoded
    Observable<ApplyFriendResult> applyFriend(
            @Field("userId") String userId,
            @Field("friendThirdId") String friendThirdId,
            @Field("reason") String reason
    );

    /**
     * 上报活跃次数
     */
    @POST("usrinfo/activeCnt")
    @FormUrlEncoded
    Observable<Map> activeCnt(
            @Field("userid") String userid,
            @Field("cnt") Integer cnt
    );

    /**
     * 根据医生id获取服务定价
     */
    @POST("doctorsServicePrice/findByDoctorId/{doctorId}")
    Observable<ServicePriceInfo> findServicePriceByDoctorId(@Path("doctorId") String doctorId);

    /**
     * 为用户创建订单
     */
    @POST("userOrder/save")
    @FormUrlEncoded
    Observable<SaveOrder> SaveOder(
            @Field("userId") String userId,
            @Field("doctorId") String doctorId,
            @Field("orderName") String orderName,
            @Field("orderType") String orderType,
            @Field("totalMoney") int totalMoney,
            @Field("orderMoney") int orderMoney,
            @Field("status") int status,
            @Field("usePocketMoney") int usePocketMoney,
            @Field("needPayMony") int needPayMony,
            @Field("orderCallMin") int orderCallMin,
            @Field("psmTotal") int psmTotal,
            @Field("acceptFlag") int acceptFlag
    );

    /**
     * 为用户创建带预约日期的订单
     */
    @POST("userOrder/save")
    @FormUrlEncoded
    Observable<SaveOrder> SaveOderWithDate(
            @Field("userId") String userId,
            @Field("doctorId") String doctorId,
            @Field("orderName") String orderName,
            @Field("orderType") String orderType,
            @Field("totalMoney") String totalMoney,
            @Field("orderMoney") String orderMoney,
            @Field("status") int status,
            @Field("usePocketMoney") String usePocketMoney,
            @Field("needPayMony") String needPayMony,
            @Field("psmTotal") int psmTotal,
            @Field("orderDate") String orderDate,
            @Field("orderCallMin") int orderCallMin
    );

    /**
     * 根据医生id增加访客数
     */
    @POST("doctor/addDoctorSrfNum")
    @FormUrlEncoded
    Observable<AddDoctorVisitorCount> addDoctorVisitorCount(
            @Field("doctorId") String doctorId
    );


    /**
     * 通过编号查找订单
     */
    @POST("userOrder/v2/findByOrderNo")
    @FormUrlEncoded
    Observable<ItemOrderDetailResult> findByOrderNo(
            @Field("orderNo") String orderNo
    );

    /**
     * 获取医生待处理的订单
     */
    @POST("userOrder/v2/findDoctorNeedDealOrders")
    @FormUrlEncoded
    Observable<OrderListResult> findDoctorNeedDealOrders(
            @Field("userId") String userId
    );

    /**
     * 获取用户待处理的订单
     */
    @POST("userOrder/v2/findUserNeedDealOrders")
    @FormUrlEncoded
    Observable<OrderListResult> findUserNeedDealOrders(
            @Field("userId") String userId
    );

    /**
     * 更新订单状态
     */
    @POST("userOrder/v2/updateOrderStatus")
    @FormUrlEncoded
    Observable<SuccessResult> updateOrderStatus(
            @Field("id") String id,
            @Field("status") int status
    );

    /**
     * 订单支付
     */
    @POST("userOrder/payForOrder")
    @FormUrlEncoded
    Observable<SmsOrPayResult> smsPayResult(
            @Field("code") String code,
            @Field("orderNo") String orderNo,
            @Field("useYyblBi") boolean useYyblBi
    );

    /**
     * 删除证书
     */
    @POST("doctorFile/delete/{photoId}")
    Observable<DeleteZhengshuResult> deleteZhengShu(@Path("photoId") String photoId);

    /**
     * 重置证书
     */
    @POST("doctorFile/update/{doctorId}")
    @FormUrlEncoded
    Observable<ResetZhengshuResult> resetZhengShu(
            @Field("docType") String docType,
            @Path("doctorId") String doctorId
    );

    /**
     * 查询是否认证通过
     */
    @POST("auth/valAuth")
    @FormUrlEncoded
    Observable<UserAuthResult> checkIsAuth(
            @Field("userid") String userid
    );

    /**
     * 校验身份证
     */
    @POST("usrinfo/validIdCard")
    @FormUrlEncoded
    Observable<ValidateCardResult> validIdCard(
            @Field("idCard") String idCard
    );

    /**
     * 查询医生认证信息
     * @param userId 用户id
     * @param role   医生角色
     */
    @POST("userRole/validDoctor")
    @FormUrlEncoded
    Observable<GetAuthInfoResult> getAuthViewInfo(@Field("userId") String userId,
                                                  @Field("doctorRole") String role);

    /**
     * 获取职称列表
     */
    @POST("userRole/selectpositionalTitles")
    @FormUrlEncoded
    Observable<DocZhichengResult>getZhichengList(@Field("doctorRole") String doctorRole);

    /**
     * 获取套餐列表
     */
    @POST("payMeal/getPayLst")
    @FormUrlEncoded
    Observable<TiketListResult> getTiketList(@Field("usrId") String usrId);

    /**
     * 获取公共套餐列表
     */
    @POST("payMeal/getPublicPayLst")
    @FormUrlEncoded
    Observable<TiketListResult> getPublicPayLst(@Field("usrId") String usrId);

    /**
     * 获取微信支付的预支付信息
     */
    @POST("weixin/wxpay")
    @FormUrlEncoded
    Observable<PrepayIdResult> getPrepayId(@Field("orderNo") String orderNo);

    /**
     * 更新用户类型
     */
    @POST("usrinfo/updateUser")
    @FormUrlEncoded
    Observable<AppChangePwdResult> updateUser(@Field("usrid") String usrId, @Field("usrType") String roletype);

    /**
     * 更新医生认证信息
     */
    @POST("userRole/updateDoctor")
    @FormUrlEncoded
    Observable<UploadAuthResult> updateDoctorInfo(
            @Field("id") String id,
            @Field("realName") String realName,
            @Field("isRegularWork") String isRegularWork,
            @Field("Hospital") String hospital,
            @Field("Department") String department,
            @Field("doctorRole") String doctorRole
    );

    /**
     * 更新医生认证状态
     */
    @POST("userRole/updateDoctorStatus")
    @FormUrlEncoded
    Observable<UploadAuthResult> updateDoctorStatus(
            @Field("id") String id,
            @Field("realName") String realName,
            @Field("isRegularWork") String isRegularWork,
            @Field("Hospital") String hospital,
            @Field("Department") String department,
            @Field("doctorRole") String doctorRole
    );

    /**
     * 保存实名认证信息
     */
    @POST("auth/save")
    @FormUrlEncoded
    Observable<AuthSaveResult> saveAuthInfo(
            @Field("userId") String userId,
            @Field("userName") String userName,
            @Field("userCardId") String userCardId,
            @Field("code") String code
    );

    /**
     * 获取最新版本信息
     */
    @POST("appVersion/findLast")
    Observable<AppVersionResult> getAppVersionInfo();

    /**
     * 保存版本信息
     */
    @POST("appVersion/save")
    @FormUrlEncoded
    Observable<AppVersionResult> saveAppVersionInfo(
        @Field("version") int version,
        @Field("versionName") String versionName,
        @Field("versionDetail") String versionDetail
    );

    /**
     * 查询医生服务价格
     */
    @POST("userRole/selectUserPriceEvaluation")
    @FormUrlEncoded
    Observable<GetPricesResult> getPricesList(@Field("doctorRoleLevel") String doctorRoleLevel,
                                               @Field("doctordRole") String doctordRole);

    /**
     * 查询服务信息
     */
    @POST("userRole/queryService")
    Observable<GetServiceInfoResult> getServiceUser();

    /**
     * 查询用户提现账户列表
     */
    @POST("card/findList")
    @FormUrlEncoded
    Observable<CashNumListResult> getCardAccountList(@Field("userId") String userId);

    /**
     * 获取我的相册列表
     */
    @POST("usrBbs/findMyPhotos")
    @FormUrlEncoded
    Observable<MyPhotoListResult> getMyPhotoList(@Field("usrId") String usrId,
                                                 @Field("page") int page,
                                                 @Field("pageSize") int pageSize);

    /**
     * 添加提现账户
     */
    @POST("card/save")
    @FormUrlEncoded
    Observable<AddCardResult> saveCard(
            @Field("userId") String userId,
            @Field("cardNo") String cardNo,
            @Field("cardType") Integer cardType
    );

    /**
     * 获取默认提现账户(同步)
     * @param userId 用户id
     */
    @POST("card/defaultCard")
    @FormUrlEncoded
    Call<DefalutAliAccountResult> defaultCard(@Field("userId") String userId);

    /**
     * 获取默认提现账户
     * @param userId 用户id
     */
    @POST("card/defaultCard")
    @FormUrlEncoded
    Observable<DefalutAliAccountResult> defaultCard2(@Field("userId") String userId);

    /**
     * 删除提现账户
     */
    @POST("card/delCard")
    @FormUrlEncoded
    Observable<AddCardResult> deleteCard(
            @Field("userId") String userId,
            @Field("id") String id,
            @Field("code") String code
    );

    /**
     * 申请提现
     */
    @POST("tx/save")
    @FormUrlEncoded
    Observable<GetCashResult> getCash(
            @Field("userId") String userId,
            @Field("cardId") String cardId,
            @Field("money") String money,
            @Field("code") String code
    );

    /**
     * 根据二维码地址查找用户
     */
    @POST("weixinpublic/findObjByUrl")
    @FormUrlEncoded
    Observable<QRCodeResult> findUserByQRCode(@Field("url") String qrcodeUrl);

    /**
     * 根据二维码地址查找群组
     */
    @POST("weixinpublic/groupQrUrl")
    @FormUrlEncoded
    Observable<QRCodeResult> searchQRCode(@Field("url") String qrcodeUrl);

    /**
     * 根据标题获取第三方链接
     */
    @POST("thdurl/findThdUrlBytitle")
    @FormUrlEncoded
    Observable<CoveritLive> getCoveritLiveUrl(@Field("title") String title);

    /**
     * 获取医生概况统计
     */
    @POST("viewDoctor/findSummary")
    @FormUrlEncoded
    Observable<DoctorShareCountResult> getDoctorShareCount(@Field("doctorId") String doctorId);

    /**
     * 获取医生详情页
     */
    @POST("viewDoctor/show")
    @FormUrlEncoded
    Observable<DocDetailResult> getDctorDetailView(
            @Field("userId") String userId,
            @Field("page") int page,
            @Field("pageSize") int pageSize
    );

    /**
     * 获取医生简介详情
     */
    @POST("viewDoctor/showDoctorDesc")
    @FormUrlEncoded
    Observable<DoctorDetailResult> getDoctorDetail(@Field("doctorId") String docterId,
                                                   @Field("page") Integer page,
                                                   @Field("pageSize") Integer pageSize);

    /**
     * 发送推送消息
     */
    @POST("jpush/sendMessage")
    @FormUrlEncoded
    Observable<MessageResult> sendMessage(
            @Field("message") String message,
            @Field("receiverUserId") String receiverUserId,
            @Field("sendUserId") String sendUserId
    );

    /**
     * 申请制作名片
     */
    @POST("doctorApplyCard/save")
    @FormUrlEncoded
    Observable<SendCardOrder> madeCard(@Field("doctorId") String doctorId,
                                       @Field("realName") String realName,
                                       @Field("hospital") String hospital,
                                       @Field("department") String department,
                                       @Field("workDates") String workDates,
                                       @Field("phone") String phone,
                                       @Field("spName") String spName,
                                       @Field("addr") String addr,
                                       @Field("prof") String prof);

    /**
     * 查询名片申请
     */
    @POST("doctorApplyCard/find")
    @FormUrlEncoded
    Observable<SendCardOrder> getCard(@Field("doctorId") String doctorId);

    /**
     * 校验用户对医生的VIP权限
     */
    @POST("uservipvalidate/validate/{userId}")
    @FormUrlEncoded
    Observable<ValidateResult> validate(@Path("userId") String userId,
                                        @Field("docterId") String docterId);

    /**
     * 查询用户VIP状态
     */
    @POST("userRole/selectUserVipStatus")
    @FormUrlEncoded
    Observable<YearVipResult> getYearVipTicket(@Field("userId") String userId);

    /**
     * 获取帖子列表
     */
    @POST("usrBbs/findByObjs")
    @FormUrlEncoded
    Observable<PostListResult> getPostListOnRoad(@Field("usrId") String usrId,
                                                 @Field("currXpos") String userLon,
                                                 @Field("currYpos") String userLat,
                                                 @Field("destlatiTude") String destlatiTude,
                                                 @Field("destLongTude") String destLongTude,
                                                 @Field("page") int page,
                                                 @Field("pageSize") int pageSize,
                                                 @Field("orderByFlag") int orderByFlag,
                                                 @Field("sn") Long sn);

    /**
     * 上传帖子图片
     */
    @POST("photosBbs/upload")
    @Multipart
    Observable<PostUpPhotoResult> uploadPostImage(@PartMap Map<String, RequestBody> formParams);

    /**
     * 创建套餐订单(支付宝)
     */
    @POST("mealOrder/saveOrder")
    @FormUrlEncoded
    Observable<BuyTicketResult> buyTicketByAlipay(@Field("userId") String userId,
                                                  @Field("refeBuyId") String refeBuyId,
                                                  @Field("mealCode") String mealCode,
                                                  @Field("money") String money);

    /**
     * 获取用户的问题列表
     */
    @POST("question/findListByUsrid")
    @FormUrlEncoded
    Observable<QuestionListResult> getQuestionList(@Field("usrid") String userId,
                                                   @Field("page") int page,
                                                   @Field("pageSize") int pageSize);

    /**
     * 获取问题详情
     */
    @POST("question/{questionId}")
    Observable<QuestionResult> getQuestion(@Path("questionId") String questionId);

    /**
     * 我帮他
     */
    @POST("userHelp/saveHelpHim")
    @FormUrlEncoded
    Observable<HelpResult> saveHelpHim(@Field("questionId") String questionId,
                                       @Field("userId") String userId,
                                       @Field("doctorId") String doctorId);

    /**
     * 他帮我
     */
    @POST("userHelp/saveHelpMy")
    @FormUrlEncoded
    Observable<HelpResult> saveHelpMy(@Field("questionId") String questionId,
                                      @Field("userId") String userId,
                                      @Field("doctorId") String doctorId);

    /**
     * 创建套餐支付订单
     */
    @POST("mealOrder/savePayOrder")
    @FormUrlEncoded
    Observable<BuyTicketResult> buyTicket(@Field("userId") String userId,
                                          @Field("refeBuyId") String refeBuyId,
                                          @Field("mealCode") String mealCode,
                                          @Field("money") String money);

    /**
     * 医生搜索问题列表
     */
    @POST("viewQuestion/search")
    @FormUrlEncoded
    Observable<QuestionsResult> getQuestionListByDoc(@Field("usrid") String usrid,
                                                     @Field("page") int page,
                                                     @Field("pageSize") int pageSize,
                                                     @Field("keyWord") String keyWord);

    /**
     * 医生回答问题
     */
    @POST("docAnswer/save")
    @FormUrlEncoded
    Observable<AnswerResult> answerPatient(@Field("questionId") String questionId,
                                           @Field("doctorId") String doctorId);

    /**
     * 当前帖子点赞列表
     */
    @POST("praiseBbs/findPagesByBbsId")
    @FormUrlEncoded
    Observable<ZanListResult> getZanUserList(@Field("page") int page,
                                             @Field("pageSize") int pageSize,
                                             @Field("bbsId") String bbsId);

    /**
     * 添加点赞
     */
    @POST("praiseBbs/save")
    @FormUrlEncoded
    Observable<ZanResult> addZan(@Field("usrId") String usrId,
                                 @Field("bbsId") String bbsId);


    /**
     * 点赞或取消点赞
     */
    @POST("praiseBbs/saveOrDelete")
    @FormUrlEncoded
    Observable<SaveOrDeleteZanResult> saveOrDeleteZan(@Field("usrId") String usrId,
                                 @Field("bbsId") String bbsId);

    /**
     * 删除帖子点赞
     */
    @POST("praiseBbs/delete")
    @FormUrlEncoded
    Observable<ZanResult> cancelZan(@Field("id") String id);

    /**
     * 删除帖子
     */
    @POST("usrBbs/delete")
    @FormUrlEncoded
    Observable<DeleteLineResult> deletePost(@Field("usrId") String usrId,
                                            @Field("id") String id);

    /**
     * 更新帖子分享次数
     */
    @POST("usrBbs_v2/updateShareTimes")
    @FormUrlEncoded
    Observable<UpdateShareTimesResult> updateShareTimes(@Field("bbsId") String bbsId);

    /**
     * 帖子评论列表
     */
    @POST("commentsBbs/findPagesByBbsId")
    @FormUrlEncoded
    Observable<CommentListResult> findCommentById(@Field("bbsId") String usrId,
                                                  @Field("page") int page,
                                                  @Field("pageSize") int pageSize);

    /**
     * 删除评论
     */
    @POST("commentsBbs/delete")
    @FormUrlEncoded
    Observable<DeleteCommentResult> deleteCommentById(@Field("id") String usrId);


    /**
     * 评论帖子
     */
    @POST("commentsBbs/save")
    @FormUrlEncoded
    Observable<SaveCommentResult> saveComment(@Field("usrId") String usrId,
                                  @Field("bbsId") String bbsId,
                                  @Field("pId") String pId,
                                  @Field("commentsMsg") String commentsMsg);

    /**
     * 获取帖子详情
     */
    @POST("usrBbs/findById")
    @FormUrlEncoded
    Observable<PostDetailResult> getPostDetail(@Field("id") String usrId,
                                               @Field("usrId") String thirdId);

    /**
     * 上传相册背景图
     */
    @POST("userBgPicture/upload")
    @Multipart
    Observable<PostUpPhotoResult> uploadPhotoBackgroundImage(@PartMap Map<String,RequestBody> formParams);

    /**
     * 上传头像
     */
    @POST("psnPhoto/upload")
    @Multipart
    Observable<UploadPhoto> uploadImage(@PartMap Map<String,RequestBody> formParams);

    /**
     * 发布帖子
     */
    @POST("usrBbs/save")
    @FormUrlEncoded
    Observable<fabuPostResult> fabuPost(@Field("usrId") String usrId,
                                        @Field("currXpos") double longitude,
                                        @Field("currYpos") double latitude,
                                        @Field("currAddr") String address,
                                        @Field("usrMsg") String usrMsg,
                                        @Field("praiseTotal") int praiseTotal,
                                        @Field("commentsTotal") int commentsTotal,
                                        @Field("createTime") long createTime,
                                        @Field("attachNum") int attachNum);

    /**
     * 获取医生锦旗数量
     */
    @POST("silkBanner/findGroupNum")
    @FormUrlEncoded
    Observable<MedalsResult> findMedalJinqiList(@Field("doctorId") String usrId);

    /**
     * 批量保存锦旗
     */
    @POST("silkBanner/saveLots")
    @Multipart
    Observable<JXInfo> saveLots(@PartMap Map<String,RequestBody> formParams);

    /**
     * 批量保存特长
     */
    @POST("silkBanner/saveTtcLots")
    @Multipart
    Observable<JXInfo> saveSpecialty(@PartMap Map<String,RequestBody> formParams);

    /**
     * 搜索医生
     */
    @POST("viewDoctor/search")
    @FormUrlEncoded
    Observable<DoclistInfo> searchDoctorList(@Field("keyWord") String keyWord,
                                             @Field("page") int page,
                                             @Field("pageSize") int pageSize,
                                             @Field("posY") String posY,
                                             @Field("posX") String posX);
    /**
     * 分页获取医生列表
     */
    @POST("viewDoctor/page")
    @FormUrlEncoded
    Observable<DoclistInfo> getAllDoctorList(@Field("page") int page,
                                             @Field("pageSize") int pageSize);

    /**
     * 保存通讯录
     */
    @POST("usrFriendMobile/saveLots")
    @Multipart
    Observable<UploadContactResult> uploadContact(@PartMap Map<String, RequestBody> formParams);

    /**
     * 推送名片
     */
    @POST("jpush/sendUserCard")
    @FormUrlEncoded
    Observable<SendDoctorCardResult> sendUserCard(@Field("name") String sendDocId,
                                                    @Field("name2") String receiveUserId,
                                                    @Field("userId") String userId);

    /**
     * 推送帖子
     */
    @POST("jpush/sendUserBbs")
    @FormUrlEncoded
    Observable<SendDoctorCardResult> sendUserBbs(@Field("name") String sendUserId,
                                                  @Field("bbsId") String bbsId);

    /**
     * 推送名片
     */
    @POST("jpush/sendUserCard2")
    @FormUrlEncoded
    Observable<SendDoctorCardResult> sendUserCard2(@Field("name") String sendDocId,
                                                   @Field("userId") String userId);

    /**
     * 推送帖子已读
     */
    @POST("jpush/readUserBbs")
    @FormUrlEncoded
    Observable<SendDoctorCardResult> readUserBbs(@Field("name") String sendDocId,
                                                   @Field("bbsId") String bbsId);

    /**
     * 推荐医生列表
     */
    @POST("usrinfo/doctorPage")
    @FormUrlEncoded
    Observable<RecommendPerson> getRecommendDoctorList(@Field("usrid") String usrid,
                                                       @Field("page") int page,
                                                       @Field("pageSize") int pageSize);

    /**
     * 推荐患者列表
     */
    @POST("usrinfo/sickPage")
    @FormUrlEncoded
    Observable<RecommendPerson> getRecommendPatientList(@Field("usrid") String usrid,
                                                        @Field("page") int page,
                                                        @Field("pageSize") int pageSize);

    /**
     * 设置密码
     */
    @POST("appChangePwd")
    @FormUrlEncoded
    Observable<AppChangePwdResult> appChangePwd(@Field("passwd") String passwd);

    /**
     * 检验邀请码
     */
    @POST("usrinfo/validRefeCode")
    @FormUrlEncoded
    Observable<CheckRefeCodeResult> validReferCode(@Field("refeCode") String refeCode);

    /**
     * 更新群描述
     */
    @POST("groupinfo/updateGroupDescription")
    @FormUrlEncoded
    Observable<UpdateGroupDescripResult> updateGroupDescription (@Field("groupId") String groupId,
                                                                 @Field("description") String description);

    /**
     * 获取收藏消息列表
     */
    @POST("collce/viewFindPage")
    @FormUrlEncoded
    Observable<CollectListResult> getCollectMessageList(@Field("userId") String userId,
                                                        @Field("page") int page,
                                                        @Field("pageSize") int pageSize);


    /**
     * 修改收藏的文本消息
     */
    @POST("collce/changeCollceText")
    @FormUrlEncoded
    Observable<ChangeCollceTextResult> ChangeCollceText(@Field("collceId") String collceId,
                                                        @Field("collceDetailId") String collceDetailId,
                                                        @Field("msgText") String msgText);

    /**
     * 删除收藏消息
     */
    @POST("collce/delUserCollce")
    @FormUrlEncoded
    Observable<DeleteCollectResult> deleteCollectMessage(@Field("userId") String userId,
                                                         @Field("collceId") String collceId);

    /**
     * 绑定手机号
     */
    @POST("usrinfo/mobileValidate")
    @FormUrlEncoded
    Observable<BindingPhone> BindPhoneNumber (@Field("id") String id,
                                              @Field("mobile") String mobile,
                                              @Field("code") String code);

    /**
     * 上报咨询次数
     */
    @POST("consult/cnt")
    @FormUrlEncoded
    Observable<UploadChatResult> uploadChatCount (@Field("userId") String userId,
                                                  @Field("doctorId") String doctorId);



    /**
     * 将错误信息保存
     */
    @POST("appVersion/bugCollect")
    @FormUrlEncoded
    Observable<UploadBugLogResult> uploadLog (@Field("userId") String userId,
                                              @Field("bug") String bug);



    /**
     * 查询用户对医生的满意度
     */
    @POST("userSatisfyDoctor/find")
    @FormUrlEncoded
    Observable<UserSatisfyDoctorResult> userSatisfyDoctorFind (@Field("doctorId") String doctorId,
                                                                @Field("userId") String userId);

    /**
     * 修改用户对医生的满意度
     */
    @POST("userSatisfyDoctor/edit")
    @FormUrlEncoded
    Observable<UserSatisfyDoctorResult> userSatisfyDoctorEdit (@Field("doctorId") String doctorId,
                                                               @Field("userId") String userId,
                                                               @Field("satisfyNum") int satisfyNum);

    /**
     * 修改医生信息
     */
    @POST("doctor/update")
    @Multipart
    Observable<UpdateDocResult> updateDoctorInfo(@PartMap Map<String, RequestBody> formParams);

    /**
     * 保存收藏文件
     */
    @POST("collce/saveCollceFile")
    @Multipart
    Observable<SaveCollectResult> saveCollceFile(@PartMap Map<String, RequestBody> fileParts,
                                                 @PartMap Map<String, String> textParts);

    /**
     * 保存收藏文件
     */
    @POST("collce/saveCollceFile")
    @Multipart
    Observable<SaveCollectResult> saveCollceFile2(@PartMap Map<String, RequestBody> formParams);

    /**
     * 保存收藏的文本消息
     */
    @POST("collce/saveCollceText")
    @FormUrlEncoded
    Observable<SaveCollectResult> saveCollceText(@Field("userId") String userId,
                                                 @Field("type") int type,
                                                 @Field("unid") String unid,
                                                 @Field("unname") String unname,
                                                 @Field("msgUserId") String msgUserId,
                                                 @Field("msgText") String msgText,
                                                 @Field("msgTime") long msgTime);

    /**
     * 批量保存用户评价
     */
    @POST("userAppraiseAnswer/saveLst")
    @Multipart
    Observable<SaveCommentListResult> saveComment(@PartMap Map<String, RequestBody> formParams);
}
