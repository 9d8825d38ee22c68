package com.meituan.android.widget.menu;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

    @Test
    public void newItemsOfTheSameHeightAreRedrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuView view = new MenuView(activity);
        view.setMenuItems(Arrays.<MenuItem2>asList(new MenuTextItem("招牌菜")));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(400, view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertFalse(view.isDirty());

        view.setMenuItems(Arrays.<MenuItem2>asList(new MenuTextItem("家常菜")));
        assertTrue(view.isDirty());
    }
}
