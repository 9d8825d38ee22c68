package com.sankuai.model.notify;

/**
 * Tells observers that model data changed.
 */
public interface ChangeNotifier {
}
