package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UOperation extends UBehavioralFeature {
	List getPreConditions();

	void addPreCondition(UConstraint constraint);

	List getPostConditions();

	void addPostCondition(UConstraint constraint);

	UConstraint getBodyCondition();

	void setBodyCondition(UConstraint constraint);

	boolean isAbstract();

	void setAbstract(boolean isAbstract);
}
