package com.sankuai.ng.common.log;

import android.app.Application;

import com.sankuai.erp.mstore.base.log.LogcatLoggerFactory;
import com.sankuai.ng.common.log.disk.DiskLogFactory;
import com.sankuai.ng.common.log.disk.LogConfig;
import com.sankuai.ng.common.log.elog.LogFileCrypto;
import com.sankuai.ng.commonutils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/**
 * A Log2 line reaches the app's logcat logger and ng's disk logger; the RC4-encrypted disk file reads back
 * through LogFileCrypto.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Log2Test {

    private static final String KEY = "ng-log-test-key";

    @Test
    public void lineReachesLogcatAndEncryptedDiskFile() throws Exception {
        final File dir = Files.createTempDirectory("nglog").toFile();
        Log2.addFactories(new LogcatLoggerFactory(), new DiskLogFactory(new LogConfig() {
            @Override
            public String getDirectory() {
                return dir.getAbsolutePath();
            }

            @Override
            public long getMaxFileSize() {
                return 0;
            }

            @Override
            public long getMaxDirSize() {
                return 0;
            }

            @Override
            public long getMaxAge() {
                return 0;
            }

            @Override
            public boolean isEncrypted() {
                return true;
            }

            @Override
            public String getEncryptKey() {
                return KEY;
            }
        }));

        Log2.error("NgLogTest", "order 42 failed");
        Log2.e("NgLogTest", "second line");

        boolean inLogcat = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NgLogTest")) {
            inLogcat |= item.msg.contains("order 42 failed");
        }
        assertTrue("logcat has the line", inLogcat);

        File logFile = null;
        String text = "";
        for (int i = 0; i < 100 && !text.contains("second line"); i++) {
            Thread.sleep(50);
            File[] files = dir.listFiles((d, name) -> name.endsWith("encrylog.txt"));
            if (files != null && files.length > 0) {
                logFile = files[0];
                File plain = new File(dir, "plain.txt");
                LogFileCrypto.decryptFile(logFile, plain, KEY);
                text = FileUtils.readFile(plain);
                text = text == null ? "" : text;
            }
        }
        assertTrue("disk log file written", logFile != null);
        String raw = new String(Files.readAllBytes(logFile.toPath()), "ISO-8859-1");
        assertTrue("disk file is encrypted", !raw.contains("order 42 failed"));
        assertTrue("decrypted file has the lines: " + text,
                text.contains("|E|NgLogTest:order 42 failed") && text.contains("second line"));
    }
}
