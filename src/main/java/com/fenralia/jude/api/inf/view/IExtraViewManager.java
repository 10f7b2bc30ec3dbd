package com.fenralia.jude.api.inf.view;

/**
 * Shows and hides the extra view that holds the plugins' extra tabs.
 */
public interface IExtraViewManager {

    /**
     * Shows the extra view or hides it, whereas showExtraView is the call that shows it.
     */
    void showHideExtraView();

    void showExtraView();
}
