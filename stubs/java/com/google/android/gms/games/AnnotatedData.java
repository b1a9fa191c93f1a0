/*
 * Stand-in for the Play Games SDK's result wrapper (see PlayGamesSdk).
 */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T mData;

    AnnotatedData(T data) {
        mData = data;
    }

    public T get() {
        return mData;
    }
}
