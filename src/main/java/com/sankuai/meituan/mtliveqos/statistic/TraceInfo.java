/*
 * Mutable record of one trace entry that names a class and a method and carries a log message.
 */
package com.sankuai.meituan.mtliveqos.statistic;

public class TraceInfo {
    public String className;
    public String methodName;
    public String log;

    @Override
    public String toString() {
        // Each field goes on its own line, and a null field prints as null.
        StringBuilder builder = new StringBuilder();
        builder.append("mClassSimpleName")
                .append(className)
                .append("\n")
                .append("mMethod= ")
                .append(methodName)
                .append("\n")
                .append("mLog= ")
                .append(log);
        return builder.toString();
    }
}
