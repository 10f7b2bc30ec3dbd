/*
 * Builds right-click menus for diagrams and their elements, giving flow chart diagrams their own
 * menu resources. For a flow chart diagram, createDiagramMenu uses the flow chart menu plus the
 * standard diagram items. For a presentation on a flow chart diagram, createPresentationMenu picks
 * an action-state or object-flow-state menu, sets its check items from the presentation's current
 * flags and adds the state items. Everything else gets the inherited menu. Each menu that
 * createPresentationMenu returns is bound to its presentation before it is returned.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupMode;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.judebiz.model.BizDiagramChecker;

import unnamed.ContextMenu;

public class BizDiagramPopupMode extends DiagramPopupMode {

    @Override
    protected ContextMenu createDiagramMenu(UDiagram diagram) {
        ContextMenu menu = null;
        if (BizDiagramChecker.isFlowChartDiagram(diagram)) {
            menu = diagramView
                    .createPopupMenu("diagramview.popupmenu.flow_chart.diagram_popup");
            // The flow chart menu is returned from here and never passes through the inherited
            // builder.
            diagramView.addDiagramItems(menu);
            return menu;
        }
        return super.createDiagramMenu(diagram);
    }

    @Override
    protected ContextMenu createPresentationMenu(IJomtPresentation presentation) {
        ContextMenu menu = null;
        // The choice depends on the diagram that holds the presentation, not on the presentation
        // type alone.
        if (BizDiagramChecker.isFlowChartDiagram(presentation.getDiagram())) {
            if (presentation instanceof IActionStatePresentation) {
                menu = diagramView.createPopupMenu("diagramview.popupmenu.biz_action_state_popup");
                // The check mark mirrors the presentation's auto-resize flag, so the menu opens
                // showing the current setting.
                setItemSelected(menu, "ChangeAutoResizeMode", ((IActionStatePresentation) presentation)
                        .getAutoResize());

            } else if (presentation instanceof IObjectFlowStatePresentation) {
                menu = diagramView
                        .createPopupMenu("diagramview.popupmenu.biz_object_flow_state_popup");
                IObjectFlowStatePresentation p = (IObjectFlowStatePresentation) presentation;

                setItemSelected(menu, "ChangeAutoResizeMode", p.getAutoResize());

                // The name and base visibility items likewise reflect the presentation's current
                // flags.
                setItemSelected(menu, "SetNameVisibilityForObjectFlowState", p
                        .getNameVisibility());
                setItemSelected(menu, "SetBaseVisibilityForObjectFlowState", p
                        .getBaseVisibility());
            } else {
                // Other presentations on a flow chart diagram, such as transitions, use the
                // inherited menu.
                menu = super.createPresentationMenu(presentation);
            }

            // Runs only for action and object flow states, which are ISimpleStatePresentations
            // whose model is a USimpleState; other presentations get the inherited menu.
            if (presentation instanceof IActionStatePresentation
                    || presentation instanceof IObjectFlowStatePresentation) {
                addSimpleStateItems(presentation, menu);
            }
        } else {
            menu = super.createPresentationMenu(presentation);
        }
        // Binding applies to both the flow chart menus and the inherited ones, and assumes every
        // presentation is an IExObservable.
        bindMenu((IExObservable) presentation, menu);
        return menu;

    }

    private void addSimpleStateItems(IJomtPresentation presentation, ContextMenu menu) {
        // Both casts depend on the caller's filter; passing any other presentation here would
        // throw ClassCastException.
        ISimpleStatePresentation simple = (ISimpleStatePresentation) presentation;
        diagramView.addStateItems((USimpleState) simple.getModel(), menu);
    }
}
