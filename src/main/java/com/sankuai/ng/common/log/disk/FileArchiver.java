/*
 * Archives a log file once the writer has rolled over to a new one.
 */
package com.sankuai.ng.common.log.disk;

import java.io.File;

interface FileArchiver {

    void archive(File file);

}
