/*
 * Shows a swipeable full-screen preview of images, lets the user check or uncheck them, and hands
 * the resulting selection back in one of two modes. When the launching intent carries a "TAG"
 * extra, it runs in controller mode: images, start page and flags come from a PickerStep session,
 * and results go back through that step's onResult, or the step is restarted with start().
 * Otherwise it reads a JSON PreviewAlbumImage from the "preview_image" extra and returns the
 * updated object as a JSON "results" extra. Once storage permission is granted, images come either
 * from the given list or from a MediaStore query, and both paths end in setupPager. The fields at
 * the bottom hold the state these callbacks share: current page, selection list, mode flags and
 * views.
 */
package com.meituan.sankuai.ImagePicker.views;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.impls.ImageLoader;
import com.meituan.sankuai.ImagePicker.impls.rx1.RxImagePickerApi;
import com.meituan.sankuai.ImagePicker.interfaces.ModeSelectListener;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.PreviewImage;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.ImagePicker.model.parse.PreviewAlbumImage;
import com.meituan.sankuai.ImagePicker.model.parse.UriGsonFactory;
import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.meituan.sankuai.cep.component.nativephotokit.config.NativePhotoConfig;
import com.meituan.sankuai.cep.component.nativephotokit.utils.BitmapUtil;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;
import com.meituan.sankuai.cep.component.nativephotokit.widgets.HackyViewPager;
import com.meituan.sankuai.cep.component.nativephotokit.widgets.ZoomPageTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import subscaleview.ImageSource;
import subscaleview.SubsamplingScaleImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * All listeners registered below point back to this instance, so loader, pager, checkbox, click
 * and photo-tap events all arrive here.
 */
public class ImagePreviewActivity extends PermissionCheckActivity implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, PhotoViewAttacher.OnPhotoTapListener {
    /**
     * Set only in controller mode from the step's params. The menu actions read it, and onClick
     * only reaches them when a controller exists.
     */
    private ImageParams pickOptions;
    /**
     * Decides how GIFs are filtered in onCreateLoader. It is taken from pickResult in direct mode
     * or from pickOptions in controller mode, and stays false if neither sets it.
     */
    private boolean includeGif;
    /**
     * The raw callback casts data to Cursor because the only loader this activity creates is the
     * CursorLoader from onCreateLoader.
     */
    public void onLoadFinished(Loader loader, Object data) {
        this.loadImages(loader, (Cursor) data);
    }

