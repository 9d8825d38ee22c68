/*
 * Mutable holder for one error report: code, reason, type, a free-form description and a validity
 * flag.
 */
package com.sankuai.meituan.mtliveqos.statistic;

public class ErrorInfo {
    public int errorCode;
    public String errorReason;
    public String errorType;

    public String description;

    public boolean valid;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only code, reason and type go into the text, one per line; description and valid are
        // left out.
        builder.append("mErrorCode")
                .append(errorCode)
                .append("\n")
                .append("mErrorReason= ")
                .append(errorReason)
                .append("\n")
                .append("mErrorType= ")
                .append(errorType);
        return builder.toString();
    }
}
