/*
 * Shows the device's images in a grid loaded from MediaStore through a CursorLoader, and lets the
 * user pick one image or several, then hands the choice back to a PickerStep found by the intent's
 * tag. Setup runs in a fixed order: parseIntent fills config and the limits, initSelectedImages
 * splits the step's source into taken and gallery items, the views are built, and the loader
 * starts only once storage permission is granted. The grid adapter puts a take-photo cell at
 * position 0 and one cell per cursor row after it. Checkbox toggles, the preview screen (request
 * 1001) and the take-photo subscriber all update the shared selectedImages list. submit() then
 * merges takenImages and selectedImages into a SelectImageResult for the step.
 */
package com.meituan.sankuai.ImagePicker.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.ImagePicker.model.parse.PreviewAlbumImage;
import com.meituan.sankuai.ImagePicker.model.parse.UriGsonFactory;
import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.meituan.sankuai.cep.component.nativephotokit.config.NativePhotoConfig;
import com.meituan.sankuai.cep.component.nativephotokit.model.UIImageItem;
import com.meituan.sankuai.cep.component.nativephotokit.utils.BitmapUtil;
import com.meituan.sankuai.cep.component.nativephotokit.utils.FloatFormatter;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;
import com.meituan.sankuai.cep.component.nativephotokit.widgets.BizAlbumSelectFragment;
import com.meituan.sankuai.cep.component.nativephotokit.widgets.CommonDialog;
import com.meituan.sankuai.cep.component.nativephotokit.widgets.ImageGridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import rx.Subscriber;

/**
 * Acts as its own loader callback, click listener for the bottom bar, and listener for album
 * choice and permission denial from the album fragment.
 */
