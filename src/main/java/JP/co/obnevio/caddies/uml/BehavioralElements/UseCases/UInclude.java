/*
 * Declares an include relation that ties a base use case to an addition use case.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

public interface UInclude extends URelationship {
	UUseCase getBase();

	void setBase(UUseCase base);

	UUseCase getAddition();

	void setAddition(UUseCase addition);
}
