/*
 * Sorts the views declared in plugin descriptions into three lists by type string ("tabView",
 * "modelTab" or "extraTab"). Each view is wrapped in the matching proxy, which receives this
 * factory, its plugin description and the view description. The getters return nothing until
 * initialize has run, and a second run appends every proxy again. The getters hand out the live
 * lists, which PluginUIManager passes on to the UI code.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.jude.api.inf.ui.IPluginExtraTabView;
import com.fenralia.jude.api.inf.ui.IPluginModelTab;
import com.fenralia.jude.api.inf.ui.IPluginTabView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginViewProxyFactory {
    static final Logger logger = LoggerFactory.getLogger(PluginViewProxyFactory.class);
    private List descriptions;
    private List tabViews = new ArrayList();
    private List modelTabViews = new ArrayList();
    private List extraTabViews = new ArrayList();

    public PluginViewProxyFactory(List descriptions) {
        this.descriptions = descriptions;
    }

    public void initialize() {
        for (Object description : descriptions) {
            PluginDescription desc = (PluginDescription) description;
            List views = desc.getViews();
            for (Object o : views) {
                ViewDescription view = (ViewDescription) o;
                // Comparing against the literal means a null type matches no branch instead of
                // throwing.
                if ("tabView".equals(view.getType())) {
                    IPluginTabView tabView = new TabViewProxy(this, desc, view);
                    tabViews.add(tabView);
                } else if ("modelTab".equals(view.getType())) {
                    IPluginModelTab modelTab = new ModelTabProxy(this, desc, view);
                    modelTabViews.add(modelTab);
                } else if ("extraTab".equals(view.getType())) {
                    IPluginExtraTabView extraTab = new ExtraTabViewProxy(this, desc, view);
                    extraTabViews.add(extraTab);
                } else {
                    // Views of any other type, null included, are logged and left out of all three
                    // lists.
                    logger.warn("view type error.", view.getId());
                    continue;
                }
            }
        }
    }

    public List getTabViews() {
        return tabViews;
    }

    public List getModelTabViews() {
        return modelTabViews;
    }

    public List getExtraTabViews() {
        return extraTabViews;
    }
}
