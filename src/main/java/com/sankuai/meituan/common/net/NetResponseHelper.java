/*
 * Turns network responses into one integer status code for statistics, and supplies the byte
 * sizes, scheme codes and fixed error codes used with it. Raw bytes go through parseCodeFromBytes,
 * which may gunzip them and wraps them in a Reader. parseCodeFromReader then parses the JSON, and
 * parseCode searches the object for a status field, falling back to codes that describe the data
 * field. Server codes in [-1000, 600] are shifted by 10000 so they cannot collide with the locally
 * produced negative error codes, which are returned unshifted. Every method is static and no state
 * is kept.
 */
package com.sankuai.meituan.common.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.squareup.okhttp.Headers;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * 网络响应状态码解析与统计相关的工具方法;
 */
public class NetResponseHelper {

    private static final int DEFAULT_SUCCESS_CODE = 8999;// 未找到 code 和 data 时的默认值;
    private static final int DATA_NON_EMPTY_CODE = 8997;// 数据不为空;
    private static final int DATA_EMPTY_CODE = 8996;// 数据为空;
    private static final int JSON_ARRAY_CODE = 8995;// json转换为 array 了;

    /**
     * Example: a server code of 200 becomes 10200, and a server code of -998 becomes 9002, so it
     * is never mistaken for the local ERROR_NULL_INPUT of -998.
     */
    private static final int CODE_OFFSET = 10000;// code 偏移的量;

    private static final int STATE_FALSE = 0;// state 的两种状态;
    private static final int STATE_TRUE = 1;
    /**
     * Integer.MAX_VALUE doubles as the not-found marker, so a field whose value is exactly
     * Integer.MAX_VALUE is treated as missing.
     */
    private static final int NO_CODE_SENTINEL = Integer.MAX_VALUE;// 表示 json数据中没有 code的哨兵量;
    private static final int HTTP_SCHEME_CODE = 0;// http 及其他协议的协议code ;
    private static final int HTTPS_SCHEME_CODE = 8;// https 的协议code ;

    private static final String SEPARATOR_A = "a";
    private static final String SEPARATOR_B = "b";// 暂未使用;
    private static final int BUFFER_SIZE = 4 * 1024;// 缓冲区大小;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final String FORMAT_JSON = "Json";
    public static final String HEADER_ACCEPT = "Accept";
    public static final String MIME_THRIFT = "application/x-thrift";
    public static final String FORMAT_HTML = "html";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    //服务器返回的 code 的最大和最小值,此范围内才会进行偏移;
    public static final int CODE_MIN = -1000;// 不是所有服务器返回的code都偏移
    public static final int CODE_MAX = 600;// 这里是 [-1000 , 600]

    public static final int ERROR_OUT_OF_MEMORY = -701;// 内存不足;
    public static final int ERROR_UNKNOWN = -702;// 未知的异常;

    private static final String KEY_CODE = "code";
    private static final String KEY_ERROR = "error";
    private static final String KEY_STATUS = "status";
    private static final String KEY_API_CODE = "apicode";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_STATE = "state";
    private static final String KEY_DATA = "data";

    /**
     * Shifted server codes lie between 9000 and 10600 and the fixed local codes are below 9000, so
     * only an unshifted server code above 25000 passes isAboveThreshold.
     */
    private static final int CODE_THRESHOLD = 25000; // isAboveThreshold 的判定阈值;

    private static final int ERROR_NETWORK = -700; // 网络错误
    private static final int ERROR_TIMEOUT = -999;// 网络请求超时;
    private static final int ERROR_NULL_INPUT = -998; // 空输入对象
    private static final int ERROR_INVALID_JSON = -997; // json 格式错误

    /**
     * 计算 header 名称与值的字节长度,用于统计url PV信息
     */
    public static int headerByteLength(Headers headers) {
        // Names and values are joined without separators and encoded in the platform default
        // charset, so a single header Host: ab counts as 6 bytes; null or empty Headers gives 0.
        if (headers == null || headers.size() == 0) {
            return 0;
        }
        StringBuilder header = new StringBuilder();
        for (int i = 0; i < headers.size(); i++) {
            header.append(headers.name(i));
            header.append(headers.value(i));
        }
        return header.toString().getBytes().length;
    }

