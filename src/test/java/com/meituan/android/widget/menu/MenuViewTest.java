package com.meituan.android.widget.menu;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * MenuView measures its items in the width it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a device does
public class MenuViewTest {

    @Test
    public void measuresTextInZeroWidth() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuView view = new MenuView(activity);
        view.setMenuItems(Arrays.<MenuItem2>asList(new MenuTextItem("招牌菜")));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // measured on its own thread, so a measure that never returns fails the test
        Thread measure = new Thread(() -> view.measure(unspecified, unspecified));
        measure.setDaemon(true);
        measure.start();
        measure.join(10000);
        assertFalse("measure did not return", measure.isAlive());
        assertTrue(view.getMeasuredHeight() > 0);
    }
}
