package com.gallefen.jni;

/**
 * Hands a result from the SDK part back to the game: progress values first, then one complete call.
 */
public interface CompletionHandler<T> {

    void setProgressData(T value);

    void complete(T retVal);

    void complete();
}
