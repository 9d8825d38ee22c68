package com.sankuai.erp.mstore.router;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sankuai.erp.mstore.business.knb.BizNativeWebActivity;
import com.sankuai.erp.mstore.login.forget.ForgetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deep links: an erpmstore:// link reaches UriProxyActivity, which routes it through Router and RouteTable and closes. */
@RunWith(RobolectricTestRunner.class)
public class UriProxyActivityTest {

    @Test
    public void linkOpensRouteWithQueryAsExtras() {
        UriProxyActivity proxy = open("erpmstore://erp.example/forget?phone=13800000000&from=link");
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(ForgetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("phone"));
        assertEquals("link", next.getStringExtra("from"));
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void webviewLinkOpensWebContainerWithUrl() {
        UriProxyActivity proxy = open("erpmstore://erp.example/webview?url=" + Uri.encode("https://example.com/boss/page?a=1"));
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(BizNativeWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith("https://example.com/boss/page?a=1&appCode=63"));
    }

    @Test
    public void unknownRouteIsRefused() {
        UriProxyActivity proxy = open("erpmstore://erp.example/nowhere?x=1");
        assertNull(shadowOf(proxy).getNextStartedActivity());
        assertTrue(proxy.isFinishing());
    }

    private static UriProxyActivity open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(UriProxyActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(UriProxyActivity.class, intent).setup().get();
    }
}
