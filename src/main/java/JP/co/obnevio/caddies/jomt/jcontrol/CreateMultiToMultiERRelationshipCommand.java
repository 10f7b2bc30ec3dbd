/*
 * Creates an ER relationship set up as many-to-many. The base class builds the relationship, and
 * createRelationship then names it with the many-to-many label plus the project's
 * manyToMayRelationshipNum counter and initializes it. configureMultiplicity marks the
 * relationship multi-to-multi and gives its child end the multiplicity 0..*.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

public class CreateMultiToMultiERRelationshipCommand
extends CreateERRelationshipCommand
{

//////////////////////////////////////////////////////////////////////
////
/// override CreateERRelationshipCommand
//
@Override
protected UModelElement createRelationship( EntityStore doc ){
	UModelElement relation = super.createRelationship(doc);
	SimpleERRelationship simple =
		new SimpleERRelationship( doc, (ERRelationship)relation );
	// The post-increment gives each new relationship the next number: a counter of 1 yields suffix
	// 1 and leaves 2.
	simple.setName( AppContext2.getInstance().getString(
                        "er.many_to_many_relationship.label") //$NON-NLS-1$
	                + AppContext.ProjectAccess.getCurrentProject().manyToMayRelationshipNum++);
	// Initialization runs after the name is set, on the same relationship the base method
	// returned.
	initRelationship( simple, (ERRelationship) relation );
	return relation;
}

//////////////////////////////////////////////////////////////////////
////
/// hook method for descendant
/// Manage Multiplicity at Many To Many
//
@Override
protected void configureMultiplicity( ERRelationship r ){
	// The cast assumes the simple wrapper registered for r is a SimpleERRelationship.
	SimpleERRelationship simple =
		(SimpleERRelationship) SimpleUmlUtil.getSimpleUml( r );
	simple.setMultiToMulti();
	simple.setChildEndMultiplicity("0..*"); //$NON-NLS-1$
}

}
