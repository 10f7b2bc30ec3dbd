/*
 * Builds the UML association for a relation drawn between two classifiers. createModelElement
 * resolves each end from an explicit element or from the model behind its presentation. It reuses
 * the target model if that is already an association; otherwise it creates a new association and
 * configures both ends from the fields set beforehand. An end whose classifier needs a partner has
 * its presentation swapped for a partner with notation type 1. The relation presentation is then
 * bound to the final end presentations. The setters only take effect if they are called before
 * createModelElement.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import java.util.Iterator;

public class CreateAssociationCommand extends CreateRelationCommand {

    private String firstNavigableType = "";
    private String secondNavigableType = "";
    private UAggregationKind firstAggregation = UAggregationKind.NONE;
    private UAggregationKind secondAggregation = UAggregationKind.NONE;
    private String firstEndName = null;
    private String secondEndName = null;

    @Override
    public UModelElement createModelElement(EntityStore p) {
        // Index 0 holds the source and index 1 the target, which matches getConnection(0) and
        // getConnection(1) below, so every "first" field applies to the source end.
        UClassifier[] cs = new UClassifier[2];
        if(sourceElement != null) {
            cs[0] = (UClassifier) sourceElement;
        } else {
            cs[0] = (UClassifier) sourcePresentation.getModel();
        }
        if(targetElement != null) {
            cs[1] = (UClassifier) targetElement;
        } else {
            cs[1] = (UClassifier) targetPresentation.getModel();
        }
        UAssociation a = null;
        UModelElement target = getTargetModel();
        // When an existing association is reused, the navigable types, aggregations and names held
        // in the fields are not applied to it.
        if(target != null && target instanceof UAssociation) {
            a = (UAssociation) target;
        } else {
            SimpleAssociation assoc = new SimpleAssociation(p);
            a = assoc.createAssociation(cs);
            SimpleAssociationEnd firstEnd = new SimpleAssociationEnd(p, a.getConnection(0));
            firstEnd.setNavigableType(firstNavigableType);
            firstEnd.setAggregation(firstAggregation);
            // A null end name leaves whatever name createAssociation gave the end; navigable type
            // and aggregation are always applied, defaulting to "" and NONE.
            if (firstEndName != null) {
                firstEnd.setName(firstEndName);
            }
            SimpleAssociationEnd secondEnd = new SimpleAssociationEnd(p, a.getConnection(1));
            secondEnd.setNavigableType(secondNavigableType);
            secondEnd.setAggregation(secondAggregation);
            if (secondEndName != null) {
                secondEnd.setName(secondEndName);
            }
            if (name != null) {
                assoc.setName(name);
            }
        }
        // The partner test uses the model classifier, but the swap acts on the presentation, so it
        // still runs when an existing association was reused.
        if (DependencyUtil.isPartnerRequired(cs[0])
                && sourcePresentation instanceof IClassifierPresentation) {
            replaceWithPartner((IClassifierPresentation) sourcePresentation);
            ((IClassifierPresentation) sourcePresentation).changeEndPointForIF();
        }
        if (DependencyUtil.isPartnerRequired(cs[1])
                && targetPresentation instanceof IClassifierPresentation) {
            replaceWithPartner((IClassifierPresentation) targetPresentation);
            ((IClassifierPresentation) targetPresentation).changeEndPointForIF();
        }
        // This must follow the swaps so that the relation connects to the replacement
        // presentations rather than the originals.
        relationPresentation.setSourcePresentation(sourcePresentation);
        relationPresentation.setTargetPresentation(targetPresentation);
        return a;
    }

    /**
     * Replaces the given end presentation with its first partner whose notation type is 1.
     */
    private void replaceWithPartner(IClassifierPresentation presentation) {
        // Only the first partner with notation type 1 is used; if none matches, the field keeps
        // its old value. Identity against sourcePresentation decides which field is overwritten.
        for(Iterator ite = presentation.getPartner().iterator();ite.hasNext();) {
            IClassifierPresentation current = (IClassifierPresentation) ite.next();
            if(current.getNotationType() == 1) {
                if (presentation == sourcePresentation) {
                    sourcePresentation = current;
                } else {
                    targetPresentation = current;
                }
                break;
            }
        }
    }

    public void setFirstNavigableType(String aType) {
        firstNavigableType = aType;
    }

    public void setSecondNavigableType(String aType) {
        secondNavigableType = aType;
    }

    public void setFirstAggregation(UAggregationKind aKind) {
        firstAggregation = aKind;
    }

    public void setSecondAggregation(UAggregationKind aKind) {
        secondAggregation = aKind;
    }

    public void setFirstEndName(String name) {
        firstEndName = name;
    }

    public void setSecondEndName(String name) {
        secondEndName = name;
    }
}