    /**
     * 计算 map 键与值的字节长度,用于统计url PV信息
     */
    public static int mapByteLength(HashMap<String, String> map) {
        // Same measure as headerByteLength, applied to a map; a null value is appended as the four
        // characters null, and iteration order does not change the total.
        if (map == null || map.size() == 0) {
            return 0;
        }
        StringBuilder header = new StringBuilder();
        for (String key : map.keySet()) {
            header.append(key);
            header.append(map.get(key));
        }
        return header.toString().getBytes().length;
    }

    /**
     * 解析Reader输入流并提取出状态码;
     */
    private static int parseCodeFromReader(Reader sr) {
        // A null reader, which createReader returns for empty data or a failed gzip setup, yields
        // -998; a parse failure leaves je null and parseCode turns that into -997. An
        // OutOfMemoryError is not caught here and reaches parseCodeFromBytes.
        if (sr == null) return ERROR_NULL_INPUT;
        JsonElement je = null;
        try
        {
            JsonParser jp = new JsonParser();
            je = jp.parse(sr);
        } catch (Exception e) {
        }
        return parseCode(je);
    }

    /**
     * 解析回传值中的状态码;
     */
    public static int parseCodeFromJson(String result) {
        // Same flow as parseCodeFromReader, applied to a string: null gives -998 and text that is
        // not JSON gives -997.
        if (result == null) return ERROR_NULL_INPUT;
        JsonElement je = null;
        try {
            JsonParser jp = new JsonParser();
            je = jp.parse(result);  // JsonElement
        } catch (Exception e) { // 未指定数据结构，使用局部异常，非致命性的
        }
        return parseCode(je);
    }

    /**
     * 依次从 code、status、apicode、statusCode、state、error.code 中取状态码;
     * 都没有时按 data 是否为空返回 8997 / 8996，否则返回 8999;
     */
    private static int parseCode(JsonElement jsonElement) {
        // Only a JSON object is searched for codes: a bare value or JSON null gives -997, and a
        // top-level array gives 8995 without its contents being looked at.
        if (jsonElement == null) return ERROR_INVALID_JSON;

        if (jsonElement.isJsonPrimitive()) return ERROR_INVALID_JSON;
        if (jsonElement.isJsonNull()) return ERROR_INVALID_JSON;
        if (jsonElement.isJsonArray()) return JSON_ARRAY_CODE;

        JsonObject joRoot = null;
        try {
            joRoot = jsonElement.getAsJsonObject();
        } catch (Exception e) {
        }
        if (joRoot == null) return ERROR_INVALID_JSON; // jsonElement.isJsonObject()

        // The first key that yields a usable integer wins; for example, {"code":"x","status":0}
        // skips the unparsable code and returns 0 shifted to 10000.
        int code = parseIntField(joRoot, KEY_CODE);
        if (NO_CODE_SENTINEL != code) return code;

        code = parseIntField(joRoot, KEY_STATUS);
        if (NO_CODE_SENTINEL != code) return code;

        code = parseIntField(joRoot, KEY_API_CODE);
        if (NO_CODE_SENTINEL != code) return code;

        code = parseIntField(joRoot, KEY_STATUS_CODE);
        if (NO_CODE_SENTINEL != code) return code;

        // 解析布尔型的 state 字段
        code = parseStateField(joRoot);
        if (NO_CODE_SENTINEL != code) return code;

        //对返回值含有error字段，且字段中也含有code字段的，进行处理；
        try {
            // getAsJsonObject throws when error is present but is not an object, for example a
            // string, and the catch moves on to the data check; inside error only code is read.
            JsonObject jo = joRoot.getAsJsonObject(KEY_ERROR);
            if (jo != null) {
                code = parseIntField(jo, KEY_CODE);
                if (NO_CODE_SENTINEL != code) return code;
            }
        } catch (Exception e) {  //   不明确数据结构，非致命性的
        }

        //对返回值不含有code字段，但含有data字段的，进行处理；
        try {
            // Reached only when no status field was found: an empty object, an empty array or JSON
            // null gives 8996, any primitive (even an empty string or false) gives 8997, and a
            // missing data key falls through to 8999.
            JsonElement je = joRoot.get(KEY_DATA);
            if (je != null) {
                if (je.isJsonObject()) {
                    JsonObject tmpJo = je.getAsJsonObject();
                    if (tmpJo.size() > 0)
                        return DATA_NON_EMPTY_CODE;
                    else return DATA_EMPTY_CODE;
                } else if (je.isJsonArray()) {
                    JsonArray jar = je.getAsJsonArray();
                    if (jar.size() > 0) return DATA_NON_EMPTY_CODE;
                    else return DATA_EMPTY_CODE;
                } else if (je.isJsonPrimitive()) {
                    return DATA_NON_EMPTY_CODE;
                } else if (je.isJsonNull()) {
                    return DATA_EMPTY_CODE;
                }
            }
        } catch (Exception e) {  //   不明确字段结构的，非致命性的
        }
        return DEFAULT_SUCCESS_CODE;
    }
    /**
     * 响应数据中提取int数值，数据类型可能是字符型
     */
    private static int parseIntField(JsonObject jo, String key) {
        int stateCode = Integer.MAX_VALUE;// 未找到;

        try {
            JsonPrimitive jp = getPrimitive(jo, key);
            if (jp == null) return Integer.MAX_VALUE; // 表示未找到;
            // getAsInt also accepts numeric strings, so "code":"404" yields 404, shifted to 10404;
            // a non-numeric string or a non-primitive value throws, is caught, and leaves the
            // not-found value.
            stateCode = jp.getAsInt(); // 也有可能是字符串

        } catch (Exception e) { // 底层数据结构未知，非致命性的;
        }

        if (Integer.MAX_VALUE == stateCode) return NO_CODE_SENTINEL;
        return offsetCode(stateCode);
    }


