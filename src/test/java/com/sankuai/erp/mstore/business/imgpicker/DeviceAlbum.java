package com.sankuai.erp.mstore.business.imgpicker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.views.CropImageActivity;
import com.meituan.sankuai.ImagePicker.views.ImagePickActivity;
import com.meituan.sankuai.cep.component.nativephotokit.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import static com.sankuai.erp.mstore.ScreenHelper.idleAndSleep;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's media store in tests, holding one picture (a QR code the test makes), and the user's
 * taps on the image picker's album and crop screens.
 */
public class DeviceAlbum extends ContentProvider {

    private static volatile File picture;
    /** A row before the picture whose file is gone from the device (a test sets it, install clears it). */
    static volatile boolean goneFileFirst;

    /** Puts a QR code of the text (null: none) into the album as its one picture; the app has started its init tasks. */
    public static File install(File dir, String text) throws Exception {
        // a wide white border around the code, like a photo of a printed one; no text: a blank picture
        BitMatrix matrix = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.MARGIN, 12));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        picture = new File(dir, "qr.png");
        goneFileFirst = false;
        ImageIO.write(image, "png", picture);
        Robolectric.setupContentProvider(DeviceAlbum.class, MediaStore.AUTHORITY);
        // The start-up task ImagePickerInit set the picker's environment once in this JVM, while each test
        // gets a new Application: the picker's screens start from this test's one.
        for (int i = 0; i < 300 && !pickerReady(); i++) {
            Thread.sleep(20);
        }
        ImagePickerImpl.getInstance().getEnvironment().setContext(RuntimeEnvironment.getApplication());
        return picture;
    }

    /** The picker opened its album screen: the user taps the album's picture there. */
    public static void pickOnAlbumScreen(Application app) {
        pickOnAlbumScreen(app, ImagePickActivity.class);
    }

    /** The picker opened this album screen (its own or the card picker's): the user taps the album's picture there. */
    public static void pickOnAlbumScreen(Application app, Class<? extends Activity> screen) {
        Activity album = openAlbumScreen(app, screen);
        ((GridView) album.findViewById(R.id.gridview)).getChildAt(1).findViewById(R.id.image).performClick();
        assertTrue(album.isFinishing());
    }

    /** The picker opened this album screen: it shows its camera cell and the album's picture. */
    public static <T extends Activity> T openAlbumScreen(Application app, Class<T> screen) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        T album = Robolectric.buildActivity(screen, waitForScreen(app, screen)).setup().get();
        GridView grid = album.findViewById(R.id.gridview);
        for (int i = 0; i < 300 && grid.getChildCount() < 2; i++) {
            idleAndSleep(20);
        }
        return album;
    }

    /** The picker opened its crop screen: the user takes the frame as it is. */
    public static void cropOnCropScreen(Application app) {
        Intent intent = waitForScreen(app, CropImageActivity.class);
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().visible().get();
        idleAndSleep(20);
        crop.findViewById(R.id.tv_choose).performClick();
        for (int i = 0; i < 300 && !crop.isFinishing(); i++) {
            idleAndSleep(20);
        }
        assertTrue(crop.isFinishing());
    }

    /** The picker's screens are started from its environment's context, the application. */
    private static Intent waitForScreen(Application app, Class<? extends Activity> screen) {
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            idleAndSleep(20);
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static boolean pickerReady() {
        try {
            return ImagePickerImpl.getInstance().getEnvironment() != null;
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers the columns asked for, of the one picture (after the gone one, if set). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (goneFileFirst) {
            cursor.addRow(row(columns, 6, new File(picture.getParent(), "gone.png")));
        }
        cursor.addRow(row(columns, 7, picture));
        return cursor;
    }

    private static Object[] row(String[] columns, int id, File file) {
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case MediaStore.Images.Media._ID:
                    row[i] = id;
                    break;
                case MediaStore.Images.Media.DATA:
                    row[i] = file.getPath();
                    break;
                case MediaStore.Images.Media.MIME_TYPE:
                    row[i] = "image/png";
                    break;
                case MediaStore.Images.Media.SIZE:
                    row[i] = file.length();
                    break;
                default:
                    row[i] = 300;
                    break;
            }
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
