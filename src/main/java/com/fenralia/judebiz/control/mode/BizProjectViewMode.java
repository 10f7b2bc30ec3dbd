/*
 * Handles mouse and keyboard input on the project tree. It adds menus for organizations,
 * businesses, risk control matrices and flow chart diagrams, and opens matrices through
 * BizOpenDiagramsFromPrjCommand. showNodePopup picks a menu resource from the selection size and
 * the node type and binds it to the node. handleOpen and the key handlers send matrices to the
 * open command and leave other elements to the inherited handlers. Enter on a selected matrix is
 * swallowed on press and acted on at release, with isKeyPressCanceled carrying that state from one
 * event to the other.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectViewMode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.BizDiagramChecker;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.RiskControlMatrix;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.ContextMenu;
import unnamed.CommandEvent;

public class BizProjectViewMode extends ProjectViewMode {

    /**
     * Set when Enter is pressed on a matrix, and cleared by the matching release, which then opens
     * it.
     */
    private boolean isKeyPressCanceled = false;
    
    @Override
    protected void showNodePopup(Object treeNode, MouseEvent me) {
        // Zero or several selected nodes get either the plural topic menu, when all are topics, or
        // the default menu; neither is bound to an element.
        if (projectView.getSelectedNodes().length != 1) {
            if (areAllTopics(projectView.getSelectedNodes())) {
                ContextMenu menu = menuFactory
                        .createPopupMenu("projectview.popupmenu.plural_mm_topic");
                showPopupMenu(menu, me);
            } else {
                ContextMenu menu = menuFactory
                        .createPopupMenu("projectview.popupmenu.default");
                showPopupMenu(menu, me);
            }
        } else if (treeNode instanceof Organization) {
            // Each single-node menu is created from a resource key and bound to the clicked node
            // before it is shown.
            ContextMenu menu = 
                menuFactory.createPopupMenu("projectview.popupmenu.organization");
            Organization organization = (Organization) treeNode;
            menuFactory.bindMenu((IExObservable) organization, menu);
            showPopupMenu(menu, me);
        } else if (treeNode instanceof Business){
            ContextMenu menu =
                menuFactory.createPopupMenu("projectview.popupmenu.business");
            Business business = (Business) treeNode;
            menuFactory.bindMenu((IExObservable) business, menu);
            showPopupMenu(menu, me);
        } else if (treeNode instanceof RiskControlMatrix) {
            ContextMenu menu = menuFactory
                    .createPopupMenu("projectview.popupmenu.risk_control_matrix");
            menuFactory.bindMenu((IExObservable) (RiskControlMatrix)treeNode, menu);
            showPopupMenu(menu, me);
        } else if (treeNode instanceof UDiagram) {
            UDiagram diagram = (UDiagram)treeNode;
            // Only flow chart diagrams get the custom menu; other diagrams keep the inherited one.
            if(BizDiagramChecker.isFlowChartDiagram(diagram)){
                ContextMenu menu = menuFactory.createPopupMenu("projectview.popupmenu.flow_chart_diagram");
                menuFactory.bindMenu((IExObservable) diagram, menu);
                showPopupMenu(menu, me);
            } else {
                super.showNodePopup(treeNode,me);
            }
        } else {
            super.showNodePopup(treeNode,me);
        }
    }
    
    @Override
    protected void handleOpen(MouseEvent me) {
        // The decision uses the project view's selected model, not the node under the mouse.
        UModelElement ume = AppContext.viewManager.getProjectView().getSelectedModel();
        if(ume instanceof RiskControlMatrix){
        	openDiagramsFromMouse(me);
        } else {
        	super.handleOpen(me);
        }
    }
    
    @Override
    public void keyPressed(KeyEvent ke) {
        UModelElement ume = AppContext.viewManager.getProjectView().getSelectedModel();
        // For Enter on a matrix the inherited press handling is skipped entirely, so the open
        // happens only once, at release.
        if (ke.getKeyCode() == KeyEvent.VK_ENTER && ume instanceof RiskControlMatrix) {
            isKeyPressCanceled = true;
        } else {
            super.keyPressed(ke);
        }
    }
    
    @Override
    public void keyReleased(KeyEvent ke) {
    	// Example: Enter on a matrix sets the flag at press, and the release clears it and
    	// dispatches the open command. A release without that press goes to the inherited handler.
    	if (ke.getKeyCode() == KeyEvent.VK_ENTER && isKeyPressCanceled) {
    		isKeyPressCanceled = false;
    		openDiagramsFromKey(ke);
    	} else{
    		super.keyReleased(ke);
    	}
    }
    
    @Override
    protected void openDiagrams(KeyEvent e) {
        BizOpenDiagramsFromPrjCommand cmd = new BizOpenDiagramsFromPrjCommand();
        dispatchCommand(new CommandEvent(e.getSource(), e.getID(),
                "BizOpenDiagramsFromPrj", cmd, e.getModifiers()));
    }
    
    private void openDiagramsFromKey(KeyEvent ke){
    	 // The command event keeps the key event's source, id and modifiers and is named
    	 // "BizOpenDiagramsFromPrj".
    	 BizOpenDiagramsFromPrjCommand cmd = new BizOpenDiagramsFromPrjCommand();
         dispatchCommand(new CommandEvent(ke.getSource(), ke.getID(),
                 "BizOpenDiagramsFromPrj", cmd, ke.getModifiers()));
    }
    
    private void openDiagramsFromMouse(MouseEvent me) {
         // Same dispatch as the key path, carrying the mouse event's source, id and modifiers.
         BizOpenDiagramsFromPrjCommand cmd = new BizOpenDiagramsFromPrjCommand();
         dispatchCommand(new CommandEvent(me.getSource(), me.getID(),
                 "BizOpenDiagramsFromPrj", cmd, me.getModifiers()));
    }
   
}
