package com.sankuai.model;

/**
 * Source of the app's configuration for the models.
 */
public interface ConfigProvider {
}
