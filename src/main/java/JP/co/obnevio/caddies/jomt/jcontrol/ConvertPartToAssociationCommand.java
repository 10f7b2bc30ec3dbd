/*
 * Turns the part presentations nested in a classifier presentation into associations, as the
 * per-classifier step of ConvertClassifierCommand. For a part whose model is an attribute of
 * non-primitive type, createAssociation2 links the owning classifier to the attribute's type.
 * Connector ends then move from the attribute onto the association's connection 1, and the
 * attribute is removed from the model. Converted parts, and parts whose model is not an attribute,
 * are detached from clazz and removed from the diagram. clazz is then reset to class type 0 and
 * default size, its port presentations are removed, and AddDependedPresentationsCommand runs
 * without a transaction of its own.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

public class ConvertPartToAssociationCommand extends ConvertClassifierCommand {

    public ConvertPartToAssociationCommand() {

    }

    @Override
    protected void convertPresentation(IClassifierPresentation clazz) {
        // Wraps the inherited store and the current view's diagram so presentations can be removed
        // from that diagram below.
        SimpleDiagram sDiagram = new SimpleDiagram(store, view.getDiagram());
        List subElements = clazz.getAllSubElements();
        // Registers clazz with the change record before any of its sub-elements are altered.
        EntityStore.recordChange(clazz);

        // Walking from the end keeps the indices of entries not yet visited stable if the list
        // shrinks as sub-elements are removed.
        for (int i = subElements.size() - 1; i >= 0; i--) {
            IJomtPresentation subElement = (IJomtPresentation) subElements.get(i);
            if ( subElement instanceof IPartPresentation ){
                removePresentations(subElement);
                UModelElement modelElement = subElement.getModel();
                if ( modelElement instanceof UAttribute ) {
                    // Index 0 is the classifier that owns the part and index 1 the attribute's
                    // type; createAssociation2 receives them in that order.
                    UClassifier[] classifiers = new UClassifier[2];
                    classifiers[0] = (UClassifier) clazz.getModel();
                    classifiers[1] = ((UAttribute) modelElement).getType();
                    // 対象外の型はスキップする
                    if (isPrimitiveType(classifiers[1].toString())) {
                        continue;
                    }
                    UAssociation association = createAssociation2((UProperty) modelElement, classifiers);
                    // Connector ends are moved while the attribute still exists, because the
                    // removal below deletes it.
                    moveConnectorEnds((UProperty) modelElement,association.getConnection(1));
                    //事前に取得していない情報の削除漏れを避けるため、モデル要素が不要なら必ず削除するロジックとする
                    SimpleUmlUtil.getSimpleUml(modelElement).remove();
                }
                clazz.removeSubElement(subElement);
                sDiagram.removePresentation(subElement);
            }
        }

        // Once the parts are gone, the classifier returns to class type 0 and its default size.
        clazz.setClassType(0);
        resizeToDefault(clazz);
        List ports = clazz.getClients();
        // Walks backward again; among the clients only port presentations are removed from the
        // diagram.
        for (int i = ports.size() - 1; i >= 0; i--) {
            IUPresentation portPrs = (IUPresentation) ports.get(i);
            if ( portPrs instanceof IPortPresentation ) {
                sDiagram.removePresentation(portPrs);
            }
        }
        AddDependedPresentationsCommand command = new AddDependedPresentationsCommand();
        // With the flag off, the nested command begins no transaction of its own before running
        // through executeCommand.
        command.setUseTransaction(false);
        this.executeCommand(command);
    }
}
