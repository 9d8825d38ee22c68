/*
 * Serves as the entry point of the RxJava 1 API. Each call creates a step from PickerFactory under
 * a fresh UUID tag, registers it with ImagePickerImpl through putStep, and returns the step's
 * execute Observable. The crop variants chain a pick with concatMap: every emitted
 * SelectImageResult goes to buildCropZip, which opens one crop step per image that still needs
 * cropping and waits for all of them with zip before emitting the same result object. A crop error
 * is replaced per image by onErrorReturn, so one failed crop does not fail the whole selection.
 */
package com.meituan.sankuai.ImagePicker.impls.rx1;

import android.util.Log;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.impls.PickerFactory;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.PreviewImage;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.FuncN;

public class Rx1ImagePicker implements RxImagePickerApi {

  private final String logTag = "ImagePickerRx1Impl";

  private ImagePickerImpl picker;
  private PickerFactory taskFactory;

  public Rx1ImagePicker(ImagePickerImpl picker) {
    this.picker = picker;

    // The factory gets the same 102 that AbstractRx1Task.getSelectMode returns.
    taskFactory = new PickerFactory(102);
  }

  @Override public Observable<SelectImageResult> selectImage(ImageParams params) {
    return selectImages(null, params);
  }

  @Override public Observable<SelectImageResult> selectImages(List<ImageItem> selectedItems,
                                                              ImageParams params) {
    // A new tag per call keeps concurrent picks apart in the steps stored by putStep.
    String tag = generateTaskTag();
    Log.i(logTag, "selectImage -> tag : " + tag + ", ImageParams : " + params);
    // 选择条件存入责任链
    ResultTask<List<ImageItem>, SelectImageResult> currentStep =
            (ResultTask) taskFactory.createEngine(PickerFactory.MODE_BASIC, tag, params);

    // Preselected items are set only when non-empty, so otherwise the step's source stays null.
    if (!ListUtils.isEmpty(selectedItems)) {
      currentStep.setSource(selectedItems);
    }
    // The step is stored under tag before the caller can subscribe, and so before onExecute can
    // start any screen.
    picker.putStep(tag, currentStep);
    return currentStep.execute();
  }

  @Override public Observable<SelectImageResult> selectAndCropImage(ImageParams params) {
    // The tag logged here is made only for this log line; selectAndCropImages generates its own.
    Log.i(logTag, "selectAndCropImage -> tag : " + generateTaskTag() + ", ImageParams : " + params);
    return selectAndCropImages(null, params);
  }

  @Override public Observable<SelectImageResult> selectAndCropImages(List<ImageItem> selectedItems,
                                                                     final ImageParams params) {
    // This tag only names the crop stage; selectImages generates a separate tag for the pick step.
    final String tag = generateTaskTag();
    // concatMap handles results in order and starts the crops for a result only after the previous
    // result's crops have finished.
    return selectImages(selectedItems, params)
            .concatMap(new Func1<SelectImageResult, Observable<? extends SelectImageResult>>() {
              @Override
              public Observable<? extends SelectImageResult> call(SelectImageResult result) {
                Log.i(logTag, "selectAndCropImage call -> SelectImageResult : " + result);
                return buildCropZip(tag, result);
              }
            });
  }

  /**
   * zip waits until every per-image Observable has emitted, then returns the original result; the
   * emitted items in args are only logged. If any crop Observable completes without a value, zip
   * emits nothing for this result.
   */
  private Observable<SelectImageResult> buildCropZip(String tag,
                                                     final SelectImageResult result) {
    Log.i(logTag, "getCropZipObservable -> tag : " + tag + ", SelectImageResult : " + result);
    // The tag with crop appended is only logged, because cropImage generates a fresh tag for each
    // crop step.
    List<Observable<ImageItem>> list = buildCropObservables(tag + "crop", result);
    // With no images there is nothing to crop, and the result is emitted as is.
    if (list.isEmpty()) {
      return Observable.just(result);
    }
    return Observable.zip(list,
            new FuncN<SelectImageResult>() {

              @Override public SelectImageResult call(Object... args) {
                Log.i(logTag, "getCropZipObservable call -> args : " + Arrays.toString(args));
                return result;
              }
            });
  }

