/*
 * Holds one queued work item for the log worker, a type plus the payload that type reads; isValid
 * also requires SEND and WRITE payloads to exist and be valid.
 */
package com.dianping.networklog;

class LogEvent {
    enum EventType {
        WRITE,
        SEND,
        FLUSH,
        ROLLOVER
    }

    EventType type;
    LogWriteInfo logData;
    LogSendInfo sendData;
    LogWriteEntry rolloverData;

    boolean isValid() {
        return type != null && ((type == EventType.SEND && sendData != null && sendData.isValid()) ||
                (type == EventType.WRITE && logData != null && logData.isValid()) ||
                type == EventType.FLUSH || type == EventType.ROLLOVER);
    }
}
