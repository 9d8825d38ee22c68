/*
 * Converts between the TokenBaseModel cached by AccountStoreFacade and a flat string-keyed map.
 * toAccountMap reads the stored model and copies its token, account and need-change parts under
 * the key constants below; fromAccountMap builds a fresh model from such a map and saves it,
 * replacing the cached one. Both directions share the same keys, so a map produced by one can be
 * fed back to the other.
 */
package com.meituan.epassport.base.mcsupport;

import com.google.gson.reflect.TypeToken;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.network.model.AccessToken;
import com.meituan.epassport.base.network.model.AccountInfo;
import com.meituan.epassport.base.network.model.NeedChangeModel;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.ErrorReporter;
import com.meituan.epassport.base.utils.JsonUtils2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountMapConverterImpl implements AccountMapConverter {

    /**
     * Keys shared by both methods; changing one breaks restoring any map written under the old
     * name.
     */
    private static final String ID = "id";
    private static final String ACCOUNT_LOGIN = "accountLogin";
    private static final String ACCOUNT_NAME = "accountName";
    private static final String MASK_MOBILE = "maskMobile";
    private static final String CONTACT = "contact";
    private static final String BG_SOURCES = "bgSources";

    private static final String ACCESS_TOKEN = "accessToken";
    private static final String REFRESH_TOKEN = "refreshToken";
    private static final String EXPIRE_IN = "expireIn";
    private static final String REFRESH_IN = "refreshIn";

    private static final String NEED_CHANGE_TO = "needChangeTo";


    @Override
    public Map<String, Object> toAccountMap() {

        // The stored model is dereferenced directly, so a cached model must exist before this is
        // called.
        TokenBaseModel tokenBaseModel = AccountStoreFacade.getTokenBaseModel();
        Map<String, Object> map = new HashMap<>();

        AccessToken accessToken = tokenBaseModel.getAccessToken();
        // Each group is written only when its part is non-null, so a model without an access token
        // yields a map with none of the four token keys.
        if (accessToken != null) {
            map.put(ACCESS_TOKEN, accessToken.getAccessToken());
            map.put(REFRESH_TOKEN, accessToken.getRefreshToken());
            map.put(EXPIRE_IN, accessToken.getExpireIn());
            map.put(REFRESH_IN, accessToken.getRefreshIn());
        }

        AccountInfo accountInfo = tokenBaseModel.getBizAcct();
        if (accountInfo != null) {
            map.put(ID, accountInfo.getId());
            map.put(ACCOUNT_LOGIN, accountInfo.getLogin());
            map.put(ACCOUNT_NAME, accountInfo.getName());
            map.put(MASK_MOBILE, accountInfo.getMaskMobile());
            map.put(CONTACT, accountInfo.getContact());
            map.put(BG_SOURCES, accountInfo.getBgSources());
        }

        NeedChangeModel needChangeModel = tokenBaseModel.getNeedChange();
        if (needChangeModel != null) {
            // The model object goes in as is rather than flattened; fromAccountMap takes it back
            // only while the value is still a NeedChangeModel.
            map.put(NEED_CHANGE_TO, needChangeModel);
        }

        return map;
    }

    @Override
    public boolean fromAccountMap(Map<String, Object> tokenMap) {

        // All three parts are created and attached up front, so the restored model never has a
        // null part, even when keys are missing from the map.
        TokenBaseModel tokenModel = new TokenBaseModel();
        AccessToken accessToken = new AccessToken();
        AccountInfo accountInfo = new AccountInfo();
        NeedChangeModel needChangeModel = new NeedChangeModel();

        tokenModel.setAccessToken(accessToken);
        tokenModel.setBizAcct(accountInfo);
        tokenModel.setNeedChange(needChangeModel);

        // A value of the wrong type throws ClassCastException here, for example an id stored as a
        // Long; it is caught below, nothing is saved and false is returned.
        try {
            accessToken.setAccessToken((String) tokenMap.get(ACCESS_TOKEN));
            accessToken.setRefreshToken((String) tokenMap.get(REFRESH_TOKEN));
            accessToken.setExpireIn((Integer) tokenMap.get(EXPIRE_IN));
            accessToken.setRefreshIn((Integer) tokenMap.get(REFRESH_IN));

            accountInfo.setLogin((String) tokenMap.get(ACCOUNT_LOGIN));
            accountInfo.setName((String) tokenMap.get(ACCOUNT_NAME));
            accountInfo.setContact((String) tokenMap.get(CONTACT));
            accountInfo.setMaskMobile((String) tokenMap.get(MASK_MOBILE));
            accountInfo.setId((Integer) tokenMap.get(ID));

            Type intListType = new TypeToken<List<Integer>>() {
            }.getType();
            // bgSources is either a List, as written by toAccountMap, or a JSON array string, such
            // as "[1,2]". Any other value fails this cast.
            Object bgSources = tokenMap.get(BG_SOURCES);
            accountInfo.setBgSources(bgSources instanceof List ? (List<Integer>) bgSources
                    : JsonUtils2.<List<Integer>>fromJson((String) bgSources, intListType));
            Object needChange = tokenMap.get(NEED_CHANGE_TO);
            // Any other value, including a missing key, keeps the empty NeedChangeModel attached
            // above.
            if (needChange instanceof NeedChangeModel) {
                tokenModel.setNeedChange((NeedChangeModel) needChange);
            }
            // Saving is the last step, so the store changes only when every field was read without
            // error.
            AccountStoreFacade.saveTokenBaseModel(tokenModel);
            return true;
        } catch (Throwable e) {
            ErrorReporter.log("AccountAdapter", e);
        }
        return false;
    }
}
