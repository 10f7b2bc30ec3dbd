/*
 * Declares a comment with a text body and a list of the model elements it annotates.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UComment extends UModelElement {
	String getBody();

	void setBody(String body);

	List getAnnotatedElement();

	void addAnnotatedElement(UModelElement element);

	void removeAnnotatedElement(UModelElement element);
}
