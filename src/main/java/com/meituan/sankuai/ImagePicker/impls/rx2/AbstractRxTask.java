/*
 * Base for picker steps that deliver their outcome as an RxJava 2 Observable. execute wraps
 * doExecute in a stream whose subscription saves the emitter. Later, onResult emits one value, and
 * finish completes the stream and calls clearStep on the ImagePickerImpl singleton with this
 * step's tag. setParams builds processor, so subclasses that use it depend on params being set
 * first. addObservable bridges a child step's stream to an RxJava 1 subscriber.
 */
package com.meituan.sankuai.ImagePicker.impls.rx2;

import android.util.Log;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.impls.ImageFilterAdapter;
import com.meituan.sankuai.ImagePicker.model.ImageParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import rx.Subscriber;

public abstract class AbstractRxTask<Source, Result> extends ChainedTask<Source, Result> {
    protected ImageFilterAdapter processor;
    private ImageParams params;
    private Observable<Result> observable;
    /**
     * Set on subscription and cleared by finish. While it is null, onResult and finish do nothing,
     * so a result that arrives before subscription or after completion is dropped.
     */
    private ObservableEmitter<? super Result> emitter;
    protected String tag;

    @Override
    public ImageParams getParams() {
        return params;
    }

    @Override
    public void setParams(ImageParams params) {
        this.params = params;
        processor = new ImageFilterAdapter(params);
    }

    @Override
    public Observable<Result> execute() {
        Log.i(logTag, "execute()");
        // The stream is cold: each subscription stores a new emitter and runs doExecute again, and
        // only the newest emitter gets results.
        observable = Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> emitter) throws Exception {
                AbstractRxTask.this.emitter = emitter;
                AbstractRxTask.this.doExecute();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    protected abstract void doExecute();

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void start() {
        Log.i(logTag, "cancel -> tag : " + tag);
        finish();
    }

    @Override
    public synchronized void finish() {
        if (emitter != null) {
            Log.i(logTag, "complete -> tag : " + tag);
            emitter.onComplete();
            // Nulling the emitter keeps a second finish from completing again or calling clearStep
            // twice.
            emitter = null;
            ImagePickerImpl.getInstance().clearStep(tag);
        }
    }

    @Override
    public Observable<Result> getObservable() {
        return observable;
    }

    @Override
    public synchronized void onResult(Result result) {
        Log.i(logTag, "setResult -> result : " + result);
        if (emitter != null) {
            emitter.onNext(result);
            finish();
        }
    }

    @Override
    public <ChildResult> void addObservable(final Subscriber<ChildResult> observer) {
        // Without a child step, observer is never called.
        if (child != null) {
            ((RxTask)child).execute()
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object child) {
                            Log.i(logTag, "childExecute -> onNext : " + child);
                            // handleChildResult runs before observer sees the value, which lets
                            // overrides such as CardImagePickTask's act on it. ChainedTask's
                            // version forwards the value to the parent.
                            handleChildResult(child);
                            try{
                                observer.onNext((ChildResult) child);
                            } catch (Exception e){
                                // An exception thrown by observer.onNext goes back to the same
                                // observer as onError.
                                observer.onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(logTag, "childExecute -> onError", e);
                            observer.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            Log.i(logTag, "childExecute -> onCompleted");
                            observer.onCompleted();
                        }
                    });
        }
    }

    @Override
    public int getSelectMode() {
        // Same value that RxImagePicker passes to PickerFactory.
        return 103;
    }
}
