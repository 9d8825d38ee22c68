package com.sankuai.model;

/**
 * Told about network errors the models recover from (e.g. the HTTPS to HTTP fallback).
 */
public interface ErrorHandler {
    void handleError(Exception e);
}
