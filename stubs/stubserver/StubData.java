/*
 * Stand-in for the app's servers, their state (see StubServer): accounts with their phones, passwords,
 * shops, messages and signatures; the sessions and SMS codes of the sign-in service; agreements, ad
 * pop-ups, the published app version, uploaded logs, voice-service tokens and the pay service's bank
 * list. All in memory; tests read and change it through the public members. Starts with one account
 * (login mt10001, phone 13800000000, password store1234) owning one shop with one message, the two
 * agreements the privacy dialog names,
 * and (added by StoreApi, which knows the server's address) three home-page menu icons.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubData {

    public static class Account {
        public int id;
        public String login;
        public String name;
        public String interCode = "86";
        public String phone;
        public String password;
        public final List<Integer> bgSources = new ArrayList<>();
        public final List<Shop> shops = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();
        /** Ids of the agreements this account signed. */
        public final List<Integer> signed = new ArrayList<>();
        /** adId -> ack type (1 image clicked, 2 closed). */
        public final Map<Integer, Integer> adAcks = new LinkedHashMap<>();
        /** Star ratings and comments saved from the rating dialog. */
        public final List<Map<String, Object>> comments = new ArrayList<>();
        /** Set once a customer-manager appeal for the account was submitted; it stays under review. */
        public boolean appealed;
        /** The customer type the customer-manager lookup gives for the account. */
        public String customerType = "1";
    }

    public static class Shop {
        public String poiId;
        public String tenantId;
        public String merchantNo;
        public String poiName;
        public String address;
        public int openStatus = 1;
        public int selfWmOpenStatus;
        /** Qualification audit: 8 details missing, 1/4 in review, 2/5 rejected, 3/6 passed, 7 nothing to show. */
        public int auditStatus = 7;
        /** Today's figures, in cents and orders. */
        public long settlementCents;
        public long receivedCents;
        public int orders;
    }

    public static class Message {
        public int messageId;
        /** 1 unread, 2 read. */
        public int status = 1;
        public String title;
        public long createdTime;
        public String redirectUrl;
        public int type;
    }

    public static class Agreement {
        public int type;
        public int id;
        public String title;
        public String url;
    }

    public static class Ad {
        public int adId;
        public String imageUrl;
        public String jumpUrl;
        /** 2: a pop-up the merchant has to act on. */
        public int status;
    }

    public static class Session {
        public String accessToken;
        public String refreshToken;
        public Account account;
        /** Set once the code sent to the account's current phone was checked (phone change). */
        public boolean oldPhoneVerified;
    }

    /** A published React Native bundle: name, version and its tags ("a;b"). */
    public static class MrnBundle {
        public String name;
        public String version;
        public String tags;
    }

    /** A card the pay service lists for paying an order: its bank code and name, credit or debit. */
    public static class PayBank {
        public String code;
        public String name;
        public boolean credit;
    }

    /** The newest published app version. */
    public static class Version {
        public int versionCode;
        public String changeLog;
        public boolean force;
        public byte[] apk = new byte[0];
    }

    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** The last code sent to each phone (what its owner reads off the SMS). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** One-use tickets naming an account (account choice at login, password reset) -> account. */
    public final Map<String, Account> tickets = new HashMap<>();
    /** Agreements by type, in the order the sign-in page links them. */
    public final Map<Integer, Agreement> agreements = new LinkedHashMap<>();
    public final List<Ad> ads = new ArrayList<>();
    /** Menu icons and banners of the home page, as the console configures them. */
    public final List<Map<String, Object>> menuIcons = new ArrayList<>();
    public final List<Map<String, Object>> slides = new ArrayList<>();
    public final List<Map<String, Object>> banners = new ArrayList<>();
    /** The guide shown to visitors: picture or video addresses, srcType 2 for video. */
    public final List<String> registerGuide = new ArrayList<>();
    public int registerGuideType = 1;
    /** How many shops one account may own. */
    public int shopLimit = 10;
    public Version version;
    /** Uploaded log files: "unionId/date" -> text. */
    public final Map<String, String> logs = new LinkedHashMap<>();
    /** Voice-service tokens handed out by the token call. */
    public final List<String> voiceTokens = new ArrayList<>();
    /** Uploaded images, by the id in their address. */
    public final Map<Integer, byte[]> images = new LinkedHashMap<>();
    /** React Native bundles published for the app, listed to its bundle update checks. */
    public final List<MrnBundle> mrnBundles = new ArrayList<>();
    /** Cards the pay service's bank list offers. */
    public final List<PayBank> payBanks = new ArrayList<>();

    private final Random random = new Random();
    private int nextId = 10001;

    StubData() {
        addAgreement(1, 1, "《隐私政策》");
        addAgreement(2, 2, "《产品服务协议》");
        Account demo = addAccount("mt" + nextId, "13800000000", "store1234");
        addShop(demo, "示例门店", "示例路1号");
        addMessage(demo, "欢迎使用", 1, null);
    }

    public synchronized Agreement addAgreement(int type, int id, String title) {
        Agreement agreement = new Agreement();
        agreement.type = type;
        agreement.id = id;
        agreement.title = title;
        agreement.url = "/boss/protocol/commonProtocol?agreementId=" + id;
        agreements.put(type, agreement);
        return agreement;
    }

    /** A new account; login null gives "mt" + its id, phone or password may be null. */
    public synchronized Account addAccount(String login, String phone, String password) {
        Account account = new Account();
        account.id = nextId++;
        account.login = login != null ? login : "mt" + account.id;
        account.name = account.login;
        account.phone = phone;
        account.password = password;
        accounts.add(account);
        return account;
    }

    public synchronized Shop addShop(Account owner, String name, String address) {
        Shop shop = new Shop();
        int id = nextId++;
        shop.poiId = String.valueOf(id);
        shop.tenantId = String.valueOf(owner.id);
        shop.merchantNo = "M" + id;
        shop.poiName = name;
        shop.address = address;
        owner.shops.add(shop);
        return shop;
    }

    public synchronized Message addMessage(Account to, String title, int type, String redirectUrl) {
        Message message = new Message();
        message.messageId = nextId++;
        message.title = title;
        message.type = type;
        message.redirectUrl = redirectUrl;
        message.createdTime = System.currentTimeMillis();
        to.messages.add(0, message);
        return message;
    }

    public synchronized Ad addAd(String imageUrl, String jumpUrl, int status) {
        Ad ad = new Ad();
        ad.adId = nextId++;
        ad.imageUrl = imageUrl;
        ad.jumpUrl = jumpUrl;
        ad.status = status;
        ads.add(ad);
        return ad;
    }

    public synchronized Version publishVersion(int versionCode, String changeLog, boolean force) {
        version = new Version();
        version.versionCode = versionCode;
        version.changeLog = changeLog;
        version.force = force;
        return version;
    }

    /** Publishes a bundle; a newer version of a bundle takes the older one's place. */
    public synchronized MrnBundle publishBundle(String name, String version, String tags) {
        mrnBundles.removeIf(b -> b.name.equals(name));
        MrnBundle bundle = new MrnBundle();
        bundle.name = name;
        bundle.version = version;
        bundle.tags = tags;
        mrnBundles.add(bundle);
        return bundle;
    }

    public synchronized int addImage(byte[] bytes) {
        int id = nextId++;
        images.put(id, bytes);
        return id;
    }

    /** The code last sent to a phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized Account accountByLogin(String login) {
        for (Account account : accounts) {
            if (account.login.equals(login)) {
                return account;
            }
        }
        return null;
    }

    public synchronized List<Account> accountsByPhone(String phone) {
        List<Account> found = new ArrayList<>();
        for (Account account : accounts) {
            if (phone != null && phone.equals(account.phone)) {
                found.add(account);
            }
        }
        return found;
    }

    synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    synchronized Session openSession(Account account) {
        Session session = new Session();
        session.accessToken = "at-" + UUID.randomUUID();
        session.refreshToken = "rt-" + UUID.randomUUID();
        session.account = account;
        sessions.put(session.accessToken, session);
        return session;
    }

    synchronized Session sessionByRefresh(String refreshToken) {
        for (Session session : sessions.values()) {
            if (session.refreshToken.equals(refreshToken)) {
                return session;
            }
        }
        return null;
    }

    synchronized void removeAccount(Account account) {
        accounts.remove(account);
        sessions.values().removeIf(s -> s.account == account);
        tickets.values().removeIf(a -> a == account);
    }

    synchronized String newTicket(Account account) {
        String ticket = "tk-" + UUID.randomUUID();
        tickets.put(ticket, account);
        return ticket;
    }
}
