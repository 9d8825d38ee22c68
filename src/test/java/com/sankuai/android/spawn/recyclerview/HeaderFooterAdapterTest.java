package com.sankuai.android.spawn.recyclerview;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;

/**
 * HeaderFooterAdapter tells the list where an added item shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderFooterAdapterTest {

    @Test
    public void addedItemIsNotifiedBelowTheHeader() {
        Application app = RuntimeEnvironment.getApplication();
        // the adapter takes its Picasso from RoboGuice; the app binds none, so the test does
        RoboGuice.setUseAnnotationDatabases(false);
        RoboGuice.overrideApplicationInjector(app,
                binder -> binder.bind(Picasso.class).toInstance(Picasso.with(app)));
        HeaderFooterAdapter<String> adapter = new HeaderFooterAdapter<String>(app) {
            @Override
            public RecyclerView.ViewHolder onCreateBodyViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            protected void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
        adapter.addHeader(new View(app));
        final int[] inserted = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        adapter.addItem("门店");
        assertEquals(1, inserted[0]);
    }
}
