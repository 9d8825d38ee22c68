package com.meituan.dio.exception;

import java.io.IOException;

/**
 * An error reading or writing a DIO bundle file.
 */
public class DioException extends IOException {
    public DioException(String message) {
        super(message);
    }
}
