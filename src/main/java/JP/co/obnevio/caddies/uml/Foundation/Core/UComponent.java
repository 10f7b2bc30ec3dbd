package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A classifier that holds resident elements and is deployed on nodes.
 */
public interface UComponent extends UClassifier {
	/**
	 * The element residences in which this component is the container.
	 */
	List getResidentElementResidences();

	void addResidentElementResidence(UElementResidence residence);

	void removeResidentElementResidence(UElementResidence residence);

	/**
	 * The nodes that this component is deployed on, its own and those of its instances.
	 */
	List getAllDeploymentLocations();

	/**
	 * Only the nodes this component was deployed on directly.
	 */
	List getDeploymentLocations();

	void addDeploymentLocation(UNode node);

	void removeDeploymentLocation(UNode node);
}
