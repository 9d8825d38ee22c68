package com.sankuai.meituan.serviceloader;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The lookups the MRN container and the web container make by name once KnbInit has set the
 * context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceLoaderTest {

    @Test
    public void loadsMrnPackageBuilderByItsKey() throws Exception {
        ServiceLoader.setContext(RuntimeEnvironment.getApplication());
        Class<?> service = Class.forName("com.meituan.android.mrn.IMRNPackageBuilder");
        List<?> builders = ServiceLoader.load(service, "rn_rms_mrn-mstore");
        assertEquals(1, builders.size());
        assertEquals("com.sankuai.erp.mstore.mrn.bridge.MrnPackageBuilder", builders.get(0).getClass().getName());
    }

    @Test
    public void unknownKeyGivesNothing() throws Exception {
        ServiceLoader.setContext(RuntimeEnvironment.getApplication());
        Class<?> service = Class.forName("com.meituan.android.mrn.IMRNPackageBuilder");
        assertEquals(0, ServiceLoader.load(service, "no-such-key").size());
    }
}
