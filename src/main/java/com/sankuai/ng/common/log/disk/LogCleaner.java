/*
 * Trims a log directory using a total size limit and a file age limit.
 */
package com.sankuai.ng.common.log.disk;

interface LogCleaner {

    void clean(String directory, long maxLogDirSize, long maxLogAge);

}
