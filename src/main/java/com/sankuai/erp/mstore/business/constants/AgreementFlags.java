/*
 * Tracks, in three static booleans, whether the agreement has been signed, read and accepted.
 * AgreementGate reads them together, clears them, and on clearing also dismisses dialogs through
 * DialogPriorityManager; its methods are synchronized on the AgreementGate class.
 */
package com.sankuai.erp.mstore.business.constants;

import android.content.Context;

import com.sankuai.mstore.widget.dialog.manager.DialogPriorityManager;

public final class AgreementFlags {

    public static class StateFlags {
        /**
         * signed 是标记用户是否完成了签署协议
         */
        public static boolean signed;
        /**
         * read 则标记 用户是否阅读了协议
         */
        public static boolean read;
    }


    /**
     * accepted 标记用户是否同意了协议
     */
    public static class AcceptedFlag {
        public static boolean accepted;
    }


    public static class AgreementGate {
        /**
         * 是否已经签过协议
         */
        public synchronized static boolean isAgreed() {
            // True only when all three flags are set; any single false makes the agreement count
            // as not agreed.
            return StateFlags.signed && StateFlags.read && AcceptedFlag.accepted;
        }

        /**
         * 重置协议阅读bool值
         */
        public synchronized static void reset() {
            StateFlags.read = false;
            StateFlags.signed = false;
            AcceptedFlag.accepted = false;
        }

        public synchronized static void clearAgreement(Context ctx){
            // Nothing is reset or dismissed unless all three flags are true, so an agreement that
            // is only partly completed keeps its flags.
            if(isAgreed()){
                reset();
                //强制在此清除协议，只是清除了标记，还要dismiss
                DialogPriorityManager.INSTANCE.dismiss(ctx);
            }
        }
    }
}
