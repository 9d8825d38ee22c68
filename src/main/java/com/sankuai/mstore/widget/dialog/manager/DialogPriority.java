/*
 * Named priority values for DialogPriorityManager, where a larger value is shown first. Only
 * PRIORITY_HIGHEST, one above the manager's threshold of 100, makes shown dialogs of lower
 * priority get dismissed.
 */
package com.sankuai.mstore.widget.dialog.manager;

public final class DialogPriority {
    public static class PriorityLevel {
        public static final int PRIORITY_MINIMAL = 1;
        public static final int PRIORITY_LOW = 10;
        public static final int PRIORITY_LOW_MEDIUM = 20;
        /**
         * This is the value that DialogQueue.refresh drops from a queue.
         */
        public static final int PRIORITY_TRANSIENT = 25;
        public static final int PRIORITY_MEDIUM = 30;
        public static final int PRIORITY_MEDIUM_HIGH = 45;

        public static final int PRIORITY_HIGH_MEDIUM = 40;
        public static final int PRIORITY_HIGHEST = DialogPriorityManager.HIGH_PRIORITY_THRESHOLD + 1;
    }
}
