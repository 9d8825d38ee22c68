/*
 * Gson-mapped shapes for the coin user response: an envelope with code, msg and a GameData
 * payload, plus the nested records the payload lists. Each class has a no-argument constructor and
 * plain getters and setters, so Gson fills the fields by name and leaves any missing key at its
 * Java default.
 */
package com.sankuai.meituan.shortvideo.network.bean;

import java.util.List;

/**
 * Response envelope; no method here interprets code or msg, so callers decide what counts as
 * success.
 */
public class CoinUserResult {
    private int code;
    private String msg;
    /**
     * This stays null when the response has no data key, so callers must check it before reading
     * the payload.
     */
    private GameData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public GameData getData() {
        return data;
    }

    public void setData(GameData data) {
        this.data = data;
    }

    /**
     * Payload of the response. Every reference field is null and every number is zero when the
     * JSON omits its key.
     */
    public static class GameData {
        private long mgcId;
        private String accessToken;
        private int forceUpdate;
        private String backUpInfo;
        private CoinInfo coinInfo;
        private ExchangeInfo exchangeInfo;
        /**
         * This list, and the other lists below, is null rather than empty when the key is missing.
         */
        private List<CoinSpeed> coinSpeedConfigs;
        private List<ConstantClient> constantConfigs;
        /**
         * The default is false when the key is absent.
         */
        private boolean newPerson;
        private List<ExchangeQuotas> exchangeQuotas;

        public List<ExchangeQuotas> getExchangeQuotas() {
            return exchangeQuotas;
        }

        public void setExchangeQuotas(List<ExchangeQuotas> exchangeQuotas) {
            this.exchangeQuotas = exchangeQuotas;
        }

        public boolean isNewPerson() {
            return newPerson;
        }

        public void setNewPerson(boolean newPerson) {
            this.newPerson = newPerson;
        }

        public List<ConstantClient> getConstantConfigs() {
            return constantConfigs;
        }

        public void setConstantConfigs(List<ConstantClient> constantConfigs) {
            this.constantConfigs = constantConfigs;
        }

        public String getBackUpInfo() {
            return backUpInfo;
        }

        public void setBackUpInfo(String backUpInfo) {
            this.backUpInfo = backUpInfo;
        }

        public List<CoinSpeed> getCoinSpeedConfigs() {
            return coinSpeedConfigs;
        }

        public void setCoinSpeedConfigs(List<CoinSpeed> coinSpeedConfigs) {
            this.coinSpeedConfigs = coinSpeedConfigs;
        }

        public long getMgcId() {
            return mgcId;
        }

        public void setMgcId(long mgcId) {
            this.mgcId = mgcId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public CoinInfo getCoinInfo() {
            return coinInfo;
        }

        public void setCoinInfo(CoinInfo coinInfo) {
            this.coinInfo = coinInfo;
        }

        public ExchangeInfo getExchangeInfo() {
            return exchangeInfo;
        }

        public void setExchangeInfo(ExchangeInfo exchangeInfo) {
            this.exchangeInfo = exchangeInfo;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }
    }

    /**
     * Coin counts are held as longs, while acceleratorNum is only an int.
     */
    public static class CoinInfo {
        private long coinNum;
        private long coinChangeNum;
        private int acceleratorNum;
        public long getCoinNum() {
            return coinNum;
        }

        public void setCoinNum(long coinNum) {
            this.coinNum = coinNum;
        }

        public long getCoinChangeNum() {
            return coinChangeNum;
        }

        public void setCoinChangeNum(long coinChangeNum) {
            this.coinChangeNum = coinChangeNum;
        }

        public int getAcceleratorNum() {
            return acceleratorNum;
        }

        public void setAcceleratorNum(int acceleratorNum) {
            this.acceleratorNum = acceleratorNum;
        }
    }

    /**
     * Three separate int tiers are stored as fields rather than a list, so adding a tier means
     * adding a field and its accessors.
     */
    public static class ExchangeInfo {
        private int exchangeNumLevelFirst;
        private int exchangeNumLevelSecond;
        private int exchangeNumLevelThird;

        public int getExchangeNumLevelFirst() {
            return exchangeNumLevelFirst;
        }

        public void setExchangeNumLevelFirst(int exchangeNumLevelFirst) {
            this.exchangeNumLevelFirst = exchangeNumLevelFirst;
        }

        public int getExchangeNumLevelSecond() {
            return exchangeNumLevelSecond;
        }

        public void setExchangeNumLevelSecond(int exchangeNumLevelSecond) {
            this.exchangeNumLevelSecond = exchangeNumLevelSecond;
        }

        public int getExchangeNumLevelThird() {
            return exchangeNumLevelThird;
        }

        public void setExchangeNumLevelThird(int exchangeNumLevelThird) {
            this.exchangeNumLevelThird = exchangeNumLevelThird;
        }
    }

    /**
     * One speed configuration entry; baseSpeed arrives as a String, so any numeric use needs
     * parsing by the caller.
     */
    public static class CoinSpeed {
        private int id;
        private int coin;
        private String baseSpeed;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public String getBaseSpeed() {
            return baseSpeed;
        }

        public void setBaseSpeed(String baseSpeed) {
            this.baseSpeed = baseSpeed;
        }
    }

    /**
     * A quota entry whose status is compared against the four constants below. The int field holds
     * any value the server sends, and nothing here rejects values outside 0 to 3.
     */
    public static class ExchangeQuotas {
        /**
         * 未完成  : 0
         * 已完成   : 1
         * 已领取   : 2
         * 已过期   : 3
         */
        public static final int NCOMPLETE = 0;
        /**
         * Status value 1; the values 0 through 3 follow the order listed in the comment above.
         */
        public static final int COMPLETE = 1;
        public static final int REWARD = 2;
        public static final int EXPIRE = 3;

        private int id;
        /**
         * This is compared against NCOMPLETE, COMPLETE, REWARD or EXPIRE, and it is 0, which
         * equals NCOMPLETE, when the key is absent.
         */
        private int status;
        /**
         * videoNums and maxVideoNums are stored independently, and nothing here enforces videoNums
         * <= maxVideoNums.
         */
        private int videoNums;
        private int maxVideoNums;

        public int getMaxVideoNums() {
            return maxVideoNums;
        }

        public void setMaxVideoNums(int maxVideoNums) {
            this.maxVideoNums = maxVideoNums;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getVideoNums() {
            return videoNums;
        }

        public void setVideoNums(int videoNums) {
            this.videoNums = videoNums;
        }
    }

    /**
     * An id and value pair from constantConfigs. Nothing here indexes these pairs, so finding one
     * by id means scanning the list.
     */
    public static class ConstantClient {
        private int id;
        private int value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
