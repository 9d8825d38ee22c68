/*
 * Acts as the bundle storage for debug downloads, passing every question to the shared bundle
 * manager and registry. A bundle needs an update only when the manager holds no bundle with that
 * name and version. install hands the downloaded file to the manager. MRNTestUtils gives an
 * instance of this class to BundleDownloader.
 */
package com.meituan.android.mrn.debug;

import com.meituan.android.mrn.dioupdate.BundleStorage;
import com.meituan.android.mrn.engine.BundleRegistry;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNBundleUtils;

import java.io.File;

public class DebugBundleUpdater implements BundleStorage {
    @Override
    public boolean needUpdate(final String bundleName, final String version, final boolean isBaseBundle) {
        // isBaseBundle is ignored; the decision depends only on name and version.
        MRNBundle mrnBundle = MRNBundleManager.sharedInstance().getBundle(bundleName, version);
        return mrnBundle == null;
    }

    @Override
    public int getVersionCode() {
        // Always 0 here.
        return 0;
    }

    @Override
    public boolean isBundleExist(final String bundleName, final String version) {
        return MRNBundleUtils.isBundleExists(MRNBundleManager.sharedInstance().getBundle(bundleName, version));
    }

    @Override
    public File getBundleFile(final String bundleName, final String version) {
        return BundleRegistry.getInstance().getBundleFile(bundleName, version);
    }

    @Override
    public boolean install(final String name, final String version, final File bundle, final boolean isBaseBundle) {
        // The name, version and base flag are unused; success means the manager returned a
        // non-null bundle for the file.
        return MRNBundleManager.sharedInstance().installDioBundleFromFile(bundle) != null;
    }
}
