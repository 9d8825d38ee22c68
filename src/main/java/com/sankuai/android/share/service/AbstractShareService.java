/*
 * Package-private base class that SmsShareService extends to implement ShareService.
 */
package com.sankuai.android.share.service;

abstract class AbstractShareService implements ShareService {
}
