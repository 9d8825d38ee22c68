/*
 * Declares the login service's remote endpoints as a Retrofit interface, with
 * RetrofitManager.getService returning instances for a given base URL. Each method pairs a
 * relative path with either a request entity or named string parameters, and declares a typed
 * response entity. The paths fall into groups: native/login for account checks, login ways and
 * captchas; native/mfa for password and SMS sign-in; pass for image and SMS captchas and password
 * reset; native/oauth for tokens; and xa/device for listing and deleting devices.
 */
package com.meituan.ssologin.retrofit;

import com.meituan.ssologin.entity.request.AssociateAssistedRequestCodeRequestDTO;
import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.CheckTodoRequest;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.LogoutRequest;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeTrustedDeviceDTO;
import com.meituan.ssologin.entity.request.PwdAuthRequest;
import com.meituan.ssologin.entity.request.PwdLoginRequest;
import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.request.SendIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.SendSmsCodeRequest;
import com.meituan.ssologin.entity.request.SmsLoginRequest;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifySmsCaptchaRequest;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;
import com.meituan.ssologin.entity.response.DegradedResponse;
import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.entity.response.EncryptionKeyResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.LoginWaysResponse;
import com.meituan.ssologin.entity.response.SendSmsCodeResponse;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.entity.response.YodaCodeResponse;

import io.reactivex.ab;

import retrofit2.http.a;
import retrofit2.http.b;
import retrofit2.http.f;
import retrofit2.http.i;
import retrofit2.http.k;
import retrofit2.http.o;
import retrofit2.http.p;
import retrofit2.http.s;
import retrofit2.http.t;

public interface NetService {
    @p(a = "native/login/checkMobile")
    ab<CheckedPhoneAndMisResponse> checkedPhoneAndMis(@a CheckedPhoneAndMisRequest request);

    /**
     * The account name is passed under the name mis, while queryDefaultLoginWays below asks for
     * login ways with no account at all.
     */
    @f(a = "native/login/loginWays")
    ab<LoginWaysResponse> queryLoginWays(@t(a = "mis") String mis);

    @f(a = "native/login/defaultLoginWays")
    ab<LoginWaysResponse> queryDefaultLoginWays();

    @o(a = "native/send/smsCode")
    ab<SendSmsCodeResponse> sendCommonSmsCode(@a NativeCommonSmsCodeRequestDTO request);

    /**
     * Despite its Captcha name, this posts to the trusted-device SMS path and answers with a full
     * LoginResponse, the same type the login calls return.
     */
    @o(a = "native/trusted/device/auth/smsCode")
    ab<LoginResponse> verifyCommonCaptcha(@a NativeTrustedDeviceDTO request);

    @o(a = "native/login/captcha")
    ab<LoginImgCaptchaResponse> getLoginImgCaptcha(@a CaptchaRequest request);

    /**
     * This is the only captcha call that passes account, deviceId and captcha as three separately
     * named strings instead of a request entity.
     */
    @f(a = "native/login/captcha/check")
    ab<CheckCaptchaResponse> checkCaptcha(@t(a = "account") String account, @t(a = "deviceId") String deviceId, @t(a = "captcha") String captcha);

    @o(a = "native/login/sendSmsCode")
    ab<SendSmsCodeResponse> sendLoginSmsCode(@a SendSmsCodeRequest request);

    /**
     * The three pass/ calls below, like resetPassword, share IamBaseResponse and target a
     * different path family from the native/login captcha calls.
     */
    @o(a = "pass/captcha/verify")
    ab<IamBaseResponse> verifyIamImgCaptcha(@a VerifyIamImgCaptchaRequest request);

    @o(a = "pass/actions/send-sms-code/verify")
    ab<IamBaseResponse> verifyIamSmsCaptcha(@a VerifyIamSmsCaptchaRequest request);

    @o(a = "pass/actions/send-sms-code")
    ab<IamBaseResponse> sendIamSmsCaptcha(@a SendIamSmsCaptchaRequest request);

