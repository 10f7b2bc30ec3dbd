package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UTemplateBinding extends UElement {
	UTemplateableElement getBoundElement();

	UTemplateSignature getSignature();

	List getParameterSubstitutions();
}
