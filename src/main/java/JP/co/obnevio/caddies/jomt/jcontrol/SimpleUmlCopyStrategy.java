/*
 * Copy strategy for ConversionTask that builds elements through the SimpleUML helpers. Of its
 * overrides, only four do work: getParentNamespace returns its argument, createUseCase creates a
 * use case in the inherited namespace, ensureUniqueName renames a copy until the namespace is well
 * formed, and copyTaggedValues copies tag names and bodies. Every other override returns null or
 * false or has an empty body, so a caller of those hooks gets no element, map or copy from this
 * class.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SimpleUML を用いて要素を作成するコピー用ストラテジークラス
 */
public class SimpleUmlCopyStrategy extends ConversionTask {
    /**
     * コンストラクタ
     * @param entityRoot エンティティストア
     * @param namespace モデル
     */
    public SimpleUmlCopyStrategy(EntityStore entityRoot, UNamespace namespace) {
        // Sets mofAvailable to false by default.
        this(entityRoot, namespace, false);
    }

    /**
     * コンストラクタ
     * @param entityRoot エンティティストア
     * @param namespace モデル
     * @param mofAvailable フラグ
     */
    public SimpleUmlCopyStrategy(
        EntityStore entityRoot,
        UNamespace namespace,
        boolean mofAvailable) {

        // Passes all three arguments straight to ConversionTask.
        super(entityRoot, namespace, mofAvailable);
    }

    /**
     * @see ConversionTask#getParentNamespace(UNamespace)
     */
    @Override
    protected UNamespace getParentNamespace(UNamespace parent) {
        // The given namespace is returned unchanged, not one of its parents.
        return parent;
    }

    /**
     * @see ConversionTask#buildMap(Collection)
     */
    @Override
    protected Map buildMap(Collection entityRoot) {
        return null;
    }
    /**
     * @see ConversionTask#collectMembers(UClassifier)
     */
    @Override
    protected Collection collectMembers(UClassifier cls) {
        return null;
    }

    /**
     * @see ConversionTask#getClassifier(String)
     */
    @Override
    protected UClassifier getClassifier(String name) {
        return null;
    }

    /**
     * @see ConversionTask#createClassifier(String)
     */
    @Override
    protected UClassifier createClassifier(String name) {
        return null;
    }

    /**
     * @see ConversionTask#createUseCase(String)
     */
    @Override
    protected UUseCase createUseCase(String name) {
        // Uses the entityRoot and namespace fields inherited from ConversionTask; the use case is
        // created in that namespace.
        SimpleUseCase uc = new SimpleUseCase(entityRoot);
        return uc.createUseCase(namespace, name);
    }

    /**
     * @see ConversionTask#checkAttribute(UAttribute)
     */
    @Override
    protected boolean checkAttribute(UAttribute attr) {
        return false;
    }

    /**
     * @see ConversionTask#createAttribute(UClassifier, UClassifier, String)
     */
    @Override
    protected UAttribute createAttribute(
        UClassifier c,
        UClassifier entityRoot,
        String name) {
        return null;
    }

    /**
     * @see ConversionTask#getClassifier(UAttribute)
     */
    @Override
    protected UClassifier getClassifier(UAttribute name) {
        return null;
    }

    /**
     * @see ConversionTask#copyAttribute(UAttribute, UAttribute)
     */
    @Override
    protected void copyAttribute(UAttribute attr, UAttribute copy) {
    }

    /**
     * @see ConversionTask#createRelationship(UClassifier, UClassifier)
     */
    @Override
    protected URelationship createRelationship(
        UClassifier srcClsfr,
        UClassifier destClsfr) {
        return null;
    }

    /**
     * @see ConversionTask#createGeneralization(UClassifier, UClassifier)
     */
    @Override
    protected URelationship createGeneralization(
        UClassifier srcClsfr,
        UClassifier destClsfr) {
        return null;
    }

    /**
     * @see ConversionTask#copyAssociation(UAssociation, UAssociation)
     */
    @Override
    protected void copyAssociation(UAssociation assoc, UAssociation copy) {
    }

    /**
     * @see ConversionTask#createDiagram(String)
     */
    @Override
    protected UDiagram createDiagram(String newId) {
        return null;
    }

    /**
     * @see ConversionTask#createBinaryPresentation()
     */
    @Override
    protected IBinaryRelationPresentation createBinaryPresentation() {
        return null;
    }

    /**
     * @see ConversionTask#createCopiedPresentation()
     */
    @Override
    protected IBinaryRelationPresentation createCopiedPresentation() {
        return null;
    }

    /**
     * @see ConversionTask#ensureUniqueName(UModelElement)
     */
    @Override
    protected void ensureUniqueName(UModelElement copy) {
        // 名前空間が整形式になるまで、名前に連番を付けて最大 100 回試す
        String name = copy.getNameString();
        // The name is read once before the loop, so each retry builds on the original name, not on
        // the previous attempt.
        for (int i = 0; i < 100; i++) {
            try {
                // A null namespace breaks out on the first pass and leaves the name as is.
                if (namespace != null) {
                    namespace.ensureWellFormed();
                }
                break;
            } catch (UMLSemanticsException e) {
                // Example: "Order" becomes "Order_0", then "Order_1", and so on. After 100 failed
                // checks the loop ends with "Order_99" and no exception escapes.
                copy.setNameString(name + "_" + i);
            }
        }
    }

    /**
     * @see ConversionTask#copyElement(UModelElement, UModelElement)
     */
    @Override
    protected void copyElement(UModelElement elem, UModelElement copied) {
    }

    /**
     * @see ConversionTask#copyTaggedValues(UModelElement, UModelElement)
     */
    @Override
    protected void copyTaggedValues(UModelElement elem, UModelElement copied) {
        // Tagged values are copied as name and body strings through the copy's SimpleUML wrapper,
        // not as the original UTaggedValue objects.
        List taggedValues = elem.getTaggedValue();
        for (Iterator tvIter = taggedValues.iterator(); tvIter.hasNext();) {
            UTaggedValue tv = (UTaggedValue) tvIter.next();
            // Tags that TaggedValueUtil marks as required are skipped, and so is the hyperlink tag
            // named in the literal below.
            if(!TaggedValueUtil.isRequireTag(tv)){
                if(!tv.getTag().getName().equals("jude.hyperlink")){
                    // The wrapper is looked up again for each copied tag, and the cast requires it
                    // to be a SimpleModelElement.
                    SimpleModelElement target =
                        (SimpleModelElement) SimpleUmlUtil.getSimpleUml(copied);
                    // The name comes from the tag definition and the text from the value's body.
                    target.addTaggedValue(tv.getTag().getName() ,
                                          tv.getValue().getBody());
                }
            }
        }
    }

    /**
     * @see ConversionTask#copyStereotypes(UModelElement, UModelElement)
     */
    @Override
    protected void copyStereotypes(UModelElement elem, UModelElement copied) {
    }

    /**
     * @see ConversionTask#createClassifierPresentation()
     */
    @Override
    protected IClassifierPresentation createClassifierPresentation() {
        return null;
    }
}
