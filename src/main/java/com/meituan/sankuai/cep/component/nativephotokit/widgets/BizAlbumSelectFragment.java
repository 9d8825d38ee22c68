/*
 * Shows the device's image albums as a list, one row per media-store bucket, with a cover image,
 * the bucket name and an image count. It marks the bucket passed to newInstance and reports a
 * tapped bucket to an ItemSelectedListener before dismissing. onAttach finds the listeners and
 * reads the current bucket. onActivityCreated checks the storage-read permission and then starts
 * the album loader. The loader's cursor reaches the list through onLoadFinished and bindCursor,
 * which creates an AlbumCursorAdapter the first time and swaps cursors after that.
 */
package com.meituan.sankuai.cep.component.nativephotokit.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import com.meituan.sankuai.ImagePicker.impls.ImageLoader;
import com.meituan.sankuai.cep.component.nativephotokit.R;

public class BizAlbumSelectFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {
    /**
     * The loader id that onCreateLoader, bindCursor and onLoaderReset compare against. Any other
     * id gets no loader.
     */
    private static final int LOADER_ID_ALBUMS = -1;

    public static final String KEY_CURRENT_BUCKET = "current_bucket";

    private SparseArray<AlbumViewHolder> loaderCache = new SparseArray<>();
    private ListView listView;
    private String currentBucket;
    private PermissionListener permissionListener;