    /**
     * Takes the same PwdLoginRequest type that pwdLogin sends.
     */
    @o(a = "login/getEncryptionKey")
    ab<EncryptionKeyResponse> getEncryptionKey(@a PwdLoginRequest request);

    /**
     * pwdAuth and pwdLogin, like verifySmsCaptcha and smsLogin, differ only in path
     * (native/login/auth versus native/mfa/login) and share LoginResponse.
     */
    @o(a = "native/login/auth/pwd")
    ab<LoginResponse> pwdAuth(@a PwdAuthRequest request);

    @o(a = "native/mfa/login/pwd")
    ab<LoginResponse> pwdLogin(@a PwdLoginRequest request);

    @o(a = "native/login/auth/smsCode")
    ab<LoginResponse> verifySmsCaptcha(@a VerifySmsCaptchaRequest request);

    @o(a = "native/mfa/login/smsCode")
    ab<LoginResponse> smsLogin(@a SmsLoginRequest request);

    @o(a = "native/oauth/getAccessToken")
    ab<LoginResponse> checkTodoLogin(@a CheckTodoRequest request);

    /**
     * LoginUserVO, the body of loginAssistResponse below, is also the body of the three
     * face-related calls at the end.
     */
    @o(a = "associateassisted/ticket")
    ab<AssociateAssistedRequestCodeResponseVO> checkAssisted(@a AssociateAssistedRequestCodeRequestDTO request);
    @o(a = "native/login/auth/associateAssisted")
    ab<LoginResponse> loginAssistResponse(@a LoginUserVO request);

    /**
     * Declared with Object as its type argument, so no specific response entity is mapped for
     * logout.
     */
    @o(a = "native/oauth/tgcLogout")
    ab<Object> logout(@a LogoutRequest request);

    /**
     * getSsoId and getSsoIdAuth take the same TgcLoginRequest and differ only by the mfa segment
     * in the path.
     */
    @o(a = "native/oauth/tgcLogin")
    ab<TgcLoginResponse> getSsoId(@a TgcLoginRequest request);

    @o(a = "native/oauth/mfa/tgcLogin")
    ab<TgcLoginResponse> getSsoIdAuth(@a TgcLoginRequest request);

    @o(a = "pass/actions/reset")
    ab<IamBaseResponse> resetPassword(@a ResetPasswordRequest request);

    @f(a = "pass/captcha")
    ab<IamImgCaptchaResponse> getIamImgCaptcha(@t(a = "deviceId") String deviceId);
    /**
     * Both device calls carry the fixed X-Requested-With:XMLHttpRequest string and take the cookie
     * text from the caller under the name Cookie.
     */
    @k(a = "X-Requested-With:XMLHttpRequest")
    @f(a = "xa/device")
    ab<DeviceBaseResponse<DeviceListResponse>> queryDevices(@i(a = "Cookie") String cookie);
    /**
     * The {deviceId} segment of this path matches the name given to the second parameter's
     * annotation.
     */
    @k(a = "X-Requested-With:XMLHttpRequest")
    @b(a = "xa/device/{deviceId}")
    ab<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(@i(a = "Cookie") String cookie, @s(a = "deviceId") String deviceId);

    @f(a = "native/switch/h5")
    ab<DegradedResponse> getDegradedMethod();


    /**
     * Returns a YodaCodeResponse; the next two calls post a LoginUserVO to the login and
     * trusted-device faceVerify paths respectively, both returning LoginResponse.
     */
    @o(a = "native/login/faceCode")
    ab<YodaCodeResponse> getYodaRequestCode(@a LoginUserVO request);
    @o(a = "native/login/auth/faceVerify")
    ab<LoginResponse> chechYodaResponse(@a LoginUserVO request);
    @o(a = "native/trusted/device/auth/faceVerify")
    ab<LoginResponse> chechDeviceYodaResponse(@a LoginUserVO request);


}
