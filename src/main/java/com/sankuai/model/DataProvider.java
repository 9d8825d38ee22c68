package com.sankuai.model;

/**
 * Source of the session data for the models.
 */
public interface DataProvider {
}