    /**
     * An empty or null bucket leaves the fragment without arguments, so currentBucket stays null
     * and no row is marked.
     */
    public static BizAlbumSelectFragment newInstance(final String currentBucket) {
        BizAlbumSelectFragment fragment = new BizAlbumSelectFragment();
        if (!TextUtils.isEmpty(currentBucket)) {
            Bundle args = new Bundle();
            args.putString(KEY_CURRENT_BUCKET, currentBucket);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public interface PermissionListener {
        void onPermissionDenied();
    }

    public interface ItemSelectedListener {
        void onAlbumSelected(String bucketId, String bucketName);
    }
    private ItemSelectedListener itemSelectedListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The lookup order is parent fragment, then target fragment, then activity. The first one
        // that implements the interface is used.
        if (getParentFragment() instanceof ItemSelectedListener) {
            itemSelectedListener = (ItemSelectedListener) getParentFragment();
        } else if (getTargetFragment() instanceof ItemSelectedListener) {
            itemSelectedListener = (ItemSelectedListener) getTargetFragment();
        } else if (activity instanceof ItemSelectedListener) {
            itemSelectedListener = (ItemSelectedListener) activity;
        } else {
            // A selection listener is required, so attaching without one fails at once. The
            // permission listener below is optional.
            throw new IllegalStateException("Activity, parent fragment or target fragment must implement ItemSelectedListener.");
        }
        if (getParentFragment() instanceof PermissionListener) {
            permissionListener = (PermissionListener) getParentFragment();
        } else if (getTargetFragment() instanceof PermissionListener) {
            permissionListener = (PermissionListener) getTargetFragment();
        } else if (activity instanceof PermissionListener) {
            permissionListener = (PermissionListener) activity;
        }
        if (getArguments() != null) {
            this.currentBucket = getArguments().getString(KEY_CURRENT_BUCKET);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a late click after detach skips the callback; onItemClick checks for null.
        this.itemSelectedListener = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.nativephoto_image_album_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When read access is missing, the loader never starts and the list stays empty. Only the
        // permission listener, if present, is told.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (permissionListener != null) {
                permissionListener.onPermissionDenied();
            }
            return;
        }
        // This runs after onViewCreated, so listView already exists when bindCursor later uses it.
        getLoaderManager().initLoader(LOADER_ID_ALBUMS, null, this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.filter_list);
        listView.setOnItemClickListener(this);
        listView.setSmoothScrollbarEnabled(true);

        // Fixes the list height at 60% of the screen height; for example, 1920 px gives 1152 px.
        // It falls back to wrap content if the reported height is 0.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels>0?(int)(0.6*getResources().getDisplayMetrics().heightPixels):LinearLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(lp);

        // Touching the block_filter view closes the picker the same way as choosing an album,
        // minus the selection callback.
        view.findViewById(R.id.block_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, Bundle args) {
        if (id == LOADER_ID_ALBUMS) {
            // Adds the distinct query parameter to the external images URI.
            Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
            // COUNT(bucket_id) AS _count gives the image count per bucket. The selection closes
            // the parenthesis the provider wraps around it, appends GROUP BY bucket_id so each row
            // is one bucket, and reopens a parenthesis for the HAVING clause. GIF images are
            // excluded.
            return new CursorLoader(getActivity(), imagesUri,
                    new String[]{"_id", "bucket_id", "_data", "bucket_display_name", " COUNT(bucket_id) AS _count"},
                    "_data >'/0'  AND mime_type <> 'image/gif' ) GROUP BY bucket_id HAVING (_count > 0 ", null, null);
        }
        return null;
    }

    public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
        // A null loader or cursor leaves the list as it is.
        if (loader == null || cursor == null) {
            return;
        }
        final int loaderId = loader.getId();
        if (loaderId == LOADER_ID_ALBUMS) {
            // Check if the CursorAdapter is already set
            try {
                // The first delivery creates the adapter. Later deliveries swap the cursor with
                // changeCursor, which also closes the old cursor.
                if (getListAdapter() == null) {
                    AlbumCursorAdapter mAdapter = new AlbumCursorAdapter(getActivity(), cursor);
                    this.listView.setAdapter(mAdapter);
                } else {
                    ((AlbumCursorAdapter) getListAdapter()).changeCursor(cursor);
                }

            } catch (Exception e) {
                boolean illegalState = e instanceof  IllegalArgumentException;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        final int loaderId = loader.getId();
        // Detaches the album cursor from the adapter so the loader can close it; the rows stay
        // bound to nothing until the next load.
        if (loaderId == LOADER_ID_ALBUMS) {
            // Release the cursor held by the adapter.
            if (getListAdapter() != null) {
                ((CursorAdapter) getListAdapter()).changeCursor(null);
            }
        } else {
            loaderCache.remove(loaderId);
        }
    }

    /**
     * Kept in each row view's tag. bucketId is filled in bindView so onItemClick can read it
     * without touching the cursor.
     */
    private static final class AlbumViewHolder {
        String bucketId;
        ImageView bucketCover;
        TextView bucketName;
        TextView imageCount;
    }
    private class AlbumCursorAdapter extends CursorAdapter {

        public AlbumCursorAdapter(Context context, Cursor c) {
            // The false passed here turns off the adapter's own requery, since the loader delivers
            // fresh cursors.
            super(context, c, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View root = LayoutInflater.from(context).inflate(R.layout.nativephoto_listitem_image_album, null);

            AlbumViewHolder holder = new AlbumViewHolder();
            holder.bucketCover = (ImageView) root.findViewById(R.id.bucket_cover);
            holder.bucketName = (TextView) root.findViewById(R.id.bucket_name);
            holder.imageCount = (TextView) root.findViewById(R.id.image_count);
            root.setTag(holder);
            return root;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            try {
                AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
                holder.bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                holder.bucketName.setText(cursor.getString(cursor.getColumnIndex("bucket_display_name")));
                final String path = cursor.getString(cursor.getColumnIndex("_data"));
                // The cover is the image file at the row's _data path, loaded with a placeholder
                // while pending.
                ImageLoader.with(getActivity(), holder.bucketCover).loadUrlWithPlaceholder(Uri.fromFile(new File(path)).toString(), R.drawable.nativephoto_album_pic_place_holder);
                String count = cursor.getString(cursor.getColumnIndex("_count"));
                // Shows the count in parentheses, for example "(12)".
                holder.imageCount.setText(String.format(Locale.getDefault(), "(%s)", count));
                // The check mark is shown only for the row whose bucket id equals currentBucket. A
                // null currentBucket hides it on every row.
                view.findViewById(R.id.image_selected).setVisibility(holder.bucketId.equals(currentBucket)?View.VISIBLE : View.GONE);
            } catch (Throwable e) {

            }
        }
    }

    protected ListAdapter getListAdapter() {
        // Valid only after onViewCreated has set listView.
        return listView.getAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.itemSelectedListener!=null) {
            // The tag is the AlbumViewHolder set in newView. The name passed on is the text
            // currently shown in the row.
            AlbumViewHolder holder = (AlbumViewHolder)view.getTag();
            this.itemSelectedListener.onAlbumSelected(holder.bucketId, holder.bucketName.getText().toString());
        }
        // Dismisses even when no listener is attached.
        dismissDialog();
    }

}
