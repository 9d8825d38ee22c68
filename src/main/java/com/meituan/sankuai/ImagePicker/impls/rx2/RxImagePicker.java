/*
 * Implements ImagePickerApi on top of PickerFactory tasks. Each single-step call follows one
 * pattern: create a task for a mode with a fresh or given tag, set its source, register it with
 * putStep on the ImagePickerImpl it was built with, and return task.execute(). The task's UI only
 * starts when that Observable is subscribed. The two crop flows feed a selection stream through
 * concatMap into cropAndZip. cropAndZip collects one stream per selected image and emits the
 * original SelectImageResult once each of them has produced an item.
 */
package com.meituan.sankuai.ImagePicker.impls.rx2;

import android.util.Log;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.impls.PickerFactory;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.PreviewImage;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RxImagePicker implements ImagePickerApi {
    private ImagePickerImpl picker;
    private PickerFactory taskCreator;
    private final String logTag = "ImagePickerRx2Impl";

    public RxImagePicker(ImagePickerImpl picker) {
        this.picker = picker;
        // 103 is the same value that AbstractRxTask.getSelectMode returns.
        this.taskCreator = new PickerFactory(103);
    }

    @Override
    public Observable<SelectImageResult> takePhoto(ImageParams params) {
        Log.i(logTag, "takePhoto -> params : " + params);
        // Goes to the card-camera task with no preselected items.
        return pickImages(null, params);
    }

    @Override
    public Observable<SelectImageResult> pickImages(ArrayList<ImageItem> imageItems, ImageParams params) {
        return pickImagesWithTag(generateTag(), imageItems, params);
    }

    @Override
    public Observable<SelectImageResult> pickImagesWithTag(String tag, ArrayList<ImageItem> imageItems, ImageParams params) {
        // Unlike selectCardImage and selectImage, this sets the source even when imageItems is
        // null or empty.
        RxTask task = (RxTask) taskCreator.createEngine(PickerFactory.MODE_CARD_CAMERA, tag, params);
        task.setSource(imageItems);
        // The step is registered under its tag before execute. The task's doExecute passes that
        // same tag as the TAG extra to the activity it opens.
        picker.putStep(tag, task);
        return task.execute();
    }

    @Override
    public Observable<SelectImageResult> selectCardImage(ImageParams params) {
        return selectCardImage(null, params);
    }

    @Override
    public Observable<SelectImageResult> selectCardImage(List<ImageItem> imageItems, ImageParams params) {
        String tag = generateTag();
        Log.i(logTag, "selectCardImage -> tag : " + tag + ", ImageParams : " + params);
        RxTask task = (RxTask) taskCreator.createEngine(PickerFactory.MODE_CARD, tag, params);
        // A null or empty list leaves the task's source unset.
        if (!ListUtils.isEmpty(imageItems)) {
            task.setSource(imageItems);
        }
        picker.putStep(tag, task);
        return task.execute();
    }

    @Override
    public Observable<SelectImageResult> selectImage(ImageParams params) {
        return selectImage(null, params);
    }

    @Override
    public Observable<SelectImageResult> selectImage(List<ImageItem> imageItems, ImageParams params) {
        String tag = generateTag();
        Log.i(logTag, "selectImage -> tag : " + tag + ", ImageParams : " + params);
        RxTask task = (RxTask) taskCreator.createEngine(PickerFactory.MODE_BASIC, tag, params);
        if (!ListUtils.isEmpty(imageItems)) {
            task.setSource(imageItems);
        }
        picker.putStep(tag, task);
        return task.execute();
    }

    @Override
    public Observable<SelectImageResult> selectAndCropImage(ImageParams params) {
        Log.i(logTag, "selectAndCropImage -> tag : " + generateTag() + ", ImageParams : " + params);
        return selectAndCropImages(null, params);
    }

    @Override
    public Observable<SelectImageResult> selectAndCropImages(List<ImageItem> imageItems, final ImageParams params) {
        // This tag reaches only log messages through cropAndZip. Each crop task gets its own tag
        // in cropImage.
        final String tag = generateTag();
        // concatMap waits for the crop stream of one selection to finish before mapping the next,
        // so results keep their order.
        return selectImage(imageItems, params)
                .concatMap(new Function() {

                    @Override
                    public Object apply(Object o) throws Exception {
                        return selectAndCrop((SelectImageResult) o);
                    }

                    public Observable<SelectImageResult> selectAndCrop(final SelectImageResult selectImageResult) throws Exception {
                        Log.i(logTag, "selectAndCropImage call -> SelectImageResult : " + selectImageResult);
                        return cropAndZip(tag, selectImageResult);

                    }
                });
    }

    private Observable<SelectImageResult> cropAndZip(String tag, final SelectImageResult result) {
        Log.i(logTag, "getCropZipObservable -> tag : " + tag + ", SelectImageResult : " + result);
        List<Observable<ImageItem>> list = collectCropObservables(tag + "crop", result);
        // Needed because zipping an empty list of sources completes without emitting anything.
        if (list.isEmpty()) {
            return Observable.just(result);
        }
        // zip waits for one item from every crop stream, then emits the original result object and
        // ignores the zipped items. If no streams were collected, the result is emitted as is.
        return Observable.zip(list, new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return combine((Object[]) o);
            }

            public SelectImageResult combine(Object[] objects) throws Exception {
                return result;
            }
        });
    }

    /**
     * Builds one stream per selected image, in list order. Example: with three items, one lacking
     * a uri, one already holding a clip uri and one plain, the first two pass through with
     * Observable.just and only the third starts a crop task.
     */
    private List<Observable<ImageItem>> collectCropObservables(final String tag, final SelectImageResult result) {
        Log.i(logTag, "getCropObservables -> tag : " + tag + ", SelectImageResult : " + result);
        List<Observable<ImageItem>> observables = new ArrayList<>();
        // A null or empty image list yields no streams, and cropAndZip then emits the result
        // directly.
        if (!ListUtils.isEmpty(result.getSelectImageList())) {
            for (int i = 0; i < result.getSelectImageList().size(); i++) {
                ImageItem item = result.getSelectImageList().get(i);
                if (item.getUri() == null || item.getClipUri() != null) {
                    observables.add(Observable.just(item));
                } else {
                    // Crops use the params stored on the result, not the params of the outer call.
                    Observable<ImageItem> cropImageObservable = cropImage(item, result.getParams());
                    observables.add(cropImageObservable);
                }
            }
        }
        return observables;
    }

    @Override
    public Observable<ImageItem> cropImage(ImageItem item, ImageParams params) {
        final String tag = generateTag();
        Log.i(logTag, "cropImage -> tag :" + tag + ", ImageItem : " + item + ", ImageParams : " + params);
        RxTask task = (RxTask) taskCreator.createEngine(PickerFactory.MODE_CROP, tag, params);
        task.setSource(item);
        picker.putStep(tag, task);
        final ImageItem defValue = item;
        // onErrorReturn swaps an error for the uncropped item, so one failed crop does not fail
        // the whole zip.
        return task.execute().onErrorReturn(new Function<Throwable, ImageItem>() {
            @Override
            public ImageItem apply(Throwable throwable) throws Exception {
                return defValue;
            }
        });
    }

    @Override
    public Observable<PreviewImage> previewImage(PreviewImage previewImage, ImageParams params) {
        Log.i(logTag, "previewImage -> ImageItem : " + previewImage);
        String tag = generateTag();
        // The preview task is created without params, so setParams is called next. setParams also
        // builds the task's ImageFilterAdapter.
        RxTask task = (RxTask) taskCreator.createEngine(PickerFactory.MODE_PREVIEW, tag);
        task.setParams(params);
        task.setSource(previewImage);
        picker.putStep(tag, task);
        return task.execute();
    }

    @Override
    public Observable<SelectImageResult> selectImages(ImageParams params) {
        Log.i(logTag, "takePhoto -> params : " + params);
        return selectImages(null, params);
    }

    @Override
    public Observable<SelectImageResult> selectImages(ArrayList<ImageItem> imageItems, ImageParams params) {
        return selectImagesWithTag(generateTag(), imageItems, params);
    }

    @Override
    public Observable<SelectImageResult> selectImagesWithTag(String tag, ArrayList<ImageItem> imageItems, ImageParams params) {
        // Uses camera mode. takePhoto instead goes through pickImages and card-camera mode.
        RxTask task = (RxTask) taskCreator.createEngine(PickerFactory.MODE_CAMERA, tag, params);
        task.setSource(imageItems);
        picker.putStep(tag, task);
        return task.execute();
    }

    @Override
    public Observable<SelectImageResult> takePhotoWithCrop(ImageParams params) {
        return takePhotoWithCrop(null, params);
    }

    @Override
    public Observable<SelectImageResult> takePhotoWithCrop(ArrayList<ImageItem> imageItems, final ImageParams params) {
        // Works like selectAndCropImages, but the selection comes from selectImages. This tag is
        // used only for logging.
        final String tag = generateTag();
        return selectImages(imageItems, params)
                .concatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return takePhotoWithCropResult((SelectImageResult) o);
                    }

                    public ObservableSource<? extends SelectImageResult> takePhotoWithCropResult(SelectImageResult result) throws Exception {
                        Log.i(logTag, "takePhotoWithCrop -> tag = " + tag + ", params : " + params + ", result : " + result);
                        return cropAndZip(tag + "_crop", result);
                    }
                });
    }

    private String generateTag() {
        // A random UUID's 36-character text loses its four hyphens, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }


}
