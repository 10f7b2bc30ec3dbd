package com.fenralia.jude.api.inf.view;

/**
 * Where an icon of IconDescription is shown.
 */
public enum IconType {
    /**
     * The two places an icon may be shown.
     */
    DIAGRAM_EDITOR,
    PROJECT_VIEW
}
