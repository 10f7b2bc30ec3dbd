package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;

import java.util.List;

/**
 * A subsystem: a package that offers operations of its own.
 */
public interface USubsystem extends UPackage {
	/**
	 * In USubsystemImp this is the live list; change it through add and remove so changes get
	 * marked.
	 */
	List getBehavioralFeatures();

	void addBehavioralFeature(UBehavioralFeature feature);

	void removeBehavioralFeature(UBehavioralFeature feature);
}
