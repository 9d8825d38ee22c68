/*
 * Stand-in for the account service's sign-in calls (the account SDK's IEpassportBaseApi and
 * IManagerApi: SMS codes, login by code or password, sign-up, forgot password by phone or by account,
 * current account, phone binding and change, password, login and name changes, the customer-manager
 * appeal, token refresh, logout). A plain stand-in: any well-formed phone gets a code (kept in
 * StubData.smsCodes instead of an SMS), the code last sent to a phone logs it in, and the access token
 * a login issues is the session later calls must carry (accessToken header or field, or the store
 * APIs' Cookie loginToken). No captchas; the customer-manager request codes issued here pass the risk check's stand-in.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubData.Account;
import stubserver.StubData.Session;

final class PassportApi {

    /** The business source of this app's accounts (added by the store API's bind-bgsource). */
    static final int STORE_BG_SOURCE = 24;
    /** Status codes the account SDK reads. */
    static final int BAD_PHONE = 1001;
    static final int BAD_CODE = 1002;
    static final int NO_ACCOUNT = 1003;
    static final int BAD_PASSWORD = 1004;
    static final int NO_SESSION = 1005;
    static final int PHONE_BOUND = 1018;
    static final int CHOOSE_ACCOUNT = 1046;
    static final int REGISTERED = 1047;
    /** Seconds an access token lives, and after how many the SDK renews it (its refresh window ends at expireIn). */
    static final int EXPIRE_IN = 7200;
    static final int REFRESH_IN = 3600;

    private PassportApi() {
    }

    static void register(StubServer server) {
        StubData d = server.data;

        // SMS codes: "exist" tells the login-or-sign-up page whether the phone has an account.
        StubServer.Handler sendLoginCode = r -> {
            String phone = phone(r, "interCode", "mobile");
            d.sendCode(phone);
            return exist(!d.accountsByPhone(phone).isEmpty());
        };
        server.statusRoute("/gw/login/sendSmsCode", sendLoginCode);
        server.statusRoute("/gw/login/sendVoiceCode", sendLoginCode);
        server.statusRoute("/gw/account/merchantsignup/sendSmsCode", r -> {
            String phone = phone(r, "interCode", "mobile");
            if (!d.accountsByPhone(phone).isEmpty()) {
                throw new StubServer.ApiError(REGISTERED, "该手机号已注册，请直接登录");
            }
            d.sendCode(phone);
            return exist(false);
        });

        // Logins and sign-up.
        server.statusRoute("/gw/login/mobile", r -> {
            String phone = phone(r, "interCode", "mobile");
            checkCode(d, phone, r.param("smsCode"));
            List<Account> found = d.accountsByPhone(phone);
            if (found.isEmpty()) {
                throw new StubServer.ApiError(NO_ACCOUNT, "该手机号未注册");
            }
            Account account = found.get(0);
            if (found.size() > 1) {
                String ticket = r.param("ticket");
                account = ticket == null ? null : d.tickets.remove(ticket);
                if (account == null || !found.contains(account)) {
                    List<Object> choices = new ArrayList<>();
                    for (Account each : found) {
                        Map<String, Object> choice = new LinkedHashMap<>();
                        choice.put("login", each.login);
                        choice.put("ticket", d.newTicket(each));
                        choices.add(choice);
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("needAcctSwitch", choices);
                    throw new StubServer.ApiError(CHOOSE_ACCOUNT, "请选择要登录的账号", data);
                }
            }
            d.smsCodes.remove(phone);
            return login(d, account);
        });
        server.statusRoute("/gw/login/password", r -> {
            String login = r.param("login");
            String password = r.param("password");
            Account account = d.accountByLogin(login);
            if (account == null && d.accountsByPhone(login).size() == 1) {
                account = d.accountsByPhone(login).get(0);
            }
            if (account == null || account.password == null || !account.password.equals(password)) {
                throw new StubServer.ApiError(BAD_PASSWORD, "账号或密码错误");
            }
            return login(d, account);
        });
        server.statusRoute("/gw/account/merchantsignup", r -> {
            String phone = phone(r, "interCode", "mobile");
            if (!d.accountsByPhone(phone).isEmpty()) {
                throw new StubServer.ApiError(REGISTERED, "该手机号已注册，请直接登录");
            }
            checkCode(d, phone, r.param("smsCode"));
            d.smsCodes.remove(phone);
            Account account = d.addAccount(null, phone, null);
            account.interCode = interCode(r, "interCode");
            return login(d, account);
        });

        // The signed-in account.
        server.statusRoute("/gw/account/getBizAccount", r -> {
            Account account = sessionAccount(d, r);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("login", account.login);
            info.put("loginPhone", account.phone);
            info.put("loginPhoneInterCode", account.interCode);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bizAccount", info);
            return data;
        });
        server.statusRoute("/gw/login/getBizAccount", r -> {
            Session session = session(d, r);
            if (session == null) {
                throw new StubServer.ApiError(NO_SESSION, "请重新登录");
            }
            return tokenModel(session);
        });
        server.statusRoute("/gw/account/getAcctInfoV2", r -> {
            Account account = sessionAccount(d, r);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", account.id);
            info.put("login", account.login);
            info.put("name", account.name);
            info.put("contact", account.phone);
            info.put("loginPhone", account.phone);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bizAccount", info);
            return data;
        });
        // A new access token for the refresh token; the old one stays valid (the app also keeps it as its login token).
        server.statusRoute("/gw/token/refresh", r -> {
            Session old = d.sessionByRefresh(r.param("refreshToken"));
            if (old == null) {
                throw new StubServer.ApiError(NO_SESSION, "请重新登录");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", accessToken(d.openSession(old.account)));
            return data;
        });
        server.statusRoute("/gw/logout", r -> {
            Session session = session(d, r);
            if (session != null) {
                d.sessions.remove(session.accessToken);
            }
            return new LinkedHashMap<String, Object>();
        });

        // Forgot password: code to the phone, the phone's accounts with one-use tickets, reset by ticket.
        server.statusRoute("/gw/findAccAndPassword/sendSmsCode", r -> {
            String phone = phone(r, "intercode", "mobile");
            d.sendCode(phone);
            return exist(!d.accountsByPhone(phone).isEmpty());
        });
        server.statusRoute("/gw/findAccAndPassword/getAccountList", r -> {
            String phone = phone(r, "intercode", "mobile");
            checkCode(d, phone, r.param("smsCode"));
            List<Account> found = d.accountsByPhone(phone);
            if (found.isEmpty()) {
                throw new StubServer.ApiError(NO_ACCOUNT, "该手机号未注册");
            }
            d.smsCodes.remove(phone);
            List<Object> list = new ArrayList<>();
            for (Account account : found) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("ticket", d.newTicket(account));
                entry.put("login", account.login);
                entry.put("part_key", "0");
                entry.put("part_type", r.param("partType") == null ? 0 : StoreApi.intParam(r, "partType"));
                list.add(entry);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bizAcctTicketTOS", list);
            return data;
        });
        server.statusRoute("/gw/findAccAndPassword/resetPassword", r -> {
            String ticket = r.param("ticket") == null ? "" : r.param("ticket");
            Account account = d.tickets.get(ticket);
            if (account == null) {
                throw new StubServer.ApiError(BAD_CODE, "验证已过期，请重新验证");
            }
            account.password = password(r.param("password"));
            d.tickets.remove(ticket);
            d.sessions.values().removeIf(s -> s.account == account);
            return exist(true);
        });

        // Find password by account: the code goes to the account's phone, and the reset takes that code again.
        server.statusRoute("/gw/findPassword/getMaskMobile", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("maskMobile", mask(boundPhone(d, r).phone));
            return data;
        });
        server.statusRoute("/gw/findPassword/sendSmsCode", r -> {
            d.sendCode(boundPhone(d, r).phone);
            return exist(true);
        });
        server.statusRoute("/gw/findPassword/verifySmsCode", r -> {
            checkCode(d, boundPhone(d, r).phone, r.param("smsCode"));
            return exist(true);
        });
        server.statusRoute("/gw/findPassword/resetPassword", r -> {
            Account account = boundPhone(d, r);
            checkCode(d, account.phone, r.param("smsCode"));
            account.password = password(r.param("password"));
            d.smsCodes.remove(account.phone);
            d.sessions.values().removeIf(s -> s.account == account);
            return exist(true);
        });

        // The signed-in account's own changes: password (the old one first), login and name.
        server.statusRoute("/gw/account/resetPassword", r -> {
            Account account = sessionAccount(d, r);
            if (account.password == null || !account.password.equals(r.param("oldPassword"))) {
                throw new StubServer.ApiError(BAD_PASSWORD, "原密码错误");
            }
            account.password = password(r.param("newPassword"));
            return exist(true);
        });
        server.statusRoute("/gw/account/modifyAccountInfo", r -> {
            Account account = sessionAccount(d, r);
            String login = r.param("login");
            Account other = login == null ? null : d.accountByLogin(login);
            if (other != null && other != account) {
                throw new StubServer.ApiError(REGISTERED, "该账号已存在");
            }
            account.login = login == null ? account.login : login;
            account.name = r.param("name") == null ? account.name : r.param("name");
            return new LinkedHashMap<String, Object>();
        });

        // Phone change: code to the current phone and its check, then code to the new phone and the bind.
        server.statusRoute("/gw/mobile/sendOldMobileSmsCode", r -> {
            Account account = sessionAccount(d, r);
            if (account.phone == null) {
                throw new StubServer.ApiError(BAD_PHONE, "账号未绑定手机号");
            }
            d.sendCode(account.phone);
            return exist(true);
        });
        server.statusRoute("/gw/mobile/verifyOldMobile", r -> {
            Session session = session(d, r);
            if (session == null) {
                throw new StubServer.ApiError(NO_SESSION, "请重新登录");
            }
            checkCode(d, session.account.phone, r.param("smsCode"));
            d.smsCodes.remove(session.account.phone);
            session.oldPhoneVerified = true;
            return exist(true);
        });
        server.statusRoute("/gw/mobile/sendNewMobileSmsCode", r -> {
            sessionAccount(d, r);
            String phone = phone(r, "interCode", "phone");
            d.sendCode(phone);
            return exist(!d.accountsByPhone(phone).isEmpty());
        });
        server.statusRoute("/gw/mobile/verifyNewMobile", r -> {
            Session session = session(d, r);
            if (session == null) {
                throw new StubServer.ApiError(NO_SESSION, "请重新登录");
            }
            Account account = session.account;
            if (account.phone != null && !session.oldPhoneVerified) {
                throw new StubServer.ApiError(BAD_CODE, "请先验证原手机号");
            }
            String phone = phone(r, "interCode", "phone");
            checkCode(d, phone, r.param("smsCode"));
            List<Account> others = d.accountsByPhone(phone);
            others.remove(account);
            if (!others.isEmpty() && !"1".equals(r.param("forcebind"))) {
                throw new StubServer.ApiError(PHONE_BOUND, "该手机号已绑定其他账号");
            }
            d.smsCodes.remove(phone);
            account.phone = phone;
            account.interCode = interCode(r, "interCode");
            session.oldPhoneVerified = false;
            return exist(true);
        });

        // First binding, for an account without a phone (a login that asked for one, or the bind screen).
        server.statusRoute("/gw/mobile/sendBindSmsCode", r -> {
            sessionAccount(d, r);
            d.sendCode(phone(r, "interCode", "mobile"));
            return exist(true);
        });
        server.statusRoute("/gw/mobile/bind", r -> {
            Account account = sessionAccount(d, r);
            if (account.phone != null) {
                throw new StubServer.ApiError(PHONE_BOUND, "账号已绑定手机号");
            }
            String phone = phone(r, "interCode", "mobile");
            checkCode(d, phone, r.param("smsCode"));
            d.smsCodes.remove(phone);
            account.phone = phone;
            account.interCode = interCode(r, "interCode");
            return exist(true);
        });

        // Customer-manager appeal of an account whose phone is out of use: a request code naming the account, its
        // phone once the risk check passed that request code, the legal person on record (the account's name and phone)
        // and its check, then the appeal, which stays under review.
        server.statusRoute("/gw/customer/getAcctInfosByAcc", r -> {
            Account account = d.accountByLogin(r.param("login"));
            if (account == null) {
                throw new StubServer.ApiError(NO_ACCOUNT, "账号不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("acctId", String.valueOf(account.id));
            info.put("login", account.login);
            info.put("phone", mask(account.phone));
            info.put("customerName", account.name);
            info.put("customerType", account.customerType);
            info.put("submit", account.appealed);
            List<Object> list = new ArrayList<>();
            list.add(info);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("customerAcctInfos", list);
            return data;
        });
        server.statusRoute("/gw/customer/getRequestCode", r -> {
            Account account = d.accounts.stream().filter(a -> String.valueOf(a.id).equals(r.param("accountId")))
                    .findFirst().orElse(null);
            if (account == null) {
                throw new StubServer.ApiError(NO_ACCOUNT, "账号不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("requestCode", d.newTicket(account));
            return data;
        });
        server.statusRoute("/gw/customer/checkPhone", r -> {
            Account account = appealAccount(d, r);
            // The risk check's stand-in answers a passed verification with the request code as its response code.
            if (!String.valueOf(r.param("requestCode")).equals(r.param("responseCode"))) {
                throw new StubServer.ApiError(BAD_CODE, "风控校验失败");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("phone", account.phone);
            return data;
        });
        server.statusRoute("/gw/customer/getLegalPersonInfo", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", appealAccount(d, r).name);
            return data;
        });
        server.statusRoute("/gw/customer/verifyLegalPersonInfo", r -> {
            Account account = appealAccount(d, r);
            String id = r.param("identityId");
            if (!account.name.equals(r.param("name")) || !String.valueOf(account.phone).equals(r.param("phone"))
                    || id == null || !id.matches("\\d{17}[\\dXx]")) {
                throw new StubServer.ApiError(BAD_CODE, "法人信息有误");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("responseCode", d.newTicket(account));
            return data;
        });
        server.statusRoute("/gw/customer/infoSubmit", r -> {
            Account account = appealAccount(d, r);
            if (account.appealed) {
                throw new StubServer.ApiError(BAD_CODE, "申诉已提交，请等待审核");
            }
            if (d.tickets.get(String.valueOf(r.param("responseCode"))) != account) {
                throw new StubServer.ApiError(BAD_CODE, "验证已过期，请重新验证");
            }
            account.appealed = true;
            return new LinkedHashMap<String, Object>();
        });
    }

    /** The account a customer-manager request code names (and the accountId the request sends, if any). */
    private static Account appealAccount(StubData d, StubServer.Request r) {
        Account account = d.tickets.get(String.valueOf(r.param("requestCode")));
        String accountId = r.param("accountId");
        if (account == null || accountId != null && !accountId.equals(String.valueOf(account.id))) {
            throw new StubServer.ApiError(BAD_CODE, "验证已过期，请重新验证");
        }
        return account;
    }

    /** The account named by the request's login, which must have a phone to take the codes. */
    private static Account boundPhone(StubData d, StubServer.Request r) {
        Account account = d.accountByLogin(r.param("login"));
        if (account == null) {
            throw new StubServer.ApiError(NO_ACCOUNT, "账号不存在");
        }
        if (account.phone == null) {
            throw new StubServer.ApiError(BAD_PHONE, "账号未绑定手机号");
        }
        return account;
    }

    /** The session a request carries: accessToken header or field, store Cookie loginToken, or token field. */
    static Session session(StubData d, StubServer.Request r) {
        String[] tokens = {r.header("accessToken"), r.cookie("loginToken"), r.param("accessToken"), r.param("token")};
        for (String token : tokens) {
            Session session = token == null ? null : d.sessions.get(token);
            if (session != null && d.accounts.contains(session.account)) {
                return session;
            }
        }
        return null;
    }

    private static Account sessionAccount(StubData d, StubServer.Request r) {
        Session session = session(d, r);
        if (session == null) {
            throw new StubServer.ApiError(NO_SESSION, "请重新登录");
        }
        return session.account;
    }

    /** A well-formed phone of the request (11 digits from 1 in China, 5 to 15 digits elsewhere), or BAD_PHONE. */
    private static String phone(StubServer.Request r, String interCodeName, String phoneName) {
        String phone = r.param(phoneName);
        String interCode = interCode(r, interCodeName);
        boolean ok = phone != null && ("86".equals(interCode) ? phone.matches("1\\d{10}") : phone.matches("\\d{5,15}"));
        if (!ok) {
            throw new StubServer.ApiError(BAD_PHONE, "手机号格式不正确");
        }
        return phone;
    }

    private static String interCode(StubServer.Request r, String name) {
        String interCode = r.param(name);
        return interCode == null || interCode.isEmpty() ? "86" : interCode.replace("+", "");
    }

    private static void checkCode(StubData d, String phone, String code) {
        if (code == null || !code.equals(d.smsCodes.get(phone))) {
            throw new StubServer.ApiError(BAD_CODE, "验证码错误或已过期");
        }
    }

    private static String password(String password) {
        if (password == null || password.length() < 6) {
            throw new StubServer.ApiError(BAD_PASSWORD, "密码至少6位");
        }
        return password;
    }

    private static Map<String, Object> exist(boolean exist) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("exist", exist);
        return data;
    }

    private static Map<String, Object> login(StubData d, Account account) {
        return tokenModel(d.openSession(account));
    }

    /** A TokenBaseModel: the session's tokens, the business account, and a phone to bind when it has none. */
    private static Map<String, Object> tokenModel(Session session) {
        Account account = session.account;
        Map<String, Object> bizAcct = new LinkedHashMap<>();
        bizAcct.put("id", account.id);
        bizAcct.put("login", account.login);
        bizAcct.put("name", account.name);
        bizAcct.put("contact", account.phone);
        bizAcct.put("maskMobile", mask(account.phone));
        bizAcct.put("bgSources", account.bgSources);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", accessToken(session));
        data.put("bizAcct", bizAcct);
        Map<String, Object> needChange = new LinkedHashMap<>();
        needChange.put("needBindMobile", account.phone == null);
        data.put("needChange", needChange);
        data.put("mobile", account.phone);
        return data;
    }

    private static Map<String, Object> accessToken(Session session) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("accessToken", session.accessToken);
        token.put("refreshToken", session.refreshToken);
        token.put("expireIn", EXPIRE_IN);
        token.put("refreshIn", REFRESH_IN);
        token.put("bizTokenID", session.account.id);
        return token;
    }

    private static String mask(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
