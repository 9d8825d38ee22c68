/*
 * Stand-in for the store console's HTTP APIs that the app calls (HomeApiService, ProtocolService,
 * ShopInfoService, MsgService, StarDialog.StarApiService, AccountApiService, PickImageHelper's image
 * upload): each answer is worked out from the request, the session it carries (Cookie loginToken, or an
 * accessToken header) and StubData. Calls made before login (agreements, visitor home page, account by
 * phone) and the image upload, which sends none, need no session; the rest answer code 401 without one.
 * The current shop is the one named by the poiId header, else the first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubData.Account;
import stubserver.StubData.Ad;
import stubserver.StubData.Agreement;
import stubserver.StubData.Message;
import stubserver.StubData.Shop;

final class StoreApi {

    /** The app's code for a failed business check (ErrorCode.BUSINESS_FAILURE). */
    static final int FAILURE = 601;
    static final int BAD_REQUEST = 400;
    /** The app's code for a lost login (ErrorCode.UNAUTHORIZED). */
    static final int UNAUTHORIZED = 401;

    private StoreApi() {
    }

    static void register(StubServer server) {
        StubData d = server.data;

        // Agreements: the sign-in page and the privacy dialog (no login), the home page's check and signing.
        server.route("/api/v1/agreement/query-agreements-no-auth", r -> agreements(d, null, null));
        server.route("/api/v1/agreement/query-agreements", r -> {
            account(d, r);
            return agreements(d, ints(r.json.get("types")), null);
        });
        server.route("/api/v1/agreement/check-agreements", r -> agreements(d, null, account(d, r)));
        server.route("/api/v1/agreement/sign-agreement", r -> {
            Account account = account(d, r);
            JsonElement list = r.json.get("agreements");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                throw new StubServer.ApiError(FAILURE, "no agreements to sign");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                Agreement agreement = d.agreements.get(e.getAsJsonObject().get("type").getAsInt());
                if (agreement == null || agreement.id != e.getAsJsonObject().get("id").getAsInt()) {
                    throw new StubServer.ApiError(FAILURE, "unknown agreement " + e);
                }
                if (!account.signed.contains(agreement.id)) {
                    account.signed.add(agreement.id);
                }
            }
            return result(true);
        });

        // Shops.
        server.route("/api/v1/poi/get-poi-by-token", r -> {
            List<Object> list = new ArrayList<>();
            for (Shop shop : account(d, r).shops) {
                list.add(poi(shop));
            }
            return list;
        });
        server.route("/api/v1/poi/get", r -> poi(shop(d, r)));
        server.route("/api/v1/poi/poi-create", r -> {
            Account account = account(d, r);
            String name = r.param("poiName");
            if (name == null || name.trim().isEmpty()) {
                throw new StubServer.ApiError(FAILURE, "shop name missing");
            }
            if (account.shops.size() >= d.shopLimit) {
                throw new StubServer.ApiError(FAILURE, "一个帐号最多支持创建" + d.shopLimit + "家门店。");
            }
            String address = r.param("address");
            Shop shop = d.addShop(account, name.trim(), address == null ? "" : address);
            shop.auditStatus = shop.address.isEmpty() ? 8 : 1;
            Map<String, Object> created = poi(shop);
            created.remove("openStatus");
            created.remove("selfWmOpenStatus");
            return created;
        });
        server.route("/api/v1/account/check-poi-for-account", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", account(d, r).shops.size() < d.shopLimit);
            data.put("limit", d.shopLimit);
            return data;
        });
        server.route("/api/v1/home/poi-audit-state", r -> {
            Shop shop = shop(d, r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", shop.auditStatus);
            data.put("title", auditTitle(shop.auditStatus));
            if (shop.auditStatus == 8) {
                data.put("jumpUrl", page(server, "/boss/signup/state-guidance/form"));
            }
            return data;
        });

        // Home page.
        server.route("/api/v1/home/trade-info", r -> {
            Shop shop = shop(d, r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("settlement", item("待结算(元)", yuan(shop.settlementCents)));
            data.put("todayReceived", item("今日实收(元)", yuan(shop.receivedCents)));
            data.put("todayOrder", item("今日订单(笔)", String.valueOf(shop.orders)));
            return data;
        });
        if (d.menuIcons.isEmpty()) {
            d.menuIcons.add(menuIcon("扫一扫", 1, "erpmstore://erp.example/qrcode"));
            d.menuIcons.add(menuIcon("营业设置", 2, page(server, "/boss/businessSetup")));
            d.menuIcons.add(menuIcon("消息管理", 3, page(server, "/boss/common/msgmanage")));
        }
        server.route("/api/v1/home/menu-icons", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("menuIcons", d.menuIcons);
            return data;
        });
        server.route("/api/v1/home/banner", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("slides", d.slides);
            data.put("banners", d.banners);
            return data;
        });
        server.route("/api/v1/home/register-guide", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("srcList", d.registerGuide);
            data.put("srcType", d.registerGuideType);
            data.put("previewImgs", d.registerGuide);
            return data;
        });
        server.route("/api/novice/guide/query", r -> {
            account(d, r);
            List<Object> tasks = new ArrayList<>();
            for (Map<String, Object> icon : d.menuIcons) {
                if (icon.get("guideTaskName") != null) {
                    Map<String, Object> task = new LinkedHashMap<>();
                    task.put("taskName", icon.get("guideTaskName"));
                    task.put("taskStatus", icon.get("guideTaskStatus") == null ? 0 : icon.get("guideTaskStatus"));
                    tasks.add(task);
                }
            }
            return tasks;
        });
        server.route("/api/v1/pay/query/account/info", r -> {
            Shop shop = shop(d, r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("merchantNo", shop.merchantNo);
            data.put("poiId", shop.poiId);
            return data;
        });

        // Ad pop-ups: the first ad this account has not answered, then its answer.
        server.route("/api/v1/ad/push/fetch", r -> {
            Account account = account(d, r);
            for (Ad ad : d.ads) {
                if (!account.adAcks.containsKey(ad.adId)) {
                    return ad;
                }
            }
            return new LinkedHashMap<String, Object>();
        });
        server.route("/api/v1/ad/push/ack", r -> {
            Account account = account(d, r);
            int adId = intParam(r, "adId");
            boolean known = false;
            for (Ad ad : d.ads) {
                known |= ad.adId == adId;
            }
            if (known) {
                account.adAcks.put(adId, intParam(r, "type"));
            }
            return result(known);
        });

        // Star rating: asked until the account has rated once (star 0: the dialog was passed over).
        server.route("/api/v1/merchant/comment-pop-up", r -> result(account(d, r).comments.isEmpty()));
        server.route("/api/v1/merchant/save-comment", r -> {
            Account account = account(d, r);
            int star = intParam(r, "star");
            if (star < 0 || star > 5) {
                throw new StubServer.ApiError(FAILURE, "star must be 0..5");
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("star", star);
            comment.put("comment", r.param("comment") == null ? "" : r.param("comment"));
            comment.put("poiId", shop(d, r).poiId);
            account.comments.add(comment);
            return result(true);
        });

        // Messages: newest first, pages from 1; read marks by id.
        server.route("/api/v2/messages/get-list", r -> {
            List<Message> all = account(d, r).messages;
            int pageNo = Math.max(1, intParam(r, "pageNo"));
            int pageSize = Math.max(1, intParam(r, "pageSize"));
            int from = Math.min(all.size(), (pageNo - 1) * pageSize);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
            data.put("total", all.size());
            return data;
        });
        server.route("/api/v2/messages/read", r -> {
            Account account = account(d, r);
            String ids = r.param("messageIds");
            int marked = 0;
            for (String id : (ids == null ? "" : ids).replaceAll("[\\[\\]\\s]", "").split(",")) {
                for (Message message : account.messages) {
                    if (!id.isEmpty() && String.valueOf(message.messageId).equals(id) && message.status != 2) {
                        message.status = 2;
                        marked++;
                    }
                }
            }
            return result(marked > 0);
        });
        server.route("/api/v2/messages/get-num", r -> {
            int wanted = intParam(r, "status") == 2 ? 2 : 1;
            int total = 0;
            for (Message message : account(d, r).messages) {
                total += message.status == wanted ? 1 : 0;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", total);
            return data;
        });

        // Account: forgot password's lookup by phone (Base64), account cancellation.
        server.route("/api/v1/account/get-by-phone", r -> {
            String encoded = r.param("phone");
            String phone;
            try {
                phone = new String(Base64.getMimeDecoder().decode(encoded == null ? "" : encoded), StandardCharsets.UTF_8).trim();
            } catch (IllegalArgumentException e) {
                throw new StubServer.ApiError(BAD_REQUEST, "phone is not Base64");
            }
            List<Account> found = d.accountsByPhone(phone);
            if (found.isEmpty()) {
                throw new StubServer.ApiError(FAILURE, "no account with this phone");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("login", found.get(0).login);
            return data;
        });
        server.route("/api/v1/account/check-orders", r -> {
            List<String> busy = new ArrayList<>();
            for (Shop shop : account(d, r).shops) {
                if (shop.orders > 0 || shop.settlementCents > 0) {
                    busy.add(shop.poiName);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", busy.isEmpty());
            data.put("poiList", busy);
            return data;
        });
        server.route("/api/v1/yoda/send-sms-code", r -> {
            Account account = account(d, r);
            String login = r.param("account");
            if (login != null && !login.equals(account.login)) {
                throw new StubServer.ApiError(FAILURE, "not the signed-in account");
            }
            if (account.phone == null) {
                throw new StubServer.ApiError(FAILURE, "account has no phone");
            }
            d.sendCode(account.phone);
            return new LinkedHashMap<String, Object>();
        });
        server.route("/api/v1/yoda/verify-sms-code", r -> {
            Account account = account(d, r);
            String userId = r.param("userId");
            if (userId != null && !userId.equals(account.login.replace("mt", "")) && !userId.equals(String.valueOf(account.id))) {
                throw new StubServer.ApiError(FAILURE, "not the signed-in account");
            }
            String code = r.param("code");
            if (account.phone == null || code == null || !code.equals(d.smsCodes.get(account.phone))) {
                throw new StubServer.ApiError(FAILURE, "验证码错误");
            }
            return result(true);
        });
        server.route("/api/v1/account/disable-account", r -> {
            Account account = account(d, r);
            if (account.phone != null) {
                d.smsCodes.remove(account.phone);
            }
            d.removeAccount(account);
            return result(true);
        });
        server.route("/api/v1/account/bind-bgsource", r -> {
            Account account = account(d, r);
            if (!account.bgSources.contains(PassportApi.STORE_BG_SOURCE)) {
                account.bgSources.add(PassportApi.STORE_BG_SOURCE);
            }
            return result(true);
        });

        // Image upload (the pickers' PickImageHelper): the multipart "file" part is kept and served back at its url.
        server.route("/api/v1/image/upload", r -> {
            byte[] file = filePart(r);
            if (file == null || file.length == 0) {
                throw new StubServer.ApiError(BAD_REQUEST, "file missing");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", server.url() + "/api/v1/image/get?id=" + d.addImage(file));
            return data;
        });
        server.route("/api/v1/image/get", r -> {
            byte[] image = d.images.get(intParam(r, "id"));
            if (image == null) {
                throw new StubServer.ApiError(FAILURE, "no such image");
            }
            return new StubServer.Raw("image/jpeg", image);
        });
    }

    /** The bytes of a multipart/form-data body's part named "file", or null. */
    private static byte[] filePart(StubServer.Request r) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9).trim())) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd > 0 && part.substring(0, headEnd).contains("name=\"file\"")) {
                String content = part.substring(headEnd + 4);
                return content.substring(0, content.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** The session's account, or code 401. */
    static Account account(StubData d, StubServer.Request r) {
        StubData.Session session = PassportApi.session(d, r);
        if (session == null) {
            throw new StubServer.ApiError(UNAUTHORIZED, "请重新登录");
        }
        return session.account;
    }

    /** The shop named by the poiId header if the account owns it, else its first shop. */
    static Shop shop(StubData d, StubServer.Request r) {
        Account account = account(d, r);
        String poiId = r.header("poiId");
        for (Shop shop : account.shops) {
            if (shop.poiId.equals(poiId)) {
                return shop;
            }
        }
        if (account.shops.isEmpty()) {
            throw new StubServer.ApiError(FAILURE, "account has no shop");
        }
        return account.shops.get(0);
    }

    /** Agreements: all, or of the given types, or (for an account) those it has not signed yet. */
    private static Map<String, Object> agreements(StubData d, List<Integer> types, Account unsignedBy) {
        Map<String, Object> map = new LinkedHashMap<>();
        StringBuilder content = new StringBuilder();
        for (Agreement agreement : d.agreements.values()) {
            if ((types != null && !types.isEmpty() && !types.contains(agreement.type))
                    || (unsignedBy != null && unsignedBy.signed.contains(agreement.id))) {
                continue;
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("title", agreement.title);
            entry.put("id", agreement.id);
            entry.put("url", agreement.url);
            map.put(String.valueOf(agreement.type), entry);
            content.append(content.length() == 0 ? "我已阅读并同意" : "和").append(agreement.title);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", content.toString());
        data.put("map", map);
        return data;
    }

    /** The app's address of one of its web pages, served from this host (as BizRouter.buildSchemeUrl builds it). */
    static String page(StubServer server, String path) {
        return "erpmstore://erp.example/webview?url=" + server.url() + path;
    }

    private static Map<String, Object> menuIcon(String title, int sort, String jumpUrl) {
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("title", title);
        icon.put("status", 1);
        icon.put("sort", sort);
        icon.put("jumpUrl", jumpUrl);
        return icon;
    }

    static Map<String, Object> poi(Shop shop) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("poiId", shop.poiId);
        data.put("tenantId", shop.tenantId);
        data.put("merchantNo", shop.merchantNo);
        data.put("poiName", shop.poiName);
        data.put("address", shop.address);
        data.put("openStatus", shop.openStatus);
        data.put("selfWmOpenStatus", shop.selfWmOpenStatus);
        return data;
    }

    private static String auditTitle(int status) {
        switch (status) {
            case 8:
                return "请完善门店资料";
            case 1:
            case 4:
                return "资质审核中";
            case 2:
            case 5:
                return "资质审核未通过";
            case 3:
            case 6:
                return "资质审核已通过";
            default:
                return "";
        }
    }

    private static Map<String, Object> item(String title, String content) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("content", content);
        return item;
    }

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    static Map<String, Object> result(boolean result) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        return data;
    }

    static int intParam(StubServer.Request r, String name) {
        String value = r.param(name);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(BAD_REQUEST, name + " is not a number");
        }
    }

    private static List<Integer> ints(JsonElement element) {
        List<Integer> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement e : array) {
                list.add(e.getAsInt());
            }
        }
        return list;
    }
}
