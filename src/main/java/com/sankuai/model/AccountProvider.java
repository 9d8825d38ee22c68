package com.sankuai.model;

/**
 * Source of the signed-in account for the models.
 */
public interface AccountProvider {
}
