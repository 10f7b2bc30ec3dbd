/*
 * Declares an extension point that belongs to a use case, which callers can read and replace.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface UExtensionPoint extends UModelElement {
	UUseCase getUseCase();

	void setUseCase(UUseCase useCase);
}
