/*
 * Turns the part presentations nested in a classifier presentation into attributes, as the
 * per-classifier step of ConvertClassifierCommand. For a part whose model is an association end,
 * createAttribute adds an attribute to the owning classifier, and connector ends move from the end
 * onto that attribute. The end's whole association is then removed from the model. Every part
 * presentation, whatever its model, is then detached from clazz and removed from the diagram.
 * Afterwards clazz is reset to class type 0 and default size, and its port presentations are
 * removed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

public class ConvertPartToAttributeCommand extends ConvertClassifierCommand {
    
    public ConvertPartToAttributeCommand() {
        
    }
    
    @Override
    protected void convertPresentation(IClassifierPresentation clazz) {
        SimpleDiagram sDiagram = new SimpleDiagram(store, view.getDiagram());
        List subElements = clazz.getAllSubElements();
        // The change to clazz is recorded before its sub-elements are touched.
        EntityStore.recordChange(clazz);

        // Backward traversal keeps unvisited indices stable should the list shrink as parts are
        // removed.
        for (int i = subElements.size() - 1; i >= 0; i--) {
            IJomtPresentation subElement = (IJomtPresentation) subElements.get(i);
            if ( subElement instanceof IPartPresentation ) {
                removePresentations(subElement);
                UModelElement modelElement = subElement.getModel();
                if ( modelElement instanceof UAssociationEnd ) {
                    UClassifier from = (UClassifier) clazz.getModel();
                    UAssociationEnd aend = (UAssociationEnd) modelElement;
                    // Runs before the association is removed below, while the association end and
                    // its connector ends still exist.
                    moveConnectorEnds(aend,createAttribute(aend,from));
                    //事前に取得していない情報の削除漏れを避けるため、モデル要素が不要なら必ず削除するロジックとする
                    SimpleUmlUtil.getSimpleUml(((UAssociationEnd) modelElement).getAssociation()).remove();
                }
                // Reached for every part presentation, including those whose model is not an
                // association end.
                clazz.removeSubElement(subElement);
                sDiagram.removePresentation(subElement);
            }
        }

        // With no parts left, clazz gets class type 0 and its default size back.
        clazz.setClassType(0);
        resizeToDefault(clazz);
        List ports = clazz.getClients();
        // Only client presentations that are ports are removed; other clients stay on the diagram.
        for (int i = ports.size() - 1; i >= 0; i--) {
            IUPresentation portPrs = (IUPresentation) ports.get(i);
            if ( portPrs instanceof IPortPresentation ) {
                sDiagram.removePresentation(portPrs);
            }
        }
    }
}
