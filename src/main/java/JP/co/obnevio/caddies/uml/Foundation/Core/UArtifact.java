/*
 * Declares an artifact as a classifier that records which components it implements.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UArtifact extends UClassifier {
	/**
	 * The components that this artifact implements.
	 */
	List getAllImplementationLocations();

	void addImplementationLocation(UComponent component);

	void removeImplementationLocation(UComponent component);
}
