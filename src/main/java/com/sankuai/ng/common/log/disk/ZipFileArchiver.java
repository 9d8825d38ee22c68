/*
 * Zips one log file into the same directory and deletes the original only when zipping succeeds.
 */
package com.sankuai.ng.common.log.disk;

import com.sankuai.ng.commonutils.FileUtils;
import com.sankuai.ng.commonutils.ZipUtils;

import java.io.File;
import java.io.IOException;

class ZipFileArchiver implements FileArchiver {

    @Override
    public void archive(File file) {
        if (!FileUtils.isFileExists(file)) {
            return;
        }
        try {
            // String.replace swaps every occurrence of the extension text, not just the one at the
            // end. Example: with an extension of txt, log.txt becomes log.zip.
            String name = file.getName().replace(FileUtils.getFileExtension(file), "zip");
            File zip = new File(file.getParentFile(), name);
            boolean success = ZipUtils.zipFile(file, zip);
            if (success) {
                FileUtils.deleteFile(file);
            }
        } catch (IOException e) {
        }
    }

}