  /**
   * Builds one Observable per selected image in list order, so zip's arguments follow the list.
   * For example, three images with uris where only the second already has a clip uri give crop,
   * just, crop. result must not be null.
   */
  private List<Observable<ImageItem>> buildCropObservables(final String tag,
                                                           final SelectImageResult result) {
    Log.i(logTag, "getCropObservables -> tag : " + tag + ", SelectImageResult : " + result);
    List<Observable<ImageItem>> observables = new ArrayList<>();
    // A null or empty list yields an empty list, which buildCropZip answers with just(result).
    if (!ListUtils.isEmpty(result.getSelectImageList())) {
      for (int i = 0; i < result.getSelectImageList().size(); i++) {

        ImageItem imageItem = result.getSelectImageList().get(i);
        // Images with no uri, or with a clip uri already, pass through unchanged; only an image
        // with a uri and no clip uri gets a crop step.
        if (imageItem.getUri() == null) {
          observables.add(Observable.just(imageItem));
        } else if (result.getSelectImageList().get(i).getClipUri() == null) {
          // Each crop uses the result's own params, not the params given to the outer call.
          observables.add(cropImage(result.getSelectImageList().get(i),
                  result.getParams()));
        } else {
          observables.add(Observable.just(imageItem));
        }
      }
    }
    return observables;
  }

  /**
   * An error maps to the original item, so zip in buildCropZip still receives a value for this
   * image.
   */
  @Override public Observable<ImageItem> cropImage(final ImageItem item, ImageParams params) {
    final String tag = generateTaskTag();
    Log.i(logTag, "cropImage -> tag :" + tag + ", ImageItem : " + item + ", ImageParams : " + params);
    // 存入责任链
    ResultTask<ImageItem, ImageItem> currentStep =
            (ResultTask) taskFactory.createEngine(PickerFactory.MODE_CROP, tag, params);

    currentStep.setSource(item);
    picker.putStep(tag, currentStep);

    return currentStep.execute()
            .onErrorReturn(new Func1<Throwable, ImageItem>() {
              @Override public ImageItem call(Throwable throwable) {
                return item;
              }
            });
  }

  @Override public Observable<PreviewImage> previewImage(PreviewImage item,
                                                         ImageParams params) {
    Log.i(logTag, "previewImage -> ImageItem : " + item);
    String taskTag = generateTaskTag();
    // Unlike the other modes, params are applied after creation with setParams, which also builds
    // the step's actions.
    ResultTask<PreviewImage, PreviewImage> currentStep =
            (ResultTask) taskFactory.createEngine(PickerFactory.MODE_PREVIEW, taskTag);
    currentStep.setParams(params);
    currentStep.setSource(item);
    picker.putStep(taskTag, currentStep);
    return currentStep.execute();
  }

  /**
   * Passes no preselected items; the step is created in MODE_CAMERA through pickImages.
   */
  @Override public Observable<SelectImageResult> takePhoto(ImageParams params) {
    Log.i(logTag, "takePhoto -> params : " + params);
    return pickImages(null, params);
  }

  @Override public Observable<SelectImageResult> pickImages(ArrayList<ImageItem> selectedItems,
                                                            final ImageParams params) {
    final String tag = generateTaskTag();
    return startTaggedPick(tag, selectedItems, params);
  }

  /**
   * Unlike selectImages, the source is set even when selectedItems is null, and the caller
   * supplies the tag.
   */
  @Override public Observable<SelectImageResult> startTaggedPick(String tag,
                                                                 ArrayList<ImageItem> selectedItems,
                                                                 ImageParams params) {
    ResultTask<ArrayList<ImageItem>, SelectImageResult> currentStep =
            (ResultTask) taskFactory.createEngine(PickerFactory.MODE_CAMERA, tag, params);
    currentStep.setSource(selectedItems);
    picker.putStep(tag, currentStep);
    return currentStep.execute();
  }

  @Override public Observable<SelectImageResult> takePhotoAndCrop(ImageParams params) {
    return takePhotoWithCrop(null, params);
  }

  @Override public Observable<SelectImageResult> takePhotoWithCrop(ArrayList<ImageItem> compressImgs,
                                                                   ImageParams imageParams) {
    final String tag = generateTaskTag();
    final ImageParams params = imageParams;
    return pickImages(compressImgs, imageParams)
            .concatMap(new Func1<SelectImageResult, Observable<? extends SelectImageResult>>() {
              @Override public Observable<? extends SelectImageResult> call(SelectImageResult result) {
                Log.i(logTag, "takePhotoWithCrop -> tag = " + tag + ", params : " + params + ", result : " + result);
                // This path appends _crop to the tag, while selectAndCropImages appends crop; in
                // both cases the tag only reaches log output.
                return buildCropZip(tag + "_crop", result);
              }
            });
  }

  /**
   * Gives 32 hex characters: the 36-character UUID string with its four dashes removed.
   */
  private String generateTaskTag() {
    return UUID.randomUUID().toString().replace("-", "");
  }
}
