package com.meituan.ai.speech.tts.data;

/**
 * Timing of one received chunk of a synthesis request: when it was asked for, how long the answer
 * took, and how many bytes came.
 */
public class RequestData {
    private long requestTime;
    private long responseTime;
    private int dataLength;

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    @Override
    public String toString() {
        return "RequestData{requestTime=" + requestTime + ", responseTime=" + responseTime + ", dataLength=" + dataLength + '}';
    }
}
