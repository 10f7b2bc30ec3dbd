package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A template parameter that stands for a classifier.
 */
public class UClassifierTemplateParameterImp extends UTemplateParameterImp
	implements UClassifierTemplateParameter {
	private static final long serialVersionUID = 4907134650260939331L;

	public UClassifier getOwnedParameteredElement() {
		// Throws ClassCastException if the owned element set is not a classifier.
		return (UClassifier) super.getOwnedParameteredElement();
	}
}
