// Stand-in for the Samsung Smart View (multiscreen) SDK, which no registry serves:
// the answer to an asynchronous call.
package com.samsung.multiscreen;

public interface Result<T> {
    void onSuccess(T result);

    void onError(Error error);
}
