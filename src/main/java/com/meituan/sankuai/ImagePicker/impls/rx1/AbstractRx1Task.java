/*
 * Base for picker steps that turn a screen-driven step into an RxJava 1 Observable that emits one
 * result and then completes. execute builds a deferred Observable; when it is subscribed, it
 * stores the subscriber and calls the subclass's onExecute, which in the subclasses shown starts
 * an activity or processes the item. Later, onResult pushes the value to that stored subscriber,
 * and finish completes it and asks ImagePickerImpl to clear the step held under tag. setParams
 * must run before any processing, since it builds the actions adapter that subclasses use.
 */
package com.meituan.sankuai.ImagePicker.impls.rx1;

import android.util.Log;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.impls.ImageFilterAdapter;
import com.meituan.sankuai.ImagePicker.model.ImageParams;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class AbstractRx1Task<Source, Result> extends ChainableTask<Source, Result> {

  private ImageParams params;

  protected ImageFilterAdapter actions;

  protected String tag;


  @Override public ImageParams getParams() {
    return params;
  }

  @Override public void setParams(ImageParams params) {
    this.params = params;
    // actions is rebuilt on every setParams call, so it always wraps the latest params.
    this.actions = new ImageFilterAdapter(params);
  }

  private Observable<Result> observable;

  @Override public Observable<Result> execute() {
    Log.i(logTag, "execute()");
    // Nothing runs until subscription, and each new subscriber replaces the stored one, so only
    // the latest subscriber receives the result.
    observable = Observable.create(new Observable.OnSubscribe<Result>() {
      @Override public void call(Subscriber<? super Result> subscriber) {
        AbstractRx1Task.this.subscriber = subscriber;
        onExecute();
      }
    }).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread());
    return observable;
  }

  @Override public int getSelectMode() {
    return 102;
  }

  @Override public void setTag(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }

  /**
   * Completes the pending subscriber without emitting a value, through the same once-only path as
   * finish.
   */
  @Override public void start() {
    Log.i(logTag, "cancel -> tag : " + tag);
    finish();
  }

  /**
   * Completes at most once per subscriber. It is nulled after onCompleted, so later finish or
   * onResult calls do nothing.
   */
  @Override public synchronized void finish() {
    if (subscriber != null) {
      Log.i(logTag, "complete -> tag : " + tag);
      subscriber.onCompleted();
      subscriber = null;

      // 操作完成，清理当前任务
      ImagePickerImpl.getInstance().clearStep(tag);
    }
  }

  @Override public Observable<Result> getObservable() {
    return observable;
  }

  /**
   * Written when the Observable is subscribed, then read and cleared under the object lock in
   * onResult and finish.
   */
  private Subscriber<? super Result> subscriber;

  protected abstract void onExecute();

  /**
   * Emits and then completes, so each subscription sees at most one value; a second call finds
   * subscriber null and is ignored.
   */
  @Override public synchronized void onResult(Result result) {
    Log.i(logTag, "onResult -> result : " + result);
    if (subscriber != null) {
      subscriber.onNext(result);
      finish();
    }
  }

  /**
   * Runs the child step's Observable and relays its events to observer, and each child value first
   * climbs the parent chain through handleChildResult. child must be a ResultTask for the cast;
   * with no child nothing happens.
   */
  @Override public <ChildResult> void addObservable(final Subscriber<ChildResult> observer) {
    if (child != null) {
      ((ResultTask) child).execute()
              .subscribe(new Subscriber<ChildResult>() {
                @Override public void onCompleted() {
                  Log.i(logTag, "childExecute -> onCompleted");
                  observer.onCompleted();
                }

                @Override public void onError(Throwable e) {
                  Log.i(logTag, "childExecute -> onError", e);
                  observer.onError(e);
                }

                @Override public void onNext(ChildResult childResult) {
                  Log.i(logTag, "childExecute -> onNext : " + childResult);
                  handleChildResult(childResult);
                  // An exception thrown by observer.onNext becomes onError on the same observer
                  // instead of escaping into the child's stream.
                  try {
                    observer.onNext(childResult);
                  } catch (Exception e) {
                    observer.onError(e);
                  }
                }
              });
    }
  }
}
