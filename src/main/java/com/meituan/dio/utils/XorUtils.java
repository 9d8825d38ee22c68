/*
 * XORs bytes with a one-byte key in place: over a whole array, over a clamped range of an array or
 * of a ByteBuffer, or across everything copied from a stream or file. xorRange does the flipping
 * and holds the clamping rule, which xorBuffer repeats against the buffer's limit. xorFile opens
 * file streams and hands them to xorStream. Applying the same key twice gives back the input, so
 * one call both encodes and decodes.
 */
package com.meituan.dio.utils;

import com.meituan.dio.exception.DioException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class XorUtils {

    /**
     * 异或操作
     */
    public static byte[] xor(byte[] inputByte, byte key) {
        if (inputByte == null) {
            return null;
        }

        // Changes the array in place and returns the same reference; an empty array comes back
        // untouched.
        return xorRange(inputByte, 0, inputByte.length, key);
    }

    /**
     * 异或操作
     */
    public static byte[] xorRange(byte[] inputByte, int start, int lengthToRead, byte key) {
        if (inputByte == null) {
            return null;
        }

        if (lengthToRead <= 0 || start >= inputByte.length) {
            return inputByte;
        }

        // A negative start is moved to 0 without shortening the length, and the length is cut to
        // end at the array's end: start 5 with length 10 on an 8-byte array flips only bytes 5 to
        // 7.
        start = start < 0 ? 0 : start;
        lengthToRead =
                start + lengthToRead <= inputByte.length ? lengthToRead : inputByte.length - start;

        for (int i = start; i < start + lengthToRead; i++) {
            inputByte[i] = (byte) (inputByte[i] ^ key);
        }

        return inputByte;
    }

    public static ByteBuffer xorBuffer(ByteBuffer buffer, int start, int lengthToRead, byte key) {
        if (buffer == null) {
            return null;
        }

        if (lengthToRead <= 0 || start >= buffer.limit()) {
            return buffer;
        }

        start = start < 0 ? 0 : start;
        lengthToRead =
                start + lengthToRead <= buffer.limit() ? lengthToRead : buffer.limit() - start;

        // An array-backed buffer is flipped directly in its backing array, shifted by arrayOffset;
        // when array() throws, the range is copied out, flipped, put back, and the original
        // position is restored.
        try {
            xorRange(buffer.array(), buffer.arrayOffset() + start, lengthToRead, key);
        } catch (UnsupportedOperationException e) {
            // array方法带来的异常
            // e.g: readonly buffer

            int position = buffer.position();
            byte[] inputByte = new byte[lengthToRead];
            buffer.position(start);
            buffer.get(inputByte);
            inputByte = xorRange(inputByte, 0, lengthToRead, key);
            buffer.position(start);
            buffer.put(inputByte);
            buffer.position(position);
        }

        return buffer;
    }

    public static void xorFile(File inputFile, File output, byte xorByte) throws IOException {
        if (inputFile == null || output == null) {
            throw new FileNotFoundException();
        }

        // the streams are closed by xorStream
        FileInputStream fileInputStream = new FileInputStream(inputFile);
        FileOutputStream fileOutputStream;
        // If the output file cannot be opened, the already opened input is closed before
        // rethrowing; on success, xorStream closes both through its wrappers.
        try {
            fileOutputStream = new FileOutputStream(output);
        } catch (IOException | RuntimeException e) {
            fileInputStream.close();
            throw e;
        }
        xorStream(fileInputStream, fileOutputStream, xorByte);
    }

    public static void xorStream(InputStream inputStream, OutputStream outputStream, byte xorByte)
            throws IOException {
        if (inputStream == null || outputStream == null) {
            throw new DioException("inputStream can't be null");
        }

        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream)) {

            byte[] buffer = new byte[8192];
            int number;

            // Each read fills up to 8192 bytes, and only the first number bytes are flipped and
            // written, so leftovers from an earlier chunk are ignored.
            while ((number = bufferedInputStream.read(buffer)) != -1) {
                if (number != buffer.length) {
                    buffer = XorUtils.xorRange(buffer, 0, number, xorByte);
                } else {
                    buffer = XorUtils.xor(buffer, xorByte);
                }
                bufferedOutputStream.write(buffer, 0, number);
            }

            bufferedOutputStream.flush();
        }
    }
}
