/*
 * Declares the server endpoints as a Retrofit service interface. Each method maps to one POST
 * path, resolved against the base URL that HttpManager gives Retrofit, and returns an RxJava
 * Observable of the decoded HttpResult. HttpManager builds the implementation with retrofit.create
 * and hands it out through getApi, so every call passes through its interceptors, which add the
 * saved token header for a logged-in user. Methods with parameters send them as form fields under
 * their @Field names, while parameterless ones send an empty POST. uploadImages posts a
 * RequestBody that the caller builds. Nothing is sent until a returned Observable is subscribed,
 * and each subscription sends its own request.
 */
package com.caldador.recycle.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.caldador.recycle.vo.AddressVo;
import com.caldador.recycle.vo.BankCardVo;
import com.caldador.recycle.vo.CancelOrderVo;
import com.caldador.recycle.vo.DelayVo;
import com.caldador.recycle.vo.DeviceVo;
import com.caldador.recycle.vo.ExpressVo;
import com.caldador.recycle.vo.HomeInfoVo;
import com.caldador.recycle.vo.MapResult;
import com.caldador.recycle.vo.MessageVo;
import com.caldador.recycle.vo.OperatorVo;
import com.caldador.recycle.vo.OrderVo;
import com.caldador.recycle.vo.PerfectInfoStatusVo;
import com.caldador.recycle.vo.RealNameInfoVo;
import com.caldador.recycle.vo.ResultList;
import com.caldador.recycle.vo.ServiceVo;
import com.caldador.recycle.vo.SubmitVo;
import com.caldador.recycle.vo.ZhimaVo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HttpApi {

    //检查手机号
    @FormUrlEncoded
    @POST("borrowUser/loginOne")
    Observable<HttpResult<Map<String, String>>> checkPhone(@Field("userPhone") @NonNull String phone);

    //注册
    @FormUrlEncoded
    @POST("borrowUser/registered")
    Observable<HttpResult<Map<String, String>>> register(@Field("userPhone") @NonNull String phone,
                                                @Field("userPassword") @NonNull String pwd,
                                                @Field("smsCode") @NonNull String code,
                                                @Field("channelCode") @NonNull String channelCode);

    //登录
    @FormUrlEncoded
    @POST("borrowUser/login")
    Observable<HttpResult<Map<String, String>>> login(@Field("userPhone") @NonNull String phone,
                                             @Field("userPassword") @NonNull String pwd);

    //忘记密码、支付密码发送验证码
    @FormUrlEncoded
    @POST("sms/getSmsCode")
    Observable<HttpResult<Object>> getSmsCode(@Field("userPhone") @NonNull String phone);

    /**
     * 验证码检查-通用
     */
    @FormUrlEncoded
    @POST("borrowUser/getBackOne")
    Observable<HttpResult<Object>> checkSmsCode(@Field("userPhone") @NonNull String phone,
                                       @Field("smsCode") @NonNull String code);

    //找回密码，重置密码
    @FormUrlEncoded
    @POST("borrowUser/getBackTwo")
    Observable<HttpResult<Object>> resetPassword(@Field("userPhone") @NonNull String phone,
                                      @Field("userPassword") @NonNull String pwd);

    //获取首页信息
    @POST("borrowUser/getIndexInfo")
    Observable<HttpResult<HomeInfoVo>> requestHomeInfo();

    /**
     * 判定是否可以借款
     */
    @POST("borrowUser/checkBorrow")
    Observable<HttpResult<Object>> checkBorrow();

    /**
     * 查询芝麻信用
     */
    @FormUrlEncoded
    @POST("zm/creditreport/zm-mobile-api")
    Observable<HttpResult<ZhimaVo>> requestZhima(@Field("isNew") @NonNull String isNew);

    /**
     * 查询补充信息（认证状态）
     */
    @POST("borrowUser/queryBorrowUserIndex")
    Observable<HttpResult<PerfectInfoStatusVo>> queryPerfectInfo();

    //实名认证
    @FormUrlEncoded
    @POST("borrowUser/updateBorrowUserInfo")
    Observable<HttpResult<Object>> realNameVerify(@Field("userName") @NonNull String name,
                                         @Field("userCardNo") @NonNull String idNum,
                                         @Field("userEducation") @NonNull Integer education,
                                         @Field("userMarriage") @NonNull Integer marriage,
                                         @Field("userProvince") @NonNull Integer province,
                                         @Field("userCity") @NonNull Integer city,
                                         @Field("userArea") @NonNull Integer area,
                                         @Field("userAddress") @NonNull String addressDetail,
                                         @Field("lengthOfStay") @NonNull Integer stayYear);

    //查询实名认证信息
    @POST("borrowUser/queryBorrowUserInfo")
    Observable<HttpResult<RealNameInfoVo>> queryRealNameInfo();

    //提交运营商信息,获取爬取信息的token
    @FormUrlEncoded
    @POST("borrowUser/updateOperatorInfo")
    Observable<HttpResult<OperatorVo>> operatorVerify(@Field("userPhone") @NonNull String phone,
                                             @Field("operatorPassword") @NonNull String pwd);

    /**
     * 重新获取信息（也可以提交验证码）
     */
    @FormUrlEncoded
    @POST("borrowUser/applyCollect")
    Observable<HttpResult<OperatorVo>> operatorReVerify(@Field("userPhone") @NonNull String phone,
                                               @Field("operatorPassword") @NonNull String pwd,
                                               @Field("smsCaptcha") @NonNull String code,
                                               @Field("jxlToken") @NonNull String token,
                                               @Field("website") @NonNull String website,
                                               @Field("queryPwd") @Nullable String queryPwd);

    //通讯录上传
    @FormUrlEncoded
    @POST("borrowUser/uploadBorrowUserPhone")
    Observable<HttpResult<Object>> uploadContacts(@Field("userPhones") @NonNull String contactsJson);

    //查询地址
    @POST("sysCode/getRbArea")
    Observable<HttpResult<List<AddressVo>>> getAddress();

    //获取自己的设备列表
    @POST("borrowUser/getEquipmentInfo")
    Observable<HttpResult<List<DeviceVo>>> devicelist();

    //按页获取设备列表
    @FormUrlEncoded
    @POST("borrowUser/getEquipmentInfo")
    Observable<HttpResult<List<DeviceVo>>> devicelist(@Field("pageNum") @NonNull int pageNum,
                                                      @Field("pageSize") @NonNull int pageSize);

    //上传图片
    @POST("picture/upload-image")
    Observable<HttpResult<Map<String, String>>> uploadImages(@Body RequestBody requestBody);

    //提交订单前请求
    @FormUrlEncoded
    @POST("order/getOrderBefore")
    Observable<HttpResult<SubmitVo>> submitOrderInfo(@Field("equipmentId") @NonNull String deviceId);

    /**
     * 设置支付密码
     */
    @FormUrlEncoded
    @POST("borrowUser/setTransPassWord")
    Observable<HttpResult<Object>> setPayPwd(@Field("transPasswordOne") @NonNull String pwdOne,
                                    @Field("transPasswordTwo") @NonNull String pwdTwo);

    /**
     * 请求支付密码状态
     */
    @POST("borrowUser/getIsTransPassWord")
    Observable<HttpResult<String>> getPayPwdStatus();

    /**
     * 检查支付密码
     */
    @FormUrlEncoded
    @POST("borrowUser/checkTRansPassword")
    Observable<HttpResult<Object>> checkPayPwd(@Field("transPassword") @NonNull String pwd);

    //订单申请借款提交
    @FormUrlEncoded
    @POST("credit-loan/apply-loan")
    Observable<HttpResult<String>> applyLoan(@Field("perPayMoney") @NonNull String perPayMoney,
                                    @Field("penaltyAmount") @NonNull String penaltyAmount,
                                    @Field("moneyDay") @NonNull String moneyDay,
                                    @Field("moneyAmount") @NonNull String moneyAmount,
                                    @Field("payPassword") @NonNull String payPassword,
                                    @Field("deviceNumber") @NonNull String deviceNumber,
                                    @Field("deviceModel") @NonNull String deviceModel,
                                    @Field("deviceType") @NonNull String deviceType);

    //系统消息列表
    @FormUrlEncoded
    @POST("borrowUser/getBorrowUserMessage")
    Observable<HttpResult<List<MessageVo>>> getUserMessages(@Field("pageNum") @NonNull Integer pageNum,
                                                   @Field("numPerPage") @NonNull Integer pageSize);

    //系统消息详情
    @FormUrlEncoded
    @POST("borrowUser/getBorrowUserMessageDetail")
    Observable<HttpResult<MessageVo>> getUserMessageDetail(@Field("id") @NonNull String messageId);

    //意见反馈
    @FormUrlEncoded
    @POST("platfromAdvise/savePlatfromAdvise")
    Observable<HttpResult<Object>> feedback(@Field("adviseContent") @NonNull String content);

    //加载订单列表,透传总页数
    @FormUrlEncoded
    @POST("order/orderList")
    Observable<HttpResult<ResultList<OrderVo>>> orderList(@Field("orderEnd") @NonNull int isEnd,
                                                 @Field("pageNum") @NonNull int pageNum,
                                                 @Field("pageSize") @NonNull int pageSize);

    //订单详情
    @FormUrlEncoded
    @POST("order/detail")
    Observable<HttpResult<OrderVo>> orderDetail(@Field("id") @NonNull String orderId);

    //保存物流单号
    @FormUrlEncoded
    @POST("order/addLogistics")
    Observable<HttpResult<Object>> saveLogistics(@Field("orderId") @NonNull String orderId,
                                        @Field("ogisticsNo") @NonNull String logisticsNo,
                                        @Field("ogisticsKey") @NonNull int logisticsKey);

    //查看物流信息
    @FormUrlEncoded
    @POST("order/logisticsBeforeInfo")
    Observable<HttpResult<ExpressVo>> logisticsInfo(@Field("orderId") @NonNull String orderId);

    //请求展期信息
    @FormUrlEncoded
    @POST("order/renewalBeforeInfo")
    Observable<HttpResult<DelayVo>> delayContract(@Field("orderId") @NonNull String orderId);

    //提交取消订单前校验
    @FormUrlEncoded
    @POST("order/cancelOrderBeforeInfo")
    Observable<HttpResult<MapResult<CancelOrderVo>>> cancelOrderInfo(@Field("orderId") @NonNull String orderId);

    //客服信息获取
    @POST("sysCode/getParams")
    Observable<HttpResult<ServiceVo>> serviceInfo();

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("borrowUser/updatePassWord")
    Observable<HttpResult<Object>> updatePassWord(@Field("type") @NonNull String type,
                                         @Field("oldPassWord") @NonNull String oldPassWord,
                                         @Field("newPassWord") @NonNull String newPassWord);

    /**
     * 查询银行卡类型
     */
    @FormUrlEncoded
    @POST("baoFooBindCard/cardBin")
    Observable<HttpResult<BankCardVo>> getBankType(@Field("bankCard") @NonNull String cardNumber);

    /**
     * 查询是否能绑定银行卡
     */
    @FormUrlEncoded
    @POST("baoFooBindCard/validBorrowOrder")
    Observable<HttpResult<Object>> checkBorrowOrder(@Field("userId") @NonNull String userId);

    /**
     * 获取银行验证码（根据类型）
     *
     * @param phone
     * @param bankId
     * @param cardNo
     * @return
     */
    @FormUrlEncoded
    @POST("baoFooBindCard/sendBindVerifyCode")
    Observable<HttpResult<Object>> getBankSmsCode(@Field("phone") @NonNull String phone,
                                         @Field("bank_id") @NonNull String bankId,
                                         @Field("card_no") @NonNull String cardNo);

    /**
     * 绑定银行卡
     *
     * @param phone
     * @param bankId
     * @param cardNo
     * @param code
     */
    @FormUrlEncoded
    @POST("baoFooBindCard/bindCard")
    Observable<HttpResult<Object>> bindBankCard(@Field("phone") @NonNull String phone,
                                       @Field("bank_id") @NonNull String bankId,
                                       @Field("card_no") @NonNull String cardNo,
                                       @Field("verify_code") @NonNull String code);

    /**
     * 获取图形验证码（base64 图片）
     */
    @FormUrlEncoded
    @POST("sms/getImageCode")
    Observable<HttpResult<String>> getVerificationCode(@Field("userPhone") @NonNull String phone);

    /**
     * 凭图形验证码发送短信验证码
     */
    @FormUrlEncoded
    @POST("sms/getSmsCodeByImage")
    Observable<HttpResult<Object>> getSmsCode(@Field("userPhone") @NonNull String phone,
                                              @Field("imageCode") @NonNull String imageCode);

    /**
     * 验证码登录（未注册则注册）
     */
    @FormUrlEncoded
    @POST("borrowUser/loginByCode")
    Observable<HttpResult<Map<String, String>>> loginWithRegister(@Field("userPhone") @NonNull String phone,
                                                                  @Field("smsCode") @NonNull String code,
                                                                  @Field("clientType") @NonNull String clientType,
                                                                  @Field("appVersion") @Nullable String appVersion);

    /**
     * 设备激活
     */
    @FormUrlEncoded
    @POST("borrowUser/active")
    Observable<HttpResult<Object>> active(@Field("type") @NonNull Integer type,
                                          @Field("deviceId") @Nullable String deviceId,
                                          @Field("deviceModel") @Nullable String deviceModel);

}
