/*
 * Holds either a loaded value or the error that ended the load, and is built only through success
 * and failure. The loaders cache one as their outcome, and the callbacks branch on isSuccess. Each
 * variant returns null from the accessor that does not apply to it.
 */
package com.meituan.retrofit2.androidadapter;

abstract class LoadResult<T> {
    public static <T> LoadResult<T> success(T value) {
        // A null value still counts as success, so isSuccess, not a null check on getValue, must
        // decide the branch.
        return new LoadResult.SuccessResult<T>(value);
    }

    public static <T> LoadResult<T> failure(Throwable error) {
        return new LoadResult.ErrorResult<T>(error);
    }

    public abstract boolean isSuccess();

    public abstract boolean isError();

    public abstract T getValue();

    public abstract Throwable getError();

    private static class SuccessResult<T> extends LoadResult<T> {
        private final T value;

        public SuccessResult(T value) {
            this.value = value;
        }

        public T getValue() {
            return this.value;
        }

        public boolean isSuccess() {
            return true;
        }

        public boolean isError() {
            return false;
        }

        public Throwable getError() {
            return null;
        }
    }

    private static class ErrorResult<T> extends LoadResult<T> {
        private final Throwable error;

        public ErrorResult(Throwable error) {
            this.error = error;
        }

        public T getValue() {
            return null;
        }

        public Throwable getError() {
            return this.error;
        }

        public boolean isSuccess() {
            return false;
        }

        public boolean isError() {
            return true;
        }
    }
}
