/*
 * Decides whether a drag in the project tree may drop on the node under the cursor, and which
 * command moves the elements. analyzeSelection records three flags about the dragged selection
 * before running the inherited analysis. canDrop consults those flags together with the target
 * node. hasParentChange and createParentCommand make drops onto businesses or organizations go
 * through BizChangeParentCommand. The flags are meaningful only after analyzeSelection has run for
 * the current drag.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.BizDiagramChecker;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.RiskControlMatrix;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

public class BizProjectDnDMode extends ProjectDnDMode {

	private boolean hasBusiness = false;

	private boolean hasBizDiagram = false;

	private boolean hasRiskControlMatrix = false;

	@Override
	public void analyzeSelection(List selectedElements) {
		// Cleared on every analysis, so flags from an earlier drag never carry over.
		hasBusiness = false;
		hasBizDiagram = false;
		hasRiskControlMatrix = false;
		for (Iterator iter = selectedElements.iterator(); iter.hasNext();) {
			UModelElement element = (UModelElement)iter.next();
			if (element instanceof UDiagram) {
			        // A diagram sets this flag from its flow chart check.
			        hasBizDiagram = BizDiagramChecker.isFlowChartDiagram((UDiagram)element);
			} else if(element instanceof Business){
			        hasBusiness = true;
			} else if(element instanceof RiskControlMatrix){
			        hasRiskControlMatrix = true;
			}
		}
		super.analyzeSelection(selectedElements);
	}

	@Override
	protected boolean canDrop(DropTargetDragEvent event) {
		// While the first tree row is selected, nothing can be dropped anywhere.
		if (super.tree.isRowSelected(0)) {
			return false;
		}
		Point p = event.getLocation();
		TreePath path = super.tree.getPathForLocation(p.x, p.y);
		if (path == null) {
			return false;
		} else {
			UModelElement target = getElementAt(path);
			// A path with no model element accepts the drop only when the selection holds nothing
			// but packages.
			if (target == null) {
				if (containsNonPackage(super.selectedElements)) {
					return false;
				} else {
					return true;
				}
			}
			// An element cannot be dropped onto itself or onto another element of the same
			// selection.
			if (super.selectedElements.contains(target)) {
				return false;
			} else {
				// Businesses and risk control matrices never accept drops.
				if(target instanceof Business){
				        return false;
				} else if (target instanceof RiskControlMatrix) {
				        return false;
				} else if (target instanceof Organization){
				        // An organization refuses drops when it is read-only or when a matrix or
				        // flow chart diagram is being dragged. Otherwise the inherited check
				        // decides; for example, a lone business dragged onto a writable
				        // organization reaches super.canDrop.
				        if(target.isReadOnly()){
				                return false;
				        } else if(hasRiskControlMatrix){
				                return false;
				        } else if(hasBizDiagram){
				                return false;
				        } else {
				                return super.canDrop(event);
				        }
				}else {
				        if(hasBizDiagram || hasRiskControlMatrix){
				                return false;
				        } else{
				                // The target here is never an Organization, because that case
				                // returned above, so a selection that contains a business is
				                // refused at every other target.
				                if(hasBusiness){
				                        if(target instanceof Organization){
				                                return true;        
				                        } else{
				                                return false;
				                        }
				                }
				                return super.canDrop(event);
				        } 
				}
			}
			
		}
	}

	@Override
	protected boolean hasParentChange(UModelElement target) {
	    Iterator iterator = super.selectedElements.iterator();
	    // For these targets the drop changes parents if any selected element's owner is missing or
	    // differs from the target. Two businesses already owned by organization O and dropped on O
	    // give false.
	    if (target instanceof Business || target instanceof Organization) {
	        while (iterator.hasNext()) {
	            UModelElement element = (UModelElement) iterator.next();
                if(!(getOwnerOf(element) != null && getOwnerOf(element).equals(target))){
                    return true;
                }
	        }
	        return false;
	    }
	    return super.hasParentChange(target);
	}

	@Override
	protected ChangeParentCommand createParentCommand() {
	        // Parent changes made by this mode go through the business-aware command.
	        return new BizChangeParentCommand();
	}
}