    /**
     * Order matters: readIntentExtras sets tag before loadSession reads it, and saved state is
     * applied after both so a recreated screen keeps its page and mode instead of the values from
     * the intent or session.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        loadSession();
        if (savedInstanceState != null) {
            bucketId = savedInstanceState.getString("bucket_id");
            bucketName = savedInstanceState.getString("bucket_name");
            currentPosition = savedInstanceState.getInt("pos");
            selectMode = savedInstanceState.getBoolean("selectMode");
            // "selected" is only written by onSaveInstanceState in direct mode, so in controller
            // mode the session list from loadSession is kept.
            String selected = savedInstanceState.getString("selected");
            if (selected != null) {
                // The anonymous TypeToken subclass captures the full generic type
                // ArrayList<ImageItem>, which Gson needs to rebuild the list elements as
                // ImageItem.
                selectedImages = UriGsonFactory.newDeserializingGson().fromJson(selected, new TypeToken<ArrayList<ImageItem>>() {}.getType());
            }
        }
        setupContent(R.layout.nativephoto_image_preview_fragment, false);
        // The config can be null; applyUiConfig checks for that before touching any view.
        uiConfig = ImagePickerImpl.getInstance().getEnvironment().getKitConfig();
        backButton = (ImageView) findViewById(R.id.preview_back);
        countText = (TextView) findViewById(R.id.preview_count);
        selectCheckBox = (CompoundButton) findViewById(R.id.preview_select);
        menuView = findViewById(R.id.preview_menu);
        sendButton = (TextView) findViewById(R.id.preview_send_btn);
        cancelButton = (TextView) findViewById(R.id.preview_cancel_btn);
        pager = (HackyViewPager) findViewById(R.id.preview_pager);
        titleBar = findViewById(R.id.preview_title);
        bottomBar = findViewById(R.id.preview_bottom_container);

        // 角标
        selectCheckBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The menu is shown only when not in select mode and singleSelect is true. Example: a
        // controller session with one preview image and flags lacking bits 2 and 4 gives
        // selectMode false and singleSelect true, so the menu is visible.
        menuView.setVisibility(selectMode || !singleSelect ? View.GONE : View.VISIBLE);

        applyUiConfig();

        // Pager setup waits for the permission result, so no image or cursor is touched before
        // access is granted; a denial closes the screen.
        requestPermission(
                getString(R.string.np_pic_upload_needperssion_dialog_title), new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // 有事件且非预览标志时直接展示传入的图片，否则从相册加载
                if (pickFlags != 0 && (pickFlags & 4) <= 0) {
                    if (ListUtils.isEmpty(selectedImages)) {
                        finish();
                    } else {
                        setupPager(selectedImages);
                    }
                } else {
                    // Loader id 0 with no args; onCreateLoader and onLoadFinished on this activity
                    // receive the query and its cursor.
                    getSupportLoaderManager().initLoader(0, null, ImagePreviewActivity.this);
                }
            }

            @Override
            public void onPermissionDenied() {
                finish();
            }
        }, requiredPermissions);
    }

    /**
     * Only a non-default style replaces resources; with the default style, or no config, the
     * layout's own backgrounds, colours and icons stay.
     */
    private void applyUiConfig() {
        if (uiConfig != null){
            if (!uiConfig.isDefaultStyle()) {
                titleBar.setBackgroundResource(uiConfig.getBarBackground());
                bottomBar.setBackgroundResource(uiConfig.getBarBackground());
                sendButton.setBackgroundResource(uiConfig.getSendButtonBackground());
                sendButton.setTextColor(ContextCompat.getColor(this, uiConfig.getSendTextColor()));
                selectCheckBox.setButtonDrawable(uiConfig.getCheckButtonDrawable());
                backButton.setImageResource(uiConfig.getBackIcon());
                countText.setTextColor(ContextCompat.getColor(this, uiConfig.getCountTextColor()));
            }
        }
    }

    /**
     * 处理两种模式的参数
     */
    private void readIntentExtras() {
        // Controller mode returns early, so the direct-mode fields below are left at their
        // defaults and loadSession fills them from the session instead.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        tag = getIntent().getStringExtra("TAG");
        // A non-empty tag selects controller mode.
        if (!TextUtils.isEmpty(tag)) {
            // see Controller mode
            return;
        }

        String jsonString = intent.getStringExtra("preview_image");
        // If neither extra is present, every field keeps its declared default.
        if (!TextUtils.isEmpty(jsonString)) {
            // see direct start mode
            pickResult = UriGsonFactory.newDeserializingGson().fromJson(jsonString, PreviewAlbumImage.class);
            // bucketId and bucketName, when both are non-empty, limit the MediaStore query to that
            // album.
            bucketId = pickResult.albumId;
            bucketName = pickResult.albumName;
            currentPosition = pickResult.position;
            selectMode = pickResult.selectMode;
            maxSelectCount = pickResult.selectLimit;
            includeGif = pickResult.includeGif;
            maxGifSize = pickResult.gifSizeLimit;
            // Copied item by item into a new list; a null source gives an empty selection.
            ArrayList<ImageItem> src = pickResult.selectedImages;
            // Copied into a new list so that edits to selectedImages leave pickResult.selectedImages
            // intact for the later comparison.
            selectedImages = new ArrayList<>();
            if (src != null) {
                for (ImageItem item : src) {
                    selectedImages.add(item);
                }
            }
            // A limit of exactly 1 makes singleSelect true, and toggleSelection then skips its
            // count check.
            singleSelect = maxSelectCount == 1;
        }
    }