    /**
     * 解析 state 布尔字段,并对结果进行偏移;
     */
    private static int parseStateField(JsonObject jo) {
        boolean state;
        try {
            // A state value that is an object, an array or JSON null makes getPrimitive throw; the
            // catch reports it as not found, so the error and data checks still run.
            JsonPrimitive statePr = getPrimitive(jo, KEY_STATE);
            if (statePr == null) {
                return NO_CODE_SENTINEL; // 表示未找到
            }
            state = statePr.getAsBoolean(); // 只能是 true or false;
        } catch (Exception e) {
            return NO_CODE_SENTINEL; // json包含 state字段，但 statePr字段的格式未知
        }

        // After shifting, true maps to 10001 and false to 10000.
        if (state) {
            return offsetCode(STATE_TRUE);
        } else {
            return offsetCode(STATE_FALSE);
        }
    }

    /**
     * Returns null only when the key is absent; a present value that is not a primitive, JSON null
     * included, throws IllegalStateException from getAsJsonPrimitive, and each caller catches it.
     */
    private static JsonPrimitive getPrimitive(JsonObject jo, String key)
            throws IllegalStateException {
        JsonElement jeState = jo.get(key);
        if (jeState == null) {
            return null; // 未找到对应的字段;
        }

        return jeState.getAsJsonPrimitive();
    }

    /**
     * 计算http和https的统计id
     */
    public static int schemeToCode(String scheme) {
        // Any scheme other than https, null included, maps to 0; https maps to 8.
        if ("http".equalsIgnoreCase(scheme)) {
            return HTTP_SCHEME_CODE;
        } else if ("https".equalsIgnoreCase(scheme)) {
            return HTTPS_SCHEME_CODE;
        }
        return HTTP_SCHEME_CODE;
    }

    /**
     * 解析二进制响应数据中的状态码,gzip 数据会先解压;
     */
    public static int parseCodeFromBytes(byte[] data, Charset charset, String contentEncoding) {
        // Errors thrown while building the reader or while parsing become -701 for
        // OutOfMemoryError and -702 for anything else; the reader is closed in every case, and
        // closing it also closes the streams it wraps.
        Reader reader = null;
        try {
            reader = createReader(data, charset, contentEncoding);
            return parseCodeFromReader(reader);
        } catch (OutOfMemoryError e) {
            return ERROR_OUT_OF_MEMORY;
        } catch (Throwable e) {
            return ERROR_UNKNOWN;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 为二进制数据创建 Reader,按默认字符集读取,charset 未使用;
     */
    private static Reader createReader(byte[] data, Charset charset, String contentEncoding) {
        // Returns null for null or empty data, and also when the gzip header cannot be read, since
        // GZIPInputStream reads the header in its constructor; only the value gzip, in any letter
        // case, triggers decompression.
        if (data == null || data.length == 0) {
            return null;
        }
        BufferedInputStream bis = null;
        InputStream is = null;
        try {
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(new ByteArrayInputStream(data));
            } else {
                is = new ByteArrayInputStream(data);
            }
            bis = new BufferedInputStream(is);
            return new InputStreamReader(bis);
        } catch (Exception e) {
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e1) {
            }
        }
        return null;
    }

