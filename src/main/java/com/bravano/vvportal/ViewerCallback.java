package com.bravano.vvportal;

/**
 * A presenter that follows its view's life.
 */
public interface ViewerCallback {

    /**
     * Starts the presenter's work for its view; unsubscribe stops it.
     */
    void subscribe();

    void unsubscribe();
}
