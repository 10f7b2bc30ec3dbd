package com.fenralia.jude.api.inf.ui;

/**
 * Marks an object of a plugin that the program's views may carry as a model, for example in the
 * property view or through drag and drop.
 */
public interface IPluginUserObject {
}
