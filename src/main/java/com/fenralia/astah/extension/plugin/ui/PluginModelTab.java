/*
 * Adapts a plugin-supplied IPluginModelTab to the host's model tab type by forwarding the tab
 * name, parameters and updates to it. initView asks the plugin to build its panel, then adds the
 * plugin's component to this tab, so initPanel always runs before getComponent. setModel turns the
 * host element into an object the plugin API understands before forwarding it, and afterwards
 * passes the original element to the superclass in every case.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.jude.api.inf.ui.IPluginModelTab;

import java.util.List;

import unnamed.AbstractModelTab;
import unnamed.AssociationEndAdapter;
import unnamed.ConnectorAdapter;
import unnamed.PortAdapter;

public class PluginModelTab extends AbstractModelTab {
    protected IPluginModelTab modelTab;

    public PluginModelTab(IPluginModelTab modelTab) {
        super();
        this.modelTab = modelTab;
    }

    @Override
    public List getModelParameters() {
        return modelTab.getModelParameters();
    }

    @Override
    public String getTabName() {
        return modelTab.getTabName();
    }

    @Override
    protected void initView() {
        modelTab.initPanel();
        add(modelTab.getComponent());
    }

    @Override
    protected void updateView() {
        modelTab.update();
    }

    /**
     * Connector ends are handed over as a ConnectorAdapter around the element their getAssociation
     * returns, and connectors themselves also get a ConnectorAdapter. An element of any other type
     * isn't forwarded, so the plugin tab keeps its previous model.
     */
    @Override
    public void setModel(UModelElement model) {
        if (model instanceof PluginModelElement) {
            modelTab.setModel(((PluginModelElement) model).getPluginModel());

        } else if (model instanceof UConnectorEnd) {
            ConnectorAdapter jude470Connector = new ConnectorAdapter(((UConnectorEnd) model).getAssociation());
            modelTab.setModel(jude470Connector);

        } else if (model instanceof UConnector) {
            ConnectorAdapter jude470Connector = new ConnectorAdapter((UConnector) model);
            modelTab.setModel(jude470Connector);

        } else if (model instanceof UAssociationEnd) {
            AssociationEndAdapter jude470AssociationEnd = new AssociationEndAdapter((UAssociationEnd) model);
            modelTab.setModel(jude470AssociationEnd);

        } else if (model instanceof UPort) {
            PortAdapter jude470Port = new PortAdapter((UPort) model);
            modelTab.setModel(jude470Port);
        }

        super.setModel(model);
    }

}