    /**
     * 将二进制数据转化为String,通过对应的封装来,来过滤异常
     */
    public static String bytesToString(byte[] data, Charset charset, String
            contentEncoding) {
        // Any exception (null data, a null charset, corrupt gzip data, or the RuntimeException
        // thrown by copyChars) is swallowed and yields null.
        try {
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                return gunzipToString(data, charset);
            }
            return new String(data,charset);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 如果数据是gzip的,则进行解压缩;
     */
    private static String gunzipToString(byte[] data, Charset charset) throws IOException {
        GZIPInputStream gis = null;
        try {
            // The decompressed stream is decoded with the given charset and copied in full into
            // memory; the finally block closes the gzip stream even when copying fails.
            gis = new GZIPInputStream(
                    new ByteArrayInputStream(data));
            StringWriter writer = new StringWriter();
            copyReader(new InputStreamReader(gis, charset), writer);
            return writer.toString();
        } finally {
            if (gis != null) {
                gis.close();
            }
        }

    }

    /**
     * Returns the number of characters copied, or -1 when the count does not fit in an int.
     */
    private static int copyReader(Reader reader, Writer writer) {
        long count = copyChars(reader, writer);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    private static long copyChars(Reader reader, Writer writer)
            throws RuntimeException {
        try {
            char[] buffer = new char[BUFFER_SIZE];
            long count = 0;
            int n = 0;
            // Reads 4096-character chunks until read returns -1; an IOException is rethrown
            // unchecked, so on the gzip path it ends in the catch in bytesToString.
            while (-1 != (n = reader.read(buffer))) {
                writer.write(buffer, 0, n);
                count += n;
            }
            return count;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取网络错误Code
     */
    public static int getNetworkErrorCode() {
        return ERROR_NETWORK;
    }

    /**
     * Example: an unshifted 30000 is above the threshold, while a shifted 10200 is not.
     */
    public static boolean isAboveThreshold(int code) {
        return code > CODE_THRESHOLD;
    }

    /**
     * 获取数据为空时的Code
     */
    public static int getEmptyResponseCode() {
        return DATA_EMPTY_CODE;
    }

    /**
     * 获取超时错误Code
     */
    public static int getTimeoutErrorCode() {
        return ERROR_TIMEOUT;
    }


    /**
     * 对 [CODE_MIN, CODE_MAX] 范围内的 code 加上偏移量。
     *
     * @param code original error code
     * @return offset code
     */
    private static int offsetCode(int code) {
        // Both ends are inclusive: -1000 becomes 9000 and 600 becomes 10600, while 601 and -1001
        // are returned unchanged.
        if (code >= CODE_MIN && code <= CODE_MAX) {
            code += CODE_OFFSET;
        }
        return code;
    }

    /**
     * IOException subtype with four constructors, each passing its arguments unchanged to
     * IOException.
     */
    public static class NetIOException extends IOException {
        public NetIOException() {
        }

        public NetIOException(String detailMessage) {
            super(detailMessage);
        }

        public NetIOException(String detailMessage, Throwable cause) {
            super(detailMessage, cause);
        }

        public NetIOException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Same shape as NetIOException but a separate type, so a catch for one does not catch the
     * other.
     */
    public static class NetStreamException extends IOException {
        public NetStreamException() {
        }

        public NetStreamException(String detailMessage) {
            super(detailMessage);
        }

        public NetStreamException(String detailMessage, Throwable cause) {
            super(detailMessage, cause);
        }

        public NetStreamException(Throwable cause) {
            super(cause);
        }
    }


}
