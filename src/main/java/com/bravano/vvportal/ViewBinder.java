package com.bravano.vvportal;

/**
 * A view that is handed its presenter.
 */
public interface ViewBinder<T> {

    /**
     * T is the presenter type this view is bound to.
     */
    void setPresenter(T presenter);
}
