package com.fenralia.astah.extension.plugin;

/**
 * The drag-and-drop handler that the plugin UI puts into AppContext.dndModeHandler when it is
 * created; it marks that plugins take part in drag and drop. The present code calls no member of it.
 */
public class DnDModeHandlerImp {
}
