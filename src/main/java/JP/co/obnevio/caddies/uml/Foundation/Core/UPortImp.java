package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A port of a classifier; it stands among the classifier's structural features.
 */
public class UPortImp extends UPropertyImp implements UPort {
	private static final long serialVersionUID = 2413905617493044427L;

	/**
	 * These hooks tie a port to its classifier through the classifier's structural features.
	 */
	protected void detachFrom(UClassifier old) {
		old.removeStructuralFeature(this);
	}

	protected void attachTo(UClassifier owner) {
		owner.addStructuralFeature(this);
	}
}
