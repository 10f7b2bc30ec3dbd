/*
 * Implements a comment whose body is stored as its name string, so getBody and setBody read and
 * write the same value as the inherited name. Annotated elements are linked both ways: adding or
 * removing one updates this list and then the element's AnnotatedElementInv side, and remove drops
 * every link before the inherited removal. clone, clearRelations, storeState and restoreState each
 * cover the one list field.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A comment (a note) on model elements; each annotated element keeps it too. Its body is its
 * name.
 */
public class UCommentImp extends UModelElementImp implements UComment {
	private static final long serialVersionUID = -1496786627566102417L;

	private List annotatedElement = new ArrayList();

	public String getBody() {
		return getNameString();
	}

	public void setBody(String body) {
		setNameString(body);
	}

	public List getAnnotatedElement() {
		return annotatedElement;
	}

	public void addAnnotatedElement(UModelElement element) {
		// The contains check makes a repeat add a no-op, so the element is told only once and
		// setChanged fires only on a real change.
		if (!annotatedElement.contains(element)) {
			setChanged();
			annotatedElement.add(element);
			element.addAnnotatedElementInv(this);
		}
	}

	public void removeAnnotatedElement(UModelElement element) {
		if (annotatedElement.contains(element)) {
			setChanged();
			annotatedElement.remove(element);
			element.removeAnnotatedElementInv(this);
		}
	}

	/**
	 * Leaves the annotated elements, then detaches the comment.
	 */
	public void remove() {
		for (Iterator it = copy(annotatedElement).iterator(); it.hasNext();) {
			removeAnnotatedElement((UModelElement) it.next());
		}
		super.remove();
	}

	public Object clone() {
		UCommentImp cloned = (UCommentImp) super.clone();
		cloned.annotatedElement = copy(annotatedElement);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		annotatedElement = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.annotatedElement", annotatedElement);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		annotatedElement = getList(table, "uml.annotatedElement", annotatedElement);
	}
}
