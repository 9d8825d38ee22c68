package com.sankuai.erp.mstore.business.imgpicker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.sankuai.ImagePicker.impls.ImageLoader;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParamsBuilder;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.ImagePicker.views.ImagePickActivity;
import com.meituan.sankuai.ImagePicker.views.ImagePreviewActivity;
import com.meituan.sankuai.ImagePicker.views.TakeCardPhotoActivity;
import com.meituan.sankuai.ImagePicker.views.TakePhotoActivity;
import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.meituan.sankuai.idcardcamera.camera.CameraLauncher;
import com.sankuai.erp.mstore.init.AppInitializer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

import static com.sankuai.erp.mstore.ScreenHelper.idleAndSleep;
import static com.sankuai.erp.mstore.ScreenHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker's album screen for several pictures: its camera cell and album button show; a ticked picture
 * shows ticked in the preview, and unticking it there unticks it on the album screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void previewUnticksAPickedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImagePickActivity album = openAlbum(app);
        GridView grid = album.findViewById(R.id.gridview);
        assertTrue(grid.getChildAt(0).findViewById(R.id.camera).getHeight() > 0);
        assertEquals("所有图片", ((TextView) album.findViewById(R.id.all_pic_btn)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.preview_select).performClick();
        grid.getChildAt(1).findViewById(R.id.image).performClick();

        ShadowActivity.IntentForResult opened = shadowOf(album).getNextStartedActivityForResult();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, opened.intent).setup().get();
        waitFor(() -> ((ViewPager) preview.findViewById(R.id.preview_pager)).getAdapter() != null);
        CompoundButton tick = preview.findViewById(R.id.preview_select);
        assertTrue(tick.isChecked());
        tick.performClick();
        assertFalse(tick.isChecked());
        preview.onBackPressed();
        shadowOf(album).receiveResult(opened.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        idleAndSleep(20);
        assertFalse(album.findViewById(R.id.btn_complete).isEnabled());
    }

    /** The album screen of a three-picture pick, opened as ImagePickerHelper.select opens it. */
    private ImagePickActivity openAlbum(Application app) throws Exception {
        AppInitializer.startInitTask();
        DeviceAlbum.install(folder.getRoot(), null);
        ImagePickerHelper.select(app, 1, ImageParamsBuilder.create().withMaxNum(3).build(), result -> { });
        return DeviceAlbum.openAlbumScreen(app, ImagePickActivity.class);
    }

    /** A picture listed after one whose file is gone: its preview shows it as the only one and ticks it. */
    @Test
    public void previewTicksAPictureListedAfterAGoneOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.startInitTask();
        DeviceAlbum.install(folder.getRoot(), null);
        DeviceAlbum.goneFileFirst = true;
        ImagePickerHelper.select(app, 1, ImageParamsBuilder.create().withMaxNum(3).build(), result -> { });
        ImagePickActivity album = DeviceAlbum.openAlbumScreen(app, ImagePickActivity.class);
        GridView grid = album.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(2).findViewById(R.id.image).performClick();

        Intent opened = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, opened).setup().get();
        waitFor(() -> ((ViewPager) preview.findViewById(R.id.preview_pager)).getAdapter() != null);
        CompoundButton tick = preview.findViewById(R.id.preview_select);
        tick.performClick();
        assertTrue(tick.isChecked());
        assertEquals("预览(1/1)", ((TextView) preview.findViewById(R.id.preview_count)).getText().toString());
    }

    /** Backing out of the album screen without a pick: selectDefault calls back with no pictures. */
    @Test
    public void selectDefaultBackedOutCallsBackWithNoPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.startInitTask();
        DeviceAlbum.install(folder.getRoot(), null);
        SelectImageResult[] picked = new SelectImageResult[1];
        ImagePickerHelper.selectDefault(ImageParamsBuilder.create().build(), result -> picked[0] = result);
        DeviceAlbum.openAlbumScreen(app, ImagePickActivity.class).onBackPressed();
        waitFor(() -> picked[0] != null);
        assertTrue(picked[0].getSelectImageList().isEmpty());
    }

    /** A picture loaded with a circle crop shows round: its corner is see-through. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleCropShowsARoundPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap white = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        white.compress(Bitmap.CompressFormat.PNG, 100, png);
        StubServer server = new StubServer(0).start();
        server.route("/white.png", request -> new StubServer.Raw("image/png", png.toByteArray()));
        ImageView view = new ImageView(app);
        ImageLoader.with(app, view).setCircleCrop(1).loadUri(Uri.parse(server.url() + "/white.png"), 0, 100, 100);
        waitFor(() -> view.getDrawable() != null);
        server.stop();
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.getDrawable().setBounds(0, 0, 100, 100);
        view.getDrawable().draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
        assertEquals(Color.WHITE, drawn.getPixel(50, 50));
    }

    /** The card camera screen opened with a tag that names no picker step closes without opening the camera. */
    @Test
    public void cardCameraWithAnUnknownTagOpensNoCamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TakeCardPhotoActivity camera = Robolectric.buildActivity(TakeCardPhotoActivity.class,
                new Intent(app, TakeCardPhotoActivity.class).putExtra("TAG", "gone")).setup().get();
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(camera).getNextStartedActivityForResult());
    }

    /** A card photo taken: the empty gallery row made for the shot is deleted, as on cancel. */
    @Test
    public void cardPhotoTakenLeavesNoEmptyGalleryRow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TakeCardPhotoActivity camera = Robolectric.buildActivity(TakeCardPhotoActivity.class,
                new Intent(app, TakeCardPhotoActivity.class)).setup().get();
        Intent opened = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri photo = Uri.fromFile(new File(opened.getStringExtra("path")));
        shadowOf(camera).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra(CameraLauncher.EXTRA_IMAGE_URI, photo));
        assertEquals(1, shadowOf(app.getContentResolver()).getDeletedUris().size());
    }

    /** The camera screen recreated while the camera app is open: the photo taken is the one handed on. */
    @Test
    @SuppressWarnings("unchecked")
    public void photoTakenAcrossARecreatedCameraScreenIsHandedOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, TakePhotoActivity.class);
        ActivityController<TakePhotoActivity> first = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup();
        Uri output = shadowOf(first.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        TakePhotoActivity again = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup(state).get();
        shadowOf(again).callOnActivityResult(TakePhotoActivity.TAKE_PHOTO_REQUEST, Activity.RESULT_OK, new Intent());
        ArrayList<ImageItem> results = (ArrayList<ImageItem>) shadowOf(again).getNextStartedActivity().getSerializableExtra("results");
        Cursor row = app.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(Uri.fromFile(new File(row.getString(0))), results.get(0).getUri());
    }

    /** A picture unticked in the preview stays unticked when the preview is recreated, e.g. on rotation. */
    @Test
    public void previewKeepsAnUntickAcrossRecreation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImagePickActivity album = openAlbum(app);
        GridView grid = album.findViewById(R.id.gridview);
        grid.getChildAt(1).findViewById(R.id.preview_select).performClick();
        grid.getChildAt(1).findViewById(R.id.image).performClick();

        Intent opened = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ActivityController<ImagePreviewActivity> first = Robolectric.buildActivity(ImagePreviewActivity.class, opened).setup();
        waitFor(() -> ((ViewPager) first.get().findViewById(R.id.preview_pager)).getAdapter() != null);
        first.get().findViewById(R.id.preview_select).performClick();
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        ImagePreviewActivity again = Robolectric.buildActivity(ImagePreviewActivity.class, opened).setup(state).get();
        waitFor(() -> ((ViewPager) again.findViewById(R.id.preview_pager)).getAdapter() != null);
        assertFalse(((CompoundButton) again.findViewById(R.id.preview_select)).isChecked());
    }
}
