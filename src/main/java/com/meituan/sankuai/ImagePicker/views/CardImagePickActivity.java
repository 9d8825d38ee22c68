/*
 * Grid screen for picking images from the device media store on behalf of a picker session found
 * by the TAG intent extra. onCreate reads the session options and splits the session's images into
 * preselected ones (with a URL) and new ones. It then builds the views and, once storage
 * permission is granted, starts a CursorLoader whose rows feed PickAdapter. Grid cell 0 starts a
 * nested take-photo step. Other cells either finish at once in single mode or open the preview,
 * whose JSON result may replace the selection. finishPick sends preselected plus new images to the
 * session, or calls start() on it when nothing is picked.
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
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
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

import com.google.gson.Gson;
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
import java.util.List;
import java.util.Locale;

import rx.Subscriber;

public class CardImagePickActivity extends PermissionCheckActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, BizAlbumSelectFragment.ItemSelectedListener, BizAlbumSelectFragment.PermissionListener {
    private final String TAG = "CardImagePickActivity";
    private final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * 最大选择的张数
     */
    private int selectLimit = 1;

    /**
     * 是否单选
     */
    private boolean singleMode = true;
    /**
     * Album filter chosen in the album fragment. The query filters by bucket only when both this
     * and albumName are non-empty.
     */
    private String bucketId;
    private String albumName;

    /**
     * 以前选过的
     */
    private ArrayList<ImageItem> preselectedImages = new ArrayList<>();

    /**
     * 当前选中的
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    private GridView gridView;
    private View bottomBar;
    private TextView previewButton;
    private TextView completeButton;
    private Button allPicButton;
    private LinearLayout progressContainer;
    private PickAdapter adapter;
    private ViewGroup container;
    private AlertDialog limitDialog;
    /**
     * Key of the session in ImagePickerImpl, also used as the prefix of take-photo step tags.
     */
    private String tag;
    /**
     * The session this screen serves. It supplies the source images and options, and it receives
     * either the result or start() on back and on an empty completion.
     */
    private PickerStep<ArrayList<ImageItem>, SelectImageResult> pickSession;
    private ImageParams pickOptions;
    private boolean includeGif;
    private long gifSizeLimit;
    private NativePhotoConfig pickerStyle;
    /**
     * Incremented on each take-photo attempt so every nested step gets its own tag, e.g.
     * tag_takePhoto0, then tag_takePhoto1.
     */
    private int takePhotoCount = 0;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bindCursor(loader, data);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setupContent(R.layout.nativephoto_image_pick_main, true);
        // Read before initViews, which uses it for toolbar and bottom bar colours.
        pickerStyle = ImagePickerImpl.getInstance().getEnvironment().getKitConfig();
        // Without a session or its options there is nothing to show or report, so the screen
        // closes before any view is set up.
        if (!loadArguments()) {
            finish();
            return;
        }
        // Must follow loadArguments, which sets pickSession.
        splitSelectedImages();
        initViews();
        if (savedInstance == null) {
            //无数据时显示的空View
            View emptyView = getLayoutInflater().inflate(R.layout.nativephoto_image_pick_empty, container, false);
            gridView.setEmptyView(emptyView);
        }

        // Button states come from the selection lists, not the grid, so they can be set before any
        // cursor arrives.
        updatePreviewButton();
        updateCompleteButton();
        requestPermission(getString(R.string.np_pic_upload_needperssion_dialog_title), new PermissionCheckActivity.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // Loader id 0 is the only loader. onAlbumSelected and the take-photo callback
                // restart this same id.
                getSupportLoaderManager().initLoader(0, null, CardImagePickActivity.this);
            }

            @Override
            public void onPermissionDenied() {
                finish();
            }
        }, permissions);
    }

    /**
     * 有URL的归为以前选过的，其余归为当前选中的
     */
    private void splitSelectedImages() {
        // Preselected images never show as checked in the grid, because isSelected scans only
        // selectedImages. They still count toward the limit through countSelected and come first
        // in the result.
        if (pickSession == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>(0);
        List<ImageItem> sourceList = pickSession.getSource();
        if (ListUtils.isEmpty(sourceList)) {
            return;
        }
        for (ImageItem item : sourceList) {
            if (item.getUrl() != null) {
                preselectedImages.add(item);
            } else {
                if (item.getUri() != null) {
                    uris.add(item.getUri());
                }
                selectedImages.add(item);
            }
        }
    }

    /**
     * Returns false when the TAG extra names no session or the session has no options. A max of 1
     * turns on single mode. A gifSizeLimit of 0 or less leaves GIFs unlimited both in the query
     * and in checkGifSizeLimit.
     */
    private boolean loadArguments() {
        Intent intent = getIntent();
        tag = intent.getStringExtra("TAG");
        pickSession = ImagePickerImpl.getInstance().getStep(tag);
        if (pickSession == null) {
            return false;
        }
        pickOptions = pickSession.getParams();
        if (pickOptions == null) {
            return false;
        }
        selectLimit = pickOptions.getMaxNum();
        singleMode = pickOptions.getMaxNum() == 1;
        gifSizeLimit = pickOptions.getLimitSize();
        includeGif = pickOptions.isIncludeGif();
        return true;
    }

    private void setupToolbar() {
        View view = LayoutInflater.from(this).inflate(R.layout.nativephoto_pick_toolbar, null);
        ImageView back = (ImageView) view.findViewById(R.id.np_back);
        TextView title = (TextView) view.findViewById(R.id.np_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        allPicButton = (Button) view.findViewById(R.id.all_pic_btn);
        allPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album button toggles the fragment: if one is shown it is removed, otherwise
                // a new one is added for the current bucket. commitAllowingStateLoss keeps the tap
                // from throwing after the state has been saved.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.album);
                if (fragment instanceof BizAlbumSelectFragment) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.album, BizAlbumSelectFragment.newInstance(bucketId))
                            .commitAllowingStateLoss();
                }
            }
        });
        back.setImageResource(pickerStyle.getBackIconRes());
        title.setTextColor(ContextCompat.getColor(this, pickerStyle.getTextColor()));
        allPicButton.setTextColor(ContextCompat.getColor(this, pickerStyle.getTextColor()));
        view.setBackgroundColor(ContextCompat.getColor(this, pickerStyle.getWindowColor()));
        setToolbarCustomView(view);
        setToolbarLayoutBackground(R.drawable.image_toolbar_background);
    }

    private void initViews() {
        setupToolbar();
        gridView = (GridView) findViewById(R.id.gridview);
        container = (ViewGroup) findViewById(R.id.pick_main_container);
        bottomBar = findViewById(R.id.photo_bottom_bar);
        // Single mode hides preview and complete because tapping an image finishes the pick
        // directly.
        bottomBar.setVisibility(singleMode ? View.GONE : View.VISIBLE);
        previewButton = (TextView) findViewById(R.id.btn_preview);
        completeButton = (TextView) findViewById(R.id.btn_complete);
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        previewButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        bottomBar.setBackgroundResource(pickerStyle.getThemeColor());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // These are the columns bindView reads. The default filter keeps only rows whose file path
        // contains a dot.
        String[] projection = {Media._ID, Media.DATA, Media.MIME_TYPE, Media.SIZE, Media.WIDTH, Media.HEIGHT};
        String defaultFilter = MediaStore.Files.FileColumns.DATA + " like '%.%' ";
        String queryFilter;
        if (!includeGif) {
            //不包含gif
            queryFilter = defaultFilter + " AND " + MediaStore.Images.ImageColumns.MIME_TYPE + " <> 'image/gif' ";
        } else {
            // A GIF is listed only if strictly smaller than the limit. With a limit of 500000, a
            // 499999-byte GIF shows and a 500000-byte one does not. A limit of 0 or less means no limit.
            queryFilter = gifSizeLimit <= 0 ? defaultFilter : defaultFilter + " AND ((" + MediaStore.Images.ImageColumns.MIME_TYPE
                    + " = 'image/gif' " + "AND " + MediaStore.Images.ImageColumns.SIZE
                    + "<" + gifSizeLimit + ") OR "
                    + MediaStore.Images.ImageColumns.MIME_TYPE + " <> 'image/gif' )";
        }
        String[] filterArgs = null;
        // The bucket id is passed as a bound argument rather than pasted into the filter. Both id
        // and name must be set.
        if (!TextUtils.isEmpty(bucketId) && !TextUtils.isEmpty(albumName)) {
            queryFilter = "bucket_id=? AND " + queryFilter;
            filterArgs = new String[]{bucketId};
        }
        // Newest first by modification date, then by date added, then by id, so ties always sort
        // the same way.
        return new CursorLoader(this, Media.EXTERNAL_CONTENT_URI, projection, queryFilter, filterArgs, Media.DATE_MODIFIED +
                " DESC," + Media.DATE_ADDED + " DESC, " + Media._ID + " DESC");
    }

    /**
     * The first cursor creates the adapter. Later cursors are swapped in with changeCursor, which
     * also closes the previous cursor. Either way the progress view is hidden.
     */
    public void bindCursor(Loader<Cursor> loader, Cursor data) {
        if (adapter == null) {
            adapter = new CardImagePickActivity.PickAdapter(this, data);
            gridView.setAdapter(adapter);
        } else {
            adapter.changeCursor(data);
        }
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to close.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        progressContainer.setVisibility(View.GONE);
    }


    /**
     * The label shows the combined count over the max; e.g. 1 preselected and 2 new with max 9
     * gives (3/9). Enabling follows the combined count, while the colour follows only
     * selectedImages.
     */
    private void updateCompleteButton() {
        int mSize = countSelected();
        String title = "(" + mSize + "/" + pickOptions.getMaxNum() + ")";
        completeButton.setText(String.format(Locale.getDefault(), "%s %s",
                getString(R.string.np_image_complete), title));
        completeButton.setEnabled(countSelected() > 0);
        completeButton.setTextColor(ContextCompat.getColor(this, ListUtils.isEmpty(selectedImages) ?
                pickerStyle.getHintColor() : pickerStyle.getBackgroundColor()));
    }


    /**
     * Sum of new and preselected images. This is the figure compared with selectLimit.
     */
    private int countSelected() {
        int total = 0;
        if (!ListUtils.isEmpty(selectedImages)) {
            total = selectedImages.size();
        }
        if (!ListUtils.isEmpty(preselectedImages)) {
            total += preselectedImages.size();
        }
        return total;
    }

    /**
     * The preview only lists selectedImages, so preselected images alone do not enable it.
     */
    private void updatePreviewButton() {
        previewButton.setEnabled(!BitmapUtil.isListEmpty(selectedImages));
        previewButton.setTextColor(ContextCompat.getColor(this, ListUtils.isEmpty(selectedImages) ?
                pickerStyle.getHintColor() : pickerStyle.getBackgroundColor()));
    }

    @Override
    public void onAlbumSelected(String albumId, String albumName) {
        this.bucketId = albumId;
        this.albumName = albumName;
        allPicButton.setText(albumName);
        getSupportLoaderManager().restartLoader(0, null, this);

    }

    @Override
    public void onPermissionDenied() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.album);
        if (fragment instanceof BizAlbumSelectFragment) {
            //没有授权，先移除此fragment
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void onClick(View v) {
        // The preview opens at index 0 with all of selectedImages.
        if (v.getId() == R.id.btn_preview) {
            openPreview(0);
        } else if (v.getId() == R.id.btn_complete) {
            finishPick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1001 is the request code openPreview uses. The preview returns the PreviewAlbumImage as
        // JSON in the results extra. Its list replaces selectedImages only when hasChanges is set,
        // so closing the preview without edits leaves the selection unchanged.
        if (resultCode == RESULT_OK && requestCode == 1001 && intent != null) {
            String results = intent.getStringExtra("results");
            Gson gson = UriGsonFactory.newDeserializingGson();
            PreviewAlbumImage image = gson.fromJson(results, PreviewAlbumImage.class);
            if (image.hasChanges) {
                selectedImages = image.selectedImages;
                refreshUi();
            }
        }
    }

    /**
     * notifyDataSetInvalidated rebinds the visible cells, so check marks are recomputed from the
     * current selectedImages through isSelected.
     */
    private void refreshUi() {
        if (pickOptions == null) {
            finish();
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
        updateCompleteButton();
        updatePreviewButton();
    }


    /**
     * Runs after the checkbox changed, so item.isSelected() is the new state. The item is matched
     * to selectedImages by Uri. A listed item that is now unchecked is removed. An unlisted item
     * that is now checked is added, unless multi mode has reached the limit; then the limit dialog
     * shows and false tells the caller to revert the box. Example: limit 3 with 2 new and 1
     * preselected refuses a fourth. Items without a Uri are never added, and true is returned for
     * them only when unchecked.
     */
    protected boolean toggleSelection(UIImageItem item) {
        int position = -1;
        if (item.getUri() == null) {
            return !item.isSelected();
        }
        for (int index = 0; index < selectedImages.size(); index++) {
            if (item.getUri().equals(selectedImages.get(index).getUri())) {
                position = index;
                break;
            }
        }
        if (position >= 0) {
            if (!item.isSelected()) {
                selectedImages.remove(position);
            }
        } else {
            if (item.isSelected()) {
                if (countSelected() >= selectLimit && !singleMode) {
                    showLimitDialog();
                    return false;
                }
                selectedImages.add(item.toPickerItem());
            }
        }
        return true;
    }

    /**
     * With nothing picked, the session gets start() instead of a result. Otherwise the first entry
     * of selectedImages (the tapped image in single mode) goes through the GIF size check, and on
     * rejection the screen stays open. The result lists preselected images before new ones, and
     * the screen then finishes.
     */
    protected void finishPick() {
        if (pickSession == null) {
            return;
        }
        if (countSelected() == 0) {
            pickSession.start();
        } else {
            if (!ListUtils.isEmpty(selectedImages)) {
                if (checkGifSizeLimit(selectedImages.get(0))) {
                    return;
                }
            }
            SelectImageResult result = new SelectImageResult();
            result.addAllImages(preselectedImages);
            result.addAllImages(selectedImages);
            result.setParams(pickOptions);
            pickSession.onResult(result);
        }
        finish();
    }

    /**
     * Returns true only for a GIF (MIME type containing gif) larger than a positive limit, after
     * showing the notice. Example: with limit 500000, a 500000-byte GIF passes here and a
     * 500001-byte one is rejected.
     */
    private boolean checkGifSizeLimit(ImageItem item) {
        //大小限制，只针对gif,其他类型都返回false
        if (item.getMimeType() == null || !item.getMimeType().contains("gif")) {
            return false;
        }
        if (gifSizeLimit <= 0 || gifSizeLimit >= item.getSize()) {
            return false;
        }
        showSizeLimitDialog(gifSizeLimit, item.getSize());
        return true;
    }

    /**
     * Both byte counts are converted to float for FloatFormatter.BTrim before they fill the notice
     * text.
     */
    private void showSizeLimitDialog(long limitSize, long actualSize) {
        CommonDialog.create(this)
                .setContent(getString(R.string.image_over_limit_notice,
                        FloatFormatter.BTrim.format(limitSize +  0.0F),
                        FloatFormatter.BTrim.format(actualSize +  0.0F)))
                .setNegativeResId(R.string.ensure)
                .show();
    }


    /**
     * The selection travels as a JSON string, so the preview works on its own copy, and its
     * changes come back only through onActivityResult. position is a cursor index, i.e. grid slot
     * minus one.
     */
    private void openPreview(int position) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        PreviewAlbumImage previewAlbumImage = new PreviewAlbumImage(true, selectedImages,
                selectLimit, bucketId, albumName, position, includeGif, gifSizeLimit);

        Gson gson = UriGsonFactory.newSerializingGson();
        intent.putExtra("preview_image", gson.toJson(previewAlbumImage));
        startActivityForResult(intent, 1001);
    }

    /**
     * In multi mode a full selection shows the limit dialog instead. Otherwise a tagged pick
     * starts through the service matching the session's select mode, 102 or 103. For any other
     * mode nothing starts and getStep finds no step.
     */
    protected void takePhoto() {
        if (!singleMode && selectLimit == countSelected()) {
            showLimitDialog();
        } else {
            String takeTag = tag + "_takePhoto" + takePhotoCount++;
            int mode = pickSession.getSelectMode();
            if (mode == 102) {
                ImagePickerImpl.getInstance().getRx1Service().startTaggedPick(takeTag, selectedImages, pickOptions);
            } else if (mode == 103) {
                ImagePickerImpl.getInstance().getRx2Service().pickImagesWithTag(takeTag, selectedImages, pickOptions);
            }
            // A step registered under the new tag is chained into this session, and a subscriber
            // watches its outcome.
            PickerStep takePhotoStep = ImagePickerImpl.getInstance().getStep(takeTag);
            if (takePhotoStep != null) {
                pickSession.addStep(takePhotoStep);
                pickSession.addObservable(new Subscriber() {
                    // Last non-null result delivered by onNext.
                    SelectImageResult selectResult;

                    // Starts true and turns false only when onNext delivers a non-null result, so
                    // a completion without a result leaves this screen as it was.
                    boolean cancelled = true;

                    @Override
                    public void onNext(Object object) {
                        onSelectResult((SelectImageResult) object);
                    }

                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "takePhoto().onCompleted -> " + selectResult + ",\\n isCancel : " + cancelled + ", isSingle : " + singleMode);
                        if (cancelled) {
                            return;
                        }
                        // Single mode closes this screen without calling finishPick. Multi mode
                        // adopts a non-empty result list as selectedImages, reruns the media query
                        // and refreshes the buttons.
                        if (singleMode) {
                            finish();
                        } else {
                            if (selectResult != null) {
                                List<ImageItem> imageList = selectResult.getSelectImageList();
                                if (!ListUtils.isEmpty(imageList)){
                                    selectedImages.clear();
                                    for (ImageItem item:imageList){
                                        selectedImages.add(item);
                                    }
                                }
                            }
                            getSupportLoaderManager().restartLoader(0, null, CardImagePickActivity.this);
                            refreshUi();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "takePhoto().onError", e);
                    }

                    public void onSelectResult(SelectImageResult result) {
                        Log.i(TAG, "takePhoto().onNext -> " + result);
                        if (result != null) {
                            this.selectResult = result;
                            this.cancelled = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Built once and reused. The message embeds selectLimit when the dialog is first shown.
     */
    private void showLimitDialog() {
        if (limitDialog == null) {
            limitDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.np_review_image_take_photo_toast, String.valueOf(selectLimit)))
                    .setPositiveButton(R.string.np_review_image_pick_count_prompt_ok, null)
                    .create();

        }
        limitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Backing out calls start() on the session instead of sending a result, just like
        // completing with nothing selected.
        if (pickSession != null) {
            pickSession.start();
        }
        super.onBackPressed();
    }

    /**
     * Adds one slot at position 0 for the camera cell, so grid position p shows cursor row p-1;
     * e.g. 10 images make 11 cells.
     */
    public class PickAdapter extends android.support.v4.widget.CursorAdapter {
        public PickAdapter(Context context, Cursor c) {
            super(context, c, false);
        }

        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        @SuppressLint("RestrictedApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Image cells and the camera cell use the same ImageGridItem class, so a recycled view
            // fits either slot. Slot 0 is bound with a null cursor, so no image data is set on it.
            if (position > 0) {
                // A row that cannot be reached is treated as an error rather than drawn as a blank
                // cell.
                if (mCursor.moveToPosition(position - 1) == false) {
                    throw new IllegalStateException("couldn't move cursor to position " + position);
                }
                if (convertView == null) {
                    convertView = newView(mContext, mCursor, parent);
                }
                bindView(convertView, mContext, mCursor);
            } else {
                if (convertView == null) {
                    convertView = newView(mContext, mCursor, parent);
                }
                bindView(convertView, mContext, null);
            }
            return convertView;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            // Each cell gets its own listener. Tapping an image cell (position above 0) in single
            // mode finishes at once with that image; in multi mode it opens the preview at the
            // cursor index. Tapping cell 0 goes to takePhoto.
            ImageGridItem item = new ImageGridItem(context, singleMode);
            item.setListener(new ImageGridItem.ItemActionListener() {
                @Override
                public void onClick(View view, UIImageItem uiImageItem) {
                    if (uiImageItem.getPosition() > 0) {
                        if (singleMode) {
                            if (uiImageItem.getUri() == null) {
                                Toast.makeText(view.getContext(), "您选择的图片已损坏，请重新选择", Toast.LENGTH_LONG).show();
                                return;
                            }
                            ArrayList<ImageItem> tempArray = new ArrayList<>();
                            tempArray.add(uiImageItem.toPickerItem());
                            // Replacing the list drops earlier new selections, while preselected
                            // images still go into the result.
                            selectedImages = tempArray;
                            finishPick();
                        } else {
                            openPreview(uiImageItem.getPosition() - 1);
                        }
                    } else {
                        takePhoto();
                    }
                }

                @Override
                public void onItemChecked(CompoundButton button, UIImageItem detail) {
                    // When toggleSelection refuses, the box is set back to the opposite of the
                    // item's new state. The revert sits between setPreventSelectListener(true) and
                    // setPreventSelectListener(false). The buttons refresh either way.
                    if (!toggleSelection(detail)) {
                        item.setPreventSelectListener(true);
                        button.setChecked(!detail.isSelected());
                        item.setPreventSelectListener(false);
                    }
                    updatePreviewButton();
                    updateCompleteButton();

                }
            });
            return item;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            UIImageItem data = new UIImageItem();
            if (cursor != null) {
                long imageId = cursor.getLong(cursor.getColumnIndex(Media._ID));
                String filePath = cursor.getString(cursor.getColumnIndex(Media.DATA));
                String mime = cursor.getString(cursor.getColumnIndex(Media.MIME_TYPE));
                int size = cursor.getInt(cursor.getColumnIndex(Media.SIZE));
                int w = cursor.getInt(cursor.getColumnIndex(Media.WIDTH));
                int h = cursor.getInt(cursor.getColumnIndex(Media.HEIGHT));
                data.setPosition(cursor.getPosition() + 1);
                data.setImageId(imageId);
                data.setMimeType(mime);
                data.setSize(size);
                data.setWidth(w);
                data.setHeight(h);
                File file = new File(filePath);
                if (file.exists()) {
                    // isSelected compares this file Uri, using equals, with each new selection's
                    // Uri.
                    Uri uri = Uri.fromFile(file);
                    data.setUri(uri);
                    //如果当前列表中有，为选中状态
                    data.setSelected(isSelected(uri));
                } else {
                    data.setPosition(cursor.getPosition() + 1);
                    data.setMimeType(mime);
                }
            }
            ImageGridItem item = (ImageGridItem) view;
            item.setData(data);
        }

        /**
         * Scans only selectedImages, one item at a time.
         */
        boolean isSelected(Uri uri) {
            for (ImageItem item : selectedImages) {
                if (uri.equals(item.getUri())) {
                    return true;
                }
            }
            return false;
        }
    }
}
