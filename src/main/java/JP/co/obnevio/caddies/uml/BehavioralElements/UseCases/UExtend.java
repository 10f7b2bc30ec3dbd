/*
 * Declares a relationship from a base use case to an extension use case, both readable and
 * replaceable.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

public interface UExtend extends URelationship {
	UUseCase getBase();

	void setBase(UUseCase base);

	UUseCase getExtension();

	void setExtension(UUseCase extension);
}
