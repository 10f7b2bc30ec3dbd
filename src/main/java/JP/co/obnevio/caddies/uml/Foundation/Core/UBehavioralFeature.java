/*
 * Declares a feature that has parameters and a query flag.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UBehavioralFeature extends UFeature {
	List getParameters();

	void addParameter(UParameter parameter);

	void removeParameter(UParameter parameter);

	boolean isQuery();

	void setQuery(boolean query);
}
