/*
 * Builds analytics events for sharing and sends them through the Statistics channel. Each factory
 * method creates a ShareEvent, sets its event_type, nm and type, and returns it. Callers can then
 * chain the with* setters to attach page key, cid, index, action and business info before calling
 * send. send picks a channel writer from type and nm. TYPE_EVENT passes the whole object to
 * writeEvent, and TYPE_PAGE calls the matching model click, model view, page view or page
 * disappear writer.
 */
package com.sankuai.android.share.util;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.entity.BusinessInfo;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

public class EventFactory {

    public static final String EVENT_VIEW = "view";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_DISAPPEAR = "disappear";

    /**
     * Generic view event; TYPE_EVENT means send hands the whole object to writeEvent.
     */
    public static EventFactory.ShareEvent viewEvent(String bid, Map<String, Object> lab) {
        ShareEvent event = new ShareEvent(bid, lab);
        event.event_type = EVENT_VIEW;
        event.nm = EventName.MGE;
        event.type = ShareEvent.TYPE_EVENT;
        return event;
    }

    public static EventFactory.ShareEvent clickEvent(String bid, Map<String, Object> lab) {
        ShareEvent event = new ShareEvent(bid, lab);
        event.event_type = EVENT_CLICK;
        event.nm = EventName.MGE;
        event.type = ShareEvent.TYPE_EVENT;
        return event;
    }

    /**
     * TYPE_PAGE with nm PAGE_VIEW, so send calls writePageView and any index is ignored.
     */
    public static EventFactory.ShareEvent pageViewEvent(String bid, Map<String, Object> lab) {
        ShareEvent event = new ShareEvent(bid, lab);
        event.event_type = EVENT_VIEW;
        event.nm = EventName.PAGE_VIEW;
        event.type = ShareEvent.TYPE_PAGE;
        return event;
    }

    /**
     * Uses event_type "view" like the other view builders; nm PAGE_DISAPPEAR routes send to
     * writePageDisappear.
     */
    public static EventFactory.ShareEvent pageDisappearEvent(String bid, Map<String, Object> lab) {
        ShareEvent event = new ShareEvent(bid, lab);
        event.event_type = EVENT_VIEW;
        event.nm = EventName.PAGE_DISAPPEAR;
        event.type = ShareEvent.TYPE_PAGE;
        return event;
    }

    public static EventFactory.ShareEvent modelViewEvent(String bid, Map<String, Object> lab) {
        ShareEvent event = new ShareEvent(bid, lab);
        event.event_type = EVENT_VIEW;
        event.nm = EventName.MODEL_VIEW;
        event.type = ShareEvent.TYPE_PAGE;
        return event;
    }

    /**
     * Uses nm CLICK rather than MGE; with TYPE_PAGE this is the nm send matches to route to
     * writeModelClick.
     */
    public static EventFactory.ShareEvent modelClickEvent(String bid, Map<String, Object> lab) {
        ShareEvent event = new ShareEvent(bid, lab);
        event.event_type = EVENT_CLICK;
        event.nm = EventName.CLICK;
        event.type = ShareEvent.TYPE_PAGE;
        return event;
    }

    /**
     * EventInfo subclass that records which writer send should use, plus the page key passed to
     * every writer. The constructor sets level to URGENT.
     */
    public static class ShareEvent extends EventInfo {
        public static final int TYPE_EVENT = 0;
        public static final int TYPE_PAGE = 1;

        /**
         * Selects the send path; a value other than TYPE_EVENT or TYPE_PAGE makes send write
         * nothing.
         */
        public int type = TYPE_EVENT;
        /**
         * Page key passed to every channel write; withCid resets it to null and the other two page
         * setters replace it.
         */
        private String pageKey;

        public ShareEvent(String val_bid, Map<String, Object> val_lab) {
            this.level = EventLevel.URGENT;
            this.val_bid = val_bid;
            // A null lab leaves the inherited val_lab untouched instead of overwriting it with
            // null.
            if (val_lab != null) {
                this.val_lab = val_lab;
            }
        }

        /**
         * Clears pageKey so a page bound by an earlier setter does not carry into this event.
         */
        public ShareEvent withCid(String val_cid) {
            this.pageKey = null;
            this.val_cid = val_cid;
            return this;
        }

        public ShareEvent withPageObject(Object object, String val_cid) {
            // Derives the key from the page object through AppUtil.generatePageInfoKey.
            this.pageKey = AppUtil.generatePageInfoKey(object);
            this.val_cid = val_cid;
            return this;
        }

        public ShareEvent withPageKey(String pageKey, String val_cid) {
            this.pageKey = pageKey;
            this.val_cid = val_cid;
            return this;
        }

        /**
         * Kept as text; send parses it only for model click and model view writes.
         */
        public ShareEvent withIndex(String index) {
            this.index = index;
            return this;
        }

        public ShareEvent withBusinessInfo(BusinessInfo businessInfo) {
            this.val_val = businessInfo;
            return this;
        }

        public ShareEvent withAction(String val_act) {
            this.val_act = val_act;
            return this;
        }

        public ShareEvent withElementId(String element_id) {
            this.element_id = element_id;
            return this;
        }

        /**
         * Drops the event silently when Statistics has no channel. For TYPE_PAGE, an nm other than
         * the four handled values sends nothing.
         */
        public void send() {
            Channel chanel = Statistics.getChannel();
            if (chanel == null) {
                return;
            }
            if (type == TYPE_EVENT) {
                chanel.writeEvent(pageKey, this);
            } else if (type == TYPE_PAGE) {
                // With no index, the writers that take no index are used.
                if (TextUtils.isEmpty(index)) {
                    if (nm == EventName.CLICK) {
                        chanel.writeModelClick(pageKey, val_bid, val_lab, val_cid);
                    } else if (nm == EventName.MODEL_VIEW) {
                        chanel.writeModelView(pageKey, val_bid, val_lab, val_cid);
                    } else if (nm == EventName.PAGE_VIEW) {
                        chanel.writePageView(pageKey, val_cid, val_lab);
                    } else if (nm == EventName.PAGE_DISAPPEAR) {
                        chanel.writePageDisappear(pageKey, val_cid, val_lab);
                    }
                } else {
                    // A non-numeric index falls back to -1: "3" is sent as 3, "abc" as -1.
                    int index;
                    try {
                        index = Integer.parseInt(this.index);
                    } catch (Exception e) {
                        index = -1;
                    }
                    if (nm == EventName.CLICK) {
                        chanel.writeModelClick(pageKey, val_bid, val_lab, val_cid, index);
                    } else if (nm == EventName.MODEL_VIEW) {
                        chanel.writeModelView(pageKey, val_bid, val_lab, val_cid, index);
                    } else if (nm == EventName.PAGE_VIEW) {
                        chanel.writePageView(pageKey, val_cid, val_lab);
                    } else if (nm == EventName.PAGE_DISAPPEAR) {
                        chanel.writePageDisappear(pageKey, val_cid, val_lab);
                    }
                }
            }
        }

    }

}
