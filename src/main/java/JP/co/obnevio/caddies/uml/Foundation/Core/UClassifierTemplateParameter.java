/*
 * Narrows a template parameter's owned parametered element to a classifier.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UClassifierTemplateParameter extends UTemplateParameter {
	UClassifier getOwnedParameteredElement();
}