    private void loadSession() {
        if (!TextUtils.isEmpty(tag)) {
            // see Controller mode
            pickerController = ImagePickerImpl.getInstance().getStep(tag);
            if (pickerController == null) {
                finish();
                return;
            }
            pickSelection = pickerController.getSource();
            pickFlags = pickSelection.getEvent();
            currentPosition = pickSelection.getIndex();
            selectedImages = pickSelection.getPreviewSource();

            pickOptions = pickerController.getParams();
            // The step's size limit doubles as the GIF byte limit used by onCreateLoader.
            maxGifSize = pickOptions.getLimitSize();

            // Here singleSelect is derived from how many images were passed in, not from a limit,
            // and maxSelectCount keeps its default of 3.
            singleSelect =  selectedImages.size() == 1;
            includeGif = pickOptions.isIncludeGif();
            // Bit 2 or bit 4 turns on select mode. Example: pickFlags 4 gives selectMode true and,
            // in onCreate, the album-loading path.
            selectMode = (pickFlags & 2) > 0 || (pickFlags & 4) > 0;
        }
    }

    /**
     * The keys written here are the ones onCreate reads back.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bucket_id", bucketId);
        outState.putString("bucket_name", bucketName);
        outState.putInt("pos", currentPosition);
        outState.putBoolean("selectMode", selectMode);
        // In controller mode the selection is the step's own list, which outlives this screen.
        if (pickResult != null) {
            outState.putString("selected", UriGsonFactory.newSerializingGson().toJson(selectedImages));
        }
    }


    /**
     * The projection supplies the path and MIME type that loadImages reads. The condition DATA
     * like '%.%' keeps only paths that contain a dot.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.MIME_TYPE,
        };
        String selection;
        // When includeGif is false, GIFs are left out entirely. When true, a GIF is kept only if its
        // size in bytes is below maxGifSize (0 or less means no limit), and every other type is kept.
        if (!includeGif) {
            selection = MediaStore.Images.ImageColumns.DATA + " like '%.%' " + " AND " + MediaStore.Images.ImageColumns.MIME_TYPE + " <> 'image/gif' ";
        } else if (maxGifSize <= 0) {
            selection = MediaStore.Images.ImageColumns.DATA + " like '%.%' ";
        } else {
            selection = MediaStore.Images.ImageColumns.DATA + " like '%.%'  AND (("+ MediaStore.Images.ImageColumns.MIME_TYPE + " = 'image/gif' AND "
                    + MediaStore.Images.ImageColumns.SIZE + " < " + maxGifSize +")" + " OR " + MediaStore.Images.ImageColumns.MIME_TYPE + " <> 'image/gif' )";
        }
        String[] selectionArgs = null;
        // The album filter needs both id and name. The id is bound through a ? argument, while
        // maxGifSize is a number appended directly to the text.
        if (!TextUtils.isEmpty(bucketId) && !TextUtils.isEmpty(bucketName)) {
            selection = MediaStore.Images.ImageColumns.BUCKET_ID + "=? AND " + selection;
            selectionArgs = new String[]{bucketId};
        }
        // Sorted newest first by modification date, then by date added, then by row id, so rows
        // with equal dates still come in a fixed order.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC, " + MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
    }

    public void onLoaderReset(Loader loader) {
    }

    public void loadImages(Loader<Cursor> loader, Cursor cursor) {
        ArrayList<ImageItem> someImages = new ArrayList<>(cursor.getCount());
        // Rewinding to -1 makes the loop read from the first row even if this cursor was already
        // moved.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File file = new File(data);
            if (file.exists()) {
                ImageItem item = new ImageItem();
                item.setUri(Uri.fromFile(file));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                item.setMimeType(mimeType);
                someImages.add(item);
            }
        }
        setupPager(someImages);
    }

    /**
     * Example: with nothing selected and select mode off, only the label is shown; with two
     * selected, or in select mode, the label is followed by the count, as in "label(2)".
     */
    private void updateSendText() {
        if (selectedImages.size() == 0 && !selectMode) {
            sendButton.setText(R.string.np_review_complete);
        } else {
            sendButton.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.np_review_complete), selectedImages.size()));
        }
    }

    /**
     * An empty list returns before any listener or adapter is set, so the pager stays blank.
     */
    private void setupPager(List<ImageItem> someImages) {
        if (ListUtils.isEmpty(someImages)) {
            return;
        }
        displayImages = new ArrayList<>(someImages);
        updateSendText();
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        menuView.setOnClickListener(this);

        pager.setOffscreenPageLimit(2);
        pager.setPageTransformer(true, new ZoomPageTransformer(0.8f));
        // An existing adapter is kept, so it continues to show the list it was first built with.
        if (pager.getAdapter() == null) {
            pager.setAdapter(new ImagePagerAdapter(displayImages));
        }
        // Clamps a position from the intent or saved state, e.g. position 7 with 5 images becomes
        // 4.
        if (currentPosition >= displayImages.size()) {
            currentPosition = displayImages.size() - 1;
        }
        pager.setCurrentItem(currentPosition, false);
        pager.setOnPageChangeListener(this);

        // The checked state is set before this activity becomes the listener, so the initial value
        // does not run toggleSelection. contains relies on ImageItem.equals.
        selectCheckBox.setChecked(selectedImages.contains(displayImages.get(currentPosition)));
        selectCheckBox.setOnCheckedChangeListener(this);
        // The counter is 1-based: page index 2 of 5 reads (3/5).
        countText.setText((String.format(Locale.getDefault(), "预览(%d/%d)", currentPosition + 1, pager.getAdapter().getCount())));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 程序修改状态引起的事件不处理
        if (updatingCheck) {
            return;
        }
        if (buttonView.getId() == R.id.preview_select) {
            ImageItem image = ((ImagePagerAdapter) pager.getAdapter()).getImage(currentPosition);
            // When toggleSelection refuses, such as at the count limit, the box is flipped back
            // with updatingCheck raised, so the revert is not handled as a new user toggle.
            if (!toggleSelection(image, isChecked)) {
                updatingCheck = true;
                selectCheckBox.setChecked(!isChecked);
                updatingCheck = false;
            }
            updateSendText();
        }
    }

    /**
     * 选择/取消选择图片
     *
     * @param item      图片
     * @param isChecked 选中或取消选中
     * @return 操作是否成功
     */
    protected boolean toggleSelection(ImageItem item, boolean isChecked) {
        // indexOf relies on ImageItem.equals. Checking an item that is already selected, or
        // unchecking one that is not, changes nothing and returns true.
        int select = selectedImages.indexOf(item);
        if (select >= 0) { // already in selections
            if (!isChecked) {
                selectedImages.remove(select);
            }
        } else { // not in selection
            if (isChecked) {
                // Example: maxSelectCount 3 with three already selected and singleSelect false, so
                // checking a fourth shows a dialog naming the limit and returns false.
                if (selectedImages.size() >= maxSelectCount && !singleSelect) {
                    new AlertDialog.Builder(this).setMessage(getString(R.string.np_review_image_take_photo_toast, "" + maxSelectCount)).setPositiveButton(R.string.np_review_image_pick_count_prompt_ok, null).show();
                    return false;
                } else {
                    selectedImages.add(item);
                }
            }
        }
        return true;
    }

    /**
     * Required by the page-change interface; scrolling needs no handling.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The checkbox is updated with updatingCheck raised, so moving to a page does not select or
     * deselect its image.
     */
    public void onPageSelected(int position) {
        currentPosition = position;
        updatingCheck = true;
        selectCheckBox.setChecked(isSelected(((ImagePagerAdapter) pager.getAdapter()).getImage(position)));
        updatingCheck = false;
        countText.setText((String.format(Locale.getDefault(), "预览(%d/%d)", position + 1, pager.getAdapter().getCount())));
    }

    /**
     * Matches by URI string rather than equals. Items with a null URI on either side never match,
     * and the loop keeps running after a match without changing the result.
     */
    private boolean isSelected(ImageItem image) {
        boolean isSelected = false;
        if (!ListUtils.isEmpty(selectedImages)) {
            for (ImageItem item : selectedImages) {
                if (item.getUri() != null && image.getUri() != null &&
                        TextUtils.equals(image.getUri().toString(), item.getUri().toString())) {
                    isSelected = true;
                }
            }
        }
        return isSelected;
    }

    /**
     * Required by the page-change interface; no handling needed.
     */
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Taps outside the photo are ignored.
     */
    public void onOutsidePhotoTap() {

    }

    /**
     * Both bars follow the title bar's visibility, so they always hide or show together.
     */
    public void onPhotoTap(View view, float x, float y) {
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new zoomable view for every page and removes it again in destroyItem; pages are not
     * reused.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private final ArrayList<ImageItem> images;

        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        public ImagePagerAdapter(ArrayList<ImageItem> images) {
            this.images = images;
        }

        /**
         * Source precedence is an in-memory bitmap, then a clip Uri, then a file Uri, then base64;
         * a remote URL is used only when no bitmap came out of those.
         */
        public View createPageView(final ViewGroup container, final int position) {
            Context context = container.getContext();

            SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
            // Every page gets the same id, so onClick can recognise a click on any page view.
            imageView.setId(previewViewId);
            imageView.setOnPhotoTapListener(ImagePreviewActivity.this);
            imageView.setOnClickListener(ImagePreviewActivity.this);

            try {
                ImageItem image = images.get(position);
                Bitmap bitmap = null;
                if (image.getBitmap() != null) {
                    bitmap = image.getBitmap();
                } else if (image.getClipUri() != null) {
                    bitmap = BitmapUtil.decodeUri(container.getContext(), image.getClipUri());
                } else if (image.getUri() != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight
                    // and yields no pixels, so bitmap stays null and this branch feeds the view
                    // itself.
                    options.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeFile(image.getUri().getPath(), options);
                    // 处理Gif类型
                    if (image.getMimeType() != null && image.getMimeType().contains("gif")) {
                        // GIFs go through ImageLoader at the measured size converted by
                        // BitmapUtil.convertSize, with zoom held between 1x and 2x.
                        ImageLoader.with(context, imageView).loadUri(image.getUri(), R.drawable.nativephoto_album_pic_place_holder, BitmapUtil.convertSize(context, options.outWidth), BitmapUtil.convertSize(context, options.outHeight));
                        imageView.setMaxScale(2f);
                        imageView.setMinScale(1f);
                    } else {
                        imageView.setImage(ImageSource.uri(image.getUri()));
                    }
                } else if (image.getBase64() != null) {
                    bitmap = BitmapUtil.decodeBase64(image.getBase64());
                }
                if (bitmap != null) {
                    // The zoom range changes only when the fit factor is above 3. Example: factor
                    // 4 gives max scale 4 and min scale 2; smaller factors keep the view's own
                    // limits.
                    float factor = BitmapUtil.getFitScale(container, bitmap);
                    if (factor > 3f) {
                        imageView.setMaxScale(factor);
                        imageView.setMinScale(factor / 2);
                    }
                    imageView.setImage(ImageSource.bitmap(bitmap));
                } else if (image.getUrl() != null) {
                    // 处理Gif类型
                    if (image.getMimeType() != null && image.getMimeType().contains("gif")) {
                        // Remote GIFs are loaded as animated GIFs, with the source data kept in
                        // Glide's disk cache.
                        Glide.with(context)
                                .load(image.getUrl())
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(imageView);
                    } else {
                        Glide.with(context)
                                .load(image.getUrl())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        float factor = BitmapUtil.getFitScale(container, resource);
                                        if (factor > 3f) {
                                            imageView.setMaxScale(factor);
                                            imageView.setMinScale(factor / 2);
                                        } else {
                                            // When no custom zoom range is needed, quick scale is
                                            // enabled instead.
                                            imageView.setQuickScaleEnabled(true);
                                        }
                                        imageView.setImage(ImageSource.bitmap(resource));
                                    }
                                });
                    }
                }
            } catch (Exception ex) {
                // Any exception while decoding shows the placeholder instead of an empty page.
                imageView.setImage(ImageSource.resource(R.drawable.nativephoto_album_pic_place_holder));
            }

            // The returned view is also the key object that ViewPager passes back to destroyItem
            // and isViewFromObject.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getCount() {
            // A null list counts as zero pages.
            return images == null ? 0 : images.size();
        }

        public ImageItem getImage(int position) {
            // position must lie in 0 to getCount()-1, or the list's get throws.
            return images == null ? null : images.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }
    }

    /**
     * Controller mode: back and cancel restart the step and close, send reports action 0 with the
     * current selection, and menu opens the action sheet. Direct mode: back, send and cancel all
     * return RESULT_OK with the current selection. The page-id check runs in both modes and
     * toggles the bars.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (pickerController != null) {
            if (id == R.id.preview_back) {
                pickerController.start();
                finish();
            } else if (id == R.id.preview_send_btn) {
                finishWithSelection(0, selectedImages);
            } else if (id == R.id.preview_cancel_btn) {
                pickerController.start();
                finish();
            } else if (id == R.id.preview_menu) {
                showActionMenu();
            }
        } else {
            if (id == R.id.preview_back || id == R.id.preview_send_btn || id == R.id.preview_cancel_btn) {
                finishWithResult(Activity.RESULT_OK);
            }
        }

        if (id == previewViewId) {
            onPhotoTap(v, 0, 0);
        }
    }

    private void showActionMenu() {
        // Modes map to result actions: 1 picks from the album (action 2), 2 takes a photo (action
        // 3), 4 reports action 1 with an empty list, and any other mode is ignored.
        ImagePickerImpl.getInstance().startPickerWithTag(this, "删除", new ModeSelectListener() {
            @Override
            public void onModeSelected(final int mode) {
                switch (mode) {
                    case 1:
                        menuSelectImage();
                        break;
                    case 2:
                        menuTakePhoto();
                        break;
                    case 4:
                        finishWithSelection(1, new ArrayList<ImageItem>());
                        break;
                    default:
                }
            }
        });
    }

    private void menuSelectImage() {
        // The crop variant is chosen when the options ask for clipping. Work is subscribed on the
        // io scheduler and the result is delivered on the main thread before the screen finishes.
        // An error is only logged and the screen stays open.
        RxImagePickerApi api = ImagePickerImpl.getInstance().getRx1Service();
        (pickOptions.isNeedClip() ? api.selectAndCropImage(pickOptions) : api.selectImage(pickOptions))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SelectImageResult>() {
            @Override
            public void call(SelectImageResult selectImageResult) {
                Log.i("just4test", "menuSelectImage.selectImageResult --> " + selectImageResult);
                finishWithSelection(2, selectImageResult.getSelectImageList());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.i("just4test", "menuSelectImage.selectImageResult --> ", throwable);
            }
        });
    }

    private void menuTakePhoto() {
        // Same flow as menuSelectImage for the camera, reporting action 3 instead.
        RxImagePickerApi api = ImagePickerImpl.getInstance().getRx1Service();
        (pickOptions.isNeedClip() ? api.takePhotoAndCrop(pickOptions) : api.takePhoto(pickOptions))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SelectImageResult>() {
            @Override
            public void call(SelectImageResult selectImageResult) {
                Log.i("just4test", "menuTakePhoto.selectImageResult --> " + selectImageResult);
                finishWithSelection(3, selectImageResult.getSelectImageList());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.i("just4test", "menuTakePhoto.selectImageResult --> ", throwable);
            }
        });
    }

    /**
     * Action codes used in this file: 0 send, 1 delete, 2 album pick, 3 camera. In direct mode
     * pickSelection is null, so this only closes the screen without reporting.
     */
    private void finishWithSelection(int action, ArrayList<ImageItem> images) {
        if (pickSelection != null) {
            pickSelection.setAction(action);
            // The given list replaces the session's preview source before the step receives it.
            pickSelection.setPreviewSource(images);
            pickerController.onResult(pickSelection);

        }
        ImagePreviewActivity.this.finish();
    }

    /**
     * 系统返回
     *
     */
    public void onBackPressed() {
        // Mirrors the back button; super is not called, so each mode finishes the screen itself.
        if (pickerController != null) {
            pickerController.start();
            finish();
        } else {
            finishWithResult(Activity.RESULT_OK);
        }
    }

    /**
     * Every caller in this file passes RESULT_OK, which needs pickResult, so it is only reached in
     * direct mode.
     */
    protected void finishWithResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            // hasChanges must be computed before images is overwritten, because selectionChanged
            // compares the original pickResult.selectedImages against selectedImages.
            pickResult.hasChanges = selectionChanged();
            pickResult.selectedImages = selectedImages;
            intent.putExtra("results", UriGsonFactory.newSerializingGson().toJson(pickResult));
            setResult(resultCode, intent);
        } else {
            setResult(resultCode);
        }
        finish();
    }

    /**
     * Order matters: original [A,B] against current [B,A] is a change. A size difference returns
     * true before any element is compared, and null entries in the current list are skipped.
     */
    private boolean selectionChanged() {
        if ((pickResult.selectedImages == null ? 0 : pickResult.selectedImages.size()) != selectedImages.size()) {
            return true;
        }
        if(selectedImages.size() > 0 ) {
            for (int i = 0; i < selectedImages.size(); i++) {
                if (selectedImages.get(i) == null || selectedImages.get(i).equals(pickResult.selectedImages.get(i))) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Passed to requestPermission in onCreate.
     */
    final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    private CompoundButton selectCheckBox;
    private TextView countText;
    private ImageView backButton;
    private TextView sendButton;
    private TextView cancelButton;
    private HackyViewPager pager;
    private View menuView;
    private PickerStep<PreviewImage, PreviewImage> pickerController;
    private String tag;
    private PreviewAlbumImage pickResult;
    private PreviewImage pickSelection;
    /**
     * Index of the page on screen; kept in step by onPageSelected and clamped in setupPager.
     */
    private int currentPosition = 0;
    private boolean selectMode = false;
    /**
     * Default limit; only direct mode replaces it.
     */
    protected int maxSelectCount = 3;
    protected boolean singleSelect = true;
    protected ArrayList<ImageItem> selectedImages;
    private int pickFlags;
    /**
     * Raised around setChecked calls made by code so that onCheckedChanged ignores them.
     */
    private boolean updatingCheck;
    private String bucketId;
    private String bucketName;
    /**
     * A copy of the loaded list that backs the adapter.
     */
    private ArrayList<ImageItem> displayImages;
    private View titleBar;
    private View bottomBar;
    private NativePhotoConfig uiConfig;
    /**
     * Integer.MAX_VALUE bytes by default, so GIFs are effectively unlimited until the intent or
     * session sets a limit.
     */
    private long maxGifSize = 2147483647L;
    /**
     * Shared id of every page view; onClick uses it to turn a page click into a bar toggle.
     */
    final int previewViewId = 1023;
}
