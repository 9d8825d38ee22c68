/*
 * Factory methods create StatEvent objects preset with an event type, an event name and a mode.
 * Callers chain the with* setters to add page, index, value or element data, then call send. send
 * routes on mode: TYPE_EVENT events are handed whole to writeEvent, while TYPE_MODEL events are
 * split by nm into the matching model click, model view, page view or page disappear write.
 * Whether a pageKey was set picks the overload that takes it. The page setters also call
 * Statistics.resetPageName at once, so configuring a page changes channel state before anything is
 * sent.
 */
package com.meituan.android.base.util;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.BusinessInfo;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

public class StatisticsEvents {

    public static final String VIEW_TYPE ="view" ;
    public static final String CLICK_TYPE = "click";
    public static final String DISAPPEAR_TYPE = "disappear";

    /**
     * 自定义事件View事件
     * @param bid
     * @param lab
     * @return
     */
    public static StatEvent buildMgeView(String bid , Map<String,Object> lab){
        StatEvent event = new StatEvent(bid,lab);
        event.event_type = VIEW_TYPE;
        // MGE with TYPE_EVENT makes send pass the whole object to writeEvent rather than picking
        // fields out.
        event.nm = EventName.MGE;
        event.mode = StatEvent.TYPE_EVENT;
        return event;
    }

    /**
     * 自定义事件Click事件
     * @param bid
     * @param lab
     * @return
     */
    public static StatEvent buildMgeClick(String bid , Map<String,Object> lab){
        StatEvent event = new StatEvent(bid,lab);
        event.event_type = CLICK_TYPE;
        event.nm = EventName.MGE;
        event.mode = StatEvent.TYPE_EVENT;
        return event;
    }

    /**
     * 页面创建事件
     * @param cid
     * @param lab
     * @return
     */
    public static StatEvent buildPageView(String cid , Map<String,Object> lab){
        StatEvent event = new StatEvent(cid,lab);
        event.event_type = VIEW_TYPE;
        // send reads val_cid for page events, but the constructor stores this argument in val_bid,
        // so the page id reaches send only through withCid, withPage or withPageName.
        event.nm = EventName.PAGE_VIEW;
        event.mode = StatEvent.TYPE_MODEL;
        return event;
    }

    /**
     * 页面消失事件
     * @param cid
     * @param lab
     * @return
     */
    public static StatEvent buildPageDisappear(String cid , Map<String,Object> lab){
        StatEvent event = new StatEvent(cid,lab);
        event.event_type = VIEW_TYPE;
        // With TYPE_MODEL and PAGE_DISAPPEAR, send routes this event to writePageDisappear.
        event.nm = EventName.PAGE_DISAPPEAR;
        event.mode = StatEvent.TYPE_MODEL;
        return event;
    }

    /**
     * 模块View事件
     * @param bid
     * @param lab
     * @return
     */
    public static StatEvent buildModelView(String bid,Map<String,Object> lab){
        StatEvent event = new StatEvent(bid,lab);
        event.event_type = VIEW_TYPE;
        event.nm = EventName.MODEL_VIEW;
        event.mode = StatEvent.TYPE_MODEL;
        return event;
    }

    /**
     * 模块Click事件
     * @param bid
     * @param lab
     * @return
     */
    public static StatEvent buildModelClick(String bid,Map<String,Object> lab){
        StatEvent event = new StatEvent(bid,lab);
        event.event_type = CLICK_TYPE;
        // send maps the CLICK name to writeModelClick, using val_bid and val_lab.
        event.nm = EventName.CLICK;
        event.mode = StatEvent.TYPE_MODEL;
        return event;
    }

    /**
     * EventInfo with chainable setters; the mode field and the pageKey field together decide which
     * channel write send performs.
     */
    public static class StatEvent extends EventInfo{
        public static final int TYPE_EVENT = 0; // 自定义事件
        public static final int TYPE_MODEL = 1; // 模块事件

        /**
         * Only TYPE_EVENT and TYPE_MODEL are handled; any other value makes send do nothing.
         */
        public int mode = TYPE_EVENT;