public class ImagePickActivity extends PermissionCheckActivity
        implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener,
        BizAlbumSelectFragment.ItemSelectedListener,
        BizAlbumSelectFragment.PermissionListener {

    private final String logTag = "ImagePickActivity";
    /**
     * Only read access to external storage is requested, and the loader is not started until it is
     * granted.
     */
    private final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * includeGif comes from isIncludeGif(). When true, gifs are listed subject to limitSize;
     * when false, gifs are never queried.
     */
    private boolean singleMode = true, includeGif;
    private int maxCount = 1;  //图片选择张数的最大值
    private long limitSize; // gif 图限制大小
    private GridView gridView;
    private Button allPicButton;
    private TextView previewView, completeView;
    private View bottomBar;
    private LinearLayout progressContainer;
    private ImageGridAdapter adapter;
    private AlertDialog dialog;
    /**
     * Looked up by tag in parseIntent; supplies the params and the source items, and receives
     * either onResult or start() when the screen closes.
     */
    private PickerStep<ArrayList<ImageItem>, SelectImageResult> pickTask;
    private String tag;
    private ImageParams config;
    /**
     * A bucket filter is applied only when both values are non-empty; both are set together by
     * onAlbumSelected.
     */
    private String bucketId, bucketName;
    private ViewGroup mainContainer;
    private NativePhotoConfig themeConfig;
    /**
     * Filled only from source items that have a url; they count toward maxCount and go into the
     * result, but they never show as checked in the grid.
     */
    private ArrayList<ImageItem> takenImages = new ArrayList<>();
    /**
     * Gallery picks matched by Uri; the preview result, a single-mode tap and the take-photo
     * callback replace its contents.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bindCursor(loader, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent(R.layout.nativephoto_image_pick_main, true);
        themeConfig = ImagePickerImpl.getInstance().getEnvironment().getKitConfig();
        // Everything after this reads config or pickTask, so a missing step or missing params
        // closes the screen before any view is touched.
        if (!parseIntent()) {
            finish();
            return;
        }

        // Must run before updateCompleteView so that the "(n/max)" count already includes the
        // preselected source items.
        initSelectedImages();
        //init views
        initViews();
        // The empty view is attached only on first creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            View emptyView = getLayoutInflater().inflate(R.layout.nativephoto_image_pick_empty, mainContainer, false);
            gridView.setEmptyView(emptyView);
        }
        updatePreviewView();
        updateCompleteView();

        //获取照片并绑定
        requestPermission(getString(R.string.np_pic_upload_needperssion_dialog_title),
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // Loader id 0 is the one restarted later by album selection and by
                        // take-photo completion.
                        getSupportLoaderManager().initLoader(0, null, ImagePickActivity.this);
                    }

                    @Override
                    public void onPermissionDenied() {
                        finish();
                    }
                }, permissions);
    }

    private void initSelectedImages() {
        if (pickTask != null) {
            ArrayList<Uri> selectedUris = new ArrayList<>(0);
            ArrayList<ImageItem> source = this.pickTask.getSource();
            if (!ListUtils.isEmpty(source)) {
                // Items with a url count as taken; every other item, even one with neither url nor
                // Uri, becomes a gallery selection.
                for (ImageItem item : source) {
                    if (item.getUrl() != null) {
                        takenImages.add(item);
                    } else {
                        if (item.getUri() != null) {
                            selectedUris.add(item.getUri());
                        }
                        selectedImages.add(item);
                    }
                }
            }
        }
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        this.tag = intent.getStringExtra("TAG");
        this.pickTask = ImagePickerImpl.getInstance().getStep(tag);
        if (this.pickTask == null) {
            return false;
        }
        config = pickTask.getParams();
        if (config == null) {
            return false;
        }
        maxCount = config.getMaxNum();
        // A maximum of 1 switches to single mode: the bottom bar is hidden and tapping an image
        // submits it at once.
        singleMode = config.getMaxNum() == 1;
        limitSize = config.getLimitSize();
        includeGif = config.isIncludeGif();
        return true;
    }

    private void initToolbar() {
        View container = LayoutInflater.from(this).inflate(R.layout.nativephoto_pick_toolbar, null);
        ImageView back = container.findViewById(R.id.np_back);
        TextView title = container.findViewById(R.id.np_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        allPicButton = container.findViewById(R.id.all_pic_btn);
        allPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the album list: the first tap adds the fragment in R.id.album
                // and the next tap removes it.
                Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.album);
                if (existingFragment instanceof BizAlbumSelectFragment) {
                    getSupportFragmentManager().beginTransaction().remove(existingFragment).commitAllowingStateLoss();
                } else {
                    // The current bucketId is passed to the new fragment.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.album, BizAlbumSelectFragment.newInstance(bucketId))
                            .commitAllowingStateLoss();
                }
            }
        });


        back.setImageResource(themeConfig.getBackIconRes());
        title.setTextColor(ContextCompat.getColor(this, themeConfig.getTextColor()));
        allPicButton.setTextColor(ContextCompat.getColor(this, themeConfig.getTextColor()));
        container.setBackgroundColor(ContextCompat.getColor(this, themeConfig.getWindowColor()));
        setToolbarCustomView(container);
        setToolbarLayoutBackground(R.color.image_toolbar_background);
    }

    private void initViews() {
        initToolbar();
        gridView = findViewById(R.id.gridview);
        mainContainer = findViewById(R.id.pick_main_container);
        bottomBar = findViewById(R.id.photo_bottom_bar);
        // Single mode needs no preview or complete buttons, because a tap on an image submits
        // directly.
        bottomBar.setVisibility(singleMode ? View.GONE : View.VISIBLE);
        previewView = findViewById(R.id.btn_preview);
        completeView = findViewById(R.id.btn_complete);
        progressContainer = findViewById(R.id.progress_container);
        previewView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        bottomBar.setBackgroundResource(themeConfig.getThemeColor());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection;
        // bindView reads each of these columns by name, so dropping one here makes getColumnIndex
        // fail there.
        String[] projection =
                {BaseColumns._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        if (!includeGif) {
            // The like '%.%' clause keeps only rows whose path contains a dot; when gifs are
            // excluded, their MIME type is filtered out as well.
            selection = MediaStore.Images.Media.DATA + " like '%." + "%' " + " AND "
                    + MediaStore.Images.Media.MIME_TYPE + " <> 'image/gif' ";
        } else if (limitSize <= 0) {
            // A limitSize of 0 or less means no limit.
            selection = MediaStore.Images.Media.DATA + " like '%." + "%' ";
        } else {
            // Gifs pass only when strictly smaller than limitSize, e.g. with 2048000 a 3 MB gif is
            // not listed.
            selection = MediaStore.Images.Media.DATA + " like '%." + "%' "
                    + " AND (" + "(" + MediaStore.Images.Media.MIME_TYPE + " = 'image/gif' AND " + MediaStore.Images.Media.SIZE + "<" + limitSize + ") OR "
                    + MediaStore.Images.Media.MIME_TYPE + " <> 'image/gif' )";

        }
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(bucketId) && !TextUtils.isEmpty(bucketName)) {
            // The bucket condition is put in front of the chosen filter, with its value bound
            // through the placeholder and not pasted into the SQL.
            selection = MediaStore.Images.Media.BUCKET_ID + "=? AND " + selection;
            selectionArgs = new String[]{bucketId};
        }
        // Newest modified first; ties are ordered by date added and then by id, all descending.
        return new CursorLoader(this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC,"
                + MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
    }

    public void bindCursor(Loader<Cursor> loader, Cursor data) {
        // The first load creates the adapter, and later loads, for example after restartLoader,
        // only swap the cursor; changeCursor also closes the old one.
        if (adapter == null) {
            adapter = new ImageGridAdapter(this, data);
            gridView.setAdapter(adapter);
        } else {
            adapter.changeCursor(data);
        }
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // Drops the adapter's cursor so that nothing keeps using it after the loader releases
            // it.
            adapter.changeCursor(null);
        }
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * 刷新完成按钮：已选数量/最大数量
     **/
    private void updateCompleteView() {
        // For example, 1 taken image and 2 gallery picks with a maximum of 9 give "(3/9)".
        String sb = "(" +
                getSelectedCount() +
                "/" +
                config.getMaxNum() +
                ")";
        completeView.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.np_image_complete), sb));
        // Enabled as soon as any image counts, taken ones included, while the text color below
        // depends on selectedImages alone.
        completeView.setEnabled(getSelectedCount() > 0);
        completeView.setTextColor(ContextCompat.getColor(this, ListUtils.isEmpty(selectedImages) ? themeConfig.getHintColor() : themeConfig.getBackgroundColor()));
    }

    private int getSelectedCount() {
        int count = ListUtils.isEmpty(selectedImages) ? 0 : selectedImages.size();
        count += ListUtils.isEmpty(takenImages) ? 0 : takenImages.size();
        return count;
    }

    private void updatePreviewView() {
        // Preview covers only gallery picks, so taken images alone do not enable it.
        previewView.setEnabled(!BitmapUtil.isListEmpty(selectedImages));
        previewView.setTextColor(ContextCompat.getColor(this, ListUtils.isEmpty(selectedImages) ? themeConfig.getHintColor() : themeConfig.getBackgroundColor()));
    }

    @Override
    public void onAlbumSelected(String bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        allPicButton.setText(bucketName);
        // Restarting, rather than init, makes onCreateLoader run again with the new bucket filter.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onPermissionDenied() {
        // Closes the album list when that fragment reports a denied permission.
        Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.album);
        if (existingFragment instanceof BizAlbumSelectFragment) {
            getSupportFragmentManager().beginTransaction().remove(existingFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_preview) {
            // 预览
            openPreview(0);
        } else if (v.getId() == R.id.btn_complete) {
            // 完成
            submit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by openPreview.
        if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
            String result = data.getStringExtra("results");
            // The Gson from UriGsonFactory is used so that the Uris inside the image list survive
            // the JSON round trip.
            PreviewAlbumImage previewResult =
                    UriGsonFactory.newDeserializingGson().fromJson(result, PreviewAlbumImage.class);
            // The list is replaced only when the preview reports changes, so an unchanged preview
            // keeps the current objects.
            if (previewResult.hasChanges) {
                this.selectedImages = previewResult.selectedImages;
                refreshSelection();
            }
        }

    }

    /**
     * 刷新数据
     */
    private void refreshSelection() {
        if (config == null) {
            finish();
            return;
        }
        if (adapter != null) {
            // Invalidating makes the grid rebind every cell, so each checkbox state is recomputed
            // from the new selectedImages.
            adapter.notifyDataSetInvalidated();
        }
        updateCompleteView();
        updatePreviewView();
    }

    /**
     * Returns false only when a new pick would exceed maxCount in multi mode; the caller then
     * reverts the checkbox. Rows whose file is missing have no Uri and cannot be picked. Taken
     * images count toward the limit, e.g. max 3 with 1 taken and 2 picked refuses a third pick.
     */
    protected boolean toggleSelection(UIImageItem selectedImage) {
        int index = -1;
        // For a row with no Uri this returns false when the box was just checked, which makes the
        // caller uncheck it again, and true when it was unchecked.
        if (selectedImage.getUri() == null) {
            return !selectedImage.isSelected();
        }
        // A linear search by Uri, so at most one entry per Uri is found and removed.
        for (int i = 0; i < this.selectedImages.size(); i++) {
            ImageItem si = this.selectedImages.get(i);
            if (selectedImage.getUri().equals(si.getUri())) {
                index = i;
                break;
            }
        }

        // A box checked again on an image already in the list changes nothing, and an unchecked
        // image that is not in the list changes nothing either.
        if (index >= 0) {
            if (!selectedImage.isSelected()) {
                this.selectedImages.remove(index);
            }
        } else {
            if (selectedImage.isSelected()) {
                // Single mode skips the limit, because a single-mode tap replaces the list instead
                // of adding to it.
                if (getSelectedCount() >= maxCount && !singleMode) {
                    showLimitDialog();
                    return false;
                } else {
                    this.selectedImages.add(selectedImage.toPickerItem());
                }
            }
        }
        return true;
    }

    protected void submit() {
        if (pickTask != null) {
            // With nothing chosen, no result is produced; the step is given start() instead, as on
            // back.
            if (getSelectedCount() == 0) {
                pickTask.start();
            } else {
                // 检查gif图大小
                if (!ListUtils.isEmpty(selectedImages) && isGifOverLimit(selectedImages.get(0))) {
                    return;
                }
                SelectImageResult selectImageResult = new SelectImageResult();
                // Taken images come first in the result, followed by gallery picks in selection
                // order.
                selectImageResult.addAllImages(takenImages);
                selectImageResult.addAllImages(selectedImages);
                selectImageResult.setParams(config);
                pickTask.onResult(selectImageResult);
            }
            // Reached in both branches; only a gif over the limit keeps the screen open.
            finish();
        }
    }

    private boolean isGifOverLimit(ImageItem image) {
        // Applies only to gif MIME types and a positive limit, and the size must be strictly
        // greater; for example, a limit of 2048000 rejects a 3000000-byte gif.
        if (image.getMimeType() != null && image.getMimeType().contains("gif") && limitSize > 0 && limitSize < image.getSize()) {
            showSizeLimitNotice(limitSize, image.getSize());
            return true;
        }
        return false;
    }

    private void showSizeLimitNotice(long maxSize, long currentSize) {
        // Both byte counts are converted to float for the formatter used in the notice text.
        CommonDialog.create(this)
                .setContent(getString(R.string.image_over_limit_notice,
                        FloatFormatter.BTrim.format(maxSize + 0.0f),
                        FloatFormatter.BTrim.format(currentSize + 0.0f)))
                .setNegativeResId(R.string.ensure).show();
    }

    private void openPreview(int index) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        // The preview gets the current picks, the limits, the bucket and the start index, and
        // returns its changes through onActivityResult.
        PreviewAlbumImage previewAlbumImage = new PreviewAlbumImage(true, selectedImages, maxCount, bucketId, bucketName, index, includeGif, limitSize);
        intent.putExtra("preview_image", UriGsonFactory.newSerializingGson().toJson(previewAlbumImage));
        startActivityForResult(intent, 1001);
    }

    /**
     * Makes each take-photo tag unique; for example, tag "a" gives "a_takePhoto0" and then
     * "a_takePhoto1".
     */
    private int takePhotoCount = 0;

    protected void takePhoto() {
        // Single mode always allows it, while multi mode allows it only while the count differs
        // from maxCount; otherwise the limit dialog appears.
        if (singleMode || maxCount != getSelectedCount()) {
            String tag = this.tag + "_takePhoto" + takePhotoCount++;
            int selectMode = pickTask.getSelectMode();
            // Only modes 102 and 103 register a take-photo step. For any other mode getStep may
            // find nothing, and the tap then has no effect.
            if (selectMode == 102) {
                ImagePickerImpl.getInstance().getRx1Service().startTaggedPick(tag, selectedImages, config);
            } else if (selectMode == 103) {
                ImagePickerImpl.getInstance().getRx2Service().selectImagesWithTag(tag, selectedImages, config);
            }
            // The step created under the new tag is chained onto pickTask, so the photo result
            // comes back through the subscriber below.
            PickerStep takeStep = ImagePickerImpl.getInstance().getStep(tag);
            if (takeStep != null) {
                pickTask.addStep(takeStep);
                pickTask.addObservable(new Subscriber<SelectImageResult>() {
                    SelectImageResult selectImageResult;
                    // Stays true until onNext delivers a non-null result, so a flow that completes
                    // without one leaves the screen unchanged.
                    boolean isCancel = true;

                    @Override
                    public void onCompleted() {
                        Log.i(logTag, "takePhoto().onCompleted -> " + selectImageResult
                                + ",\\n isCancel : " + isCancel + ", isSingle : " + singleMode);
                        if (isCancel) {
                            return;
                        }
                        if (singleMode) {
                            //选中图片后
                            finish();
                        } else {
                            //拍照，展示未重新选择的图片
                            if (selectImageResult != null && !ListUtils.isEmpty(selectImageResult.getSelectImageList())) {
                                // A non-empty returned list replaces the gallery picks, while an
                                // empty or missing list leaves them as they were.
                                selectedImages.clear();
                                for (ImageItem item : selectImageResult.getSelectImageList()) {
                                    selectedImages.add(item);
                                }
                            }
                            // The loader is reloaded so that a newly taken photo shows up in the
                            // grid.
                            getSupportLoaderManager().restartLoader(0, null, ImagePickActivity.this);
                            refreshSelection();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(logTag, "takePhoto().onError", e);
                    }

                    @Override
                    public void onNext(SelectImageResult result) {
                        handleResult(result);
                    }

                    private void handleResult(SelectImageResult result) {
                        Log.i(logTag, "takePhoto().onNext -> " + result);
                        if (result != null) {
                            selectImageResult = result;
                            isCancel = false;
                        }
                    }


                });

            }
        } else {
            showLimitDialog();
        }
    }

    private void showLimitDialog() {
        // Built once and then reused, so its message keeps the maxCount it had when first shown.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setMessage(
                            getString(R.string.np_review_image_take_photo_toast, (maxCount + "")))
                    .setPositiveButton(R.string.np_review_image_pick_count_prompt_ok, null).create();
        }
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back calls start() on the step, the same path submit takes with nothing selected, before
        // the activity closes.
        if (pickTask != null) {
            pickTask.start();
        }
        super.onBackPressed();
    }

    /**
     * A CursorAdapter whose grid position 0 is the take-photo cell and whose position n shows
     * cursor row n-1.
     */
    public class ImageGridAdapter extends android.support.v4.widget.CursorAdapter {

        public ImageGridAdapter(Context context, Cursor c) {
            // Passes false, so the cursor is not re-queried automatically; new data arrives only
            // through the loader.
            super(context, c, false);
        }

        @Override
        public int getCount() {
            // One extra cell for the take-photo entry, so an empty cursor still shows one cell.
            return super.getCount() + 1;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position > 0) {
                // For example, grid position 1 reads cursor row 0.
                if (!mCursor.moveToPosition(position - 1)) {
                    throw new IllegalStateException("couldn't move cursor to position " + position);
                }
                if (convertView == null) {
                    convertView = newView(mContext, mCursor, parent);
                }
                bindView(convertView, mContext, mCursor);
            } else {
                if (convertView == null) {
                    // Both kinds of cell use the same ImageGridItem view, so a recycled view fits
                    // either kind.
                    convertView = newView(mContext, mCursor, parent);
                }
                // A null cursor binds an item whose position is never set, and the click handler
                // treats any position not above 0 as take-photo.
                bindView(convertView, mContext, null);
            }
            return convertView;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The view is told the mode, and its one listener handles both taps and checkbox
            // changes.
            final ImageGridItem item = new ImageGridItem(context, singleMode);
            item.setListener(new ImageGridItem.ItemActionListener() {
                @Override
                public void onClick(View view, UIImageItem selectedImage) {
                    if (selectedImage.getPosition() > 0) {
                        if (singleMode) {
                            // Rows whose file is missing have no Uri and cannot be submitted.
                            if (selectedImage.getUri() == null) {
                                Toast.makeText(view.getContext(), "您选择的图片已损坏，请重新选择", Toast.LENGTH_LONG).show();
                                return;
                            }
                            //选中当前图片
                            ArrayList<ImageItem> selected = new ArrayList<>();
                            selected.add(selectedImage.toPickerItem());
                            // Replaces any earlier picks with just this image; submit then
                            // finishes the screen.
                            selectedImages = selected;
                            submit();

                        } else {
                            //预览
                            openPreview(selectedImage.getPosition() - 1);
                        }
                    } else {
                        takePhoto();
                    }
                }

                @Override
                public void onItemChecked(CompoundButton checkBox, UIImageItem image) {
                    // The revert runs with the listener suppressed, so setting the checkbox back
                    // does not call onItemChecked again.
                    if (!toggleSelection(image)) {
                        item.setPreventSelectListener(true);
                        checkBox.setChecked(!image.isSelected());
                        item.setPreventSelectListener(false);
                    }
                    // 刷新
                    updatePreviewView();
                    updateCompleteView();
                }
            });
            return item;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            UIImageItem image = new UIImageItem();
            if (cursor != null) {
                long imageId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                // Grid positions are shifted by one to leave room for the take-photo cell, so
                // cursor row 0 becomes position 1.
                image.setPosition(cursor.getPosition() + 1);
                image.setImageId(imageId);
                image.setMimeType(mimeType);
                image.setSize((long) size);
                image.setWidth(width);
                image.setHeight(height);
                File file = new File(path);
                // The Uri and the checked state are set only for files that exist, so a missing
                // file shows as an unselectable cell.
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    image.setUri(uri);
                    image.setSelected(isUriSelected(uri));
                } else {
                    image.setPosition(cursor.getPosition() + 1);
                    image.setMimeType(mimeType);
                }
            }
            ((ImageGridItem) view).setData(image);
        }

        /**
         * Selection is matched by file Uri equality, the same key that toggleSelection uses.
         */
        boolean isUriSelected(Uri uri) {
            for (ImageItem item : selectedImages) {
                if (uri.equals(item.getUri())) {
                    return true;
                }
            }
            return false;
        }
    }
}
