/*
 * Host model element that carries a plugin user object. PluginModelTab.setModel recognizes it and
 * hands the wrapped object, not the wrapper, to the plugin's model tab.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;

public class PluginModelElement extends UModelElementImp implements IPluginUserObject {

    private IPluginUserObject pluginModel;

    public PluginModelElement(IPluginUserObject pluginModel) {
        setPluginModel(pluginModel);
    }

    public void setPluginModel(IPluginUserObject pluginModel) {
        this.pluginModel = pluginModel;
    }

    public IPluginUserObject getPluginModel() {
        return pluginModel;
    }

}