        /**
         * Stays null until withPage or withPageName sets it; while it is null, send uses the
         * overloads without a page key.
         */
        private String pageKey ;

        public StatEvent(String val_bid , Map<String,Object> val_lab){
            // The constructor marks every event created here as URGENT.
            this.level = EventLevel.URGENT;
            this.val_bid = val_bid;
            // A null lab leaves val_lab as the base class initialised it.
            if(val_lab != null){
                this.val_lab = val_lab;
            }
        }

        /**
         * 设置页面cid
         * @param val_cid
         * @return
         */
        public StatEvent withCid(String val_cid){
            // Clearing pageKey drops any earlier withPage choice, so send uses the overloads
            // without a page key.
            this.pageKey = null;
            this.val_cid = val_cid;
            return this;
        }

        /**
         * 配置页面,更新pagekey，和cid
         * @param page
         * @param val_cid
         * @return
         */
        public StatEvent withPage(Object page , String val_cid){
            // The key is derived from the page object, and resetPageName binds the cid to it right
            // away, not at send time.
            this.pageKey = AppUtil.generatePageInfoKey(page);
            this.val_cid = val_cid;
            Statistics.resetPageName(pageKey,val_cid);
            return this;
        }

        /**
         * 配置页面
         * @param pageKey
         * @param val_cid
         * @return
         */
        public StatEvent withPageName(String pageKey,String val_cid){
            this.pageKey = pageKey;
            this.val_cid = val_cid;
            Statistics.resetPageName(pageKey,val_cid);
            return this;
        }

        /**
         * 设置index
         * @param index
         * @return
         */
        public StatEvent withIndex(String index){
            this.index = index;
            return this;
        }

        /**
         * 更改val_val，BusinessInfo
         * @param val_val
         * @return
         */
        public StatEvent withValue(BusinessInfo val_val){
            this.val_val = val_val;
            return this;
        }

        /**
         * 更改val_act
         * @param val_act
         * @return
         */
        public StatEvent withAct(String val_act){
            this.val_act = val_act;
            return this;
        }

        /**
         * 设置element_id
         * @param element_id
         * @return
         */
        public StatEvent withElementId(String element_id){
            this.element_id = element_id;
            return this;
        }

        public void send(){
            // TYPE_EVENT is sent whole, with the page key only when one is set.
            if(mode == TYPE_EVENT){
                if(pageKey == null) {
                    // 未设置pagekey
                    Statistics.getChannel().writeEvent(this);
                } else {
                    Statistics.getChannel().writeEvent(pageKey, this);
                }
            }else if(mode == TYPE_MODEL){
                if(pageKey == null){
                    // For TYPE_MODEL, an nm outside these four names sends nothing.
                    if(nm == EventName.CLICK){
                        Statistics.getChannel().writeModelClick(val_bid,val_lab);
                    } else if(nm == EventName.MODEL_VIEW){
                        Statistics.getChannel().writeModelView(val_bid,val_lab);
                    } else if(nm == EventName.PAGE_VIEW){
                        Statistics.getChannel().writePageView(val_cid,val_lab);
                    } else if(nm == EventName.PAGE_DISAPPEAR){
                        Statistics.getChannel().writePageDisappear(val_cid,val_lab);
                    }
                } else {
                    if(nm == EventName.CLICK){
                        // The argument order is page key, bid, lab, cid.
                        Statistics.getChannel().writeModelClick(pageKey,val_bid,val_lab,val_cid);
                    } else if(nm == EventName.MODEL_VIEW){
                        Statistics.getChannel().writeModelView(pageKey,val_bid,val_lab,val_cid);
                    } else if(nm == EventName.PAGE_VIEW){
                        // Page events use val_cid rather than val_bid as their id.
                        Statistics.getChannel().writePageView(pageKey,val_cid,val_lab);
                    } else if(nm == EventName.PAGE_DISAPPEAR){
                        Statistics.getChannel().writePageDisappear(pageKey,val_cid,val_lab);
                    }
                }
            }
        }
    }
}
