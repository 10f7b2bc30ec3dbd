package JP.co.obnevio.caddies.uml.util;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observable entity of the model. Every change that an element marks with setChanged is recorded
 * in the entity store for undo and handed to the changes propagator, if one is set. The observers
 * are kept here (not in Observable) and are not saved or cloned with the element.
 */
public class ExObservable extends Observable implements IExObservable, Serializable, Cloneable {
	private static final long serialVersionUID = 4270413911416712540L;

	private static Observer changesPropagator = null;

	/**
	 * Transient, so a deserialized element has null here until observerList makes a new list.
	 */
	private transient List observers;

	private transient boolean changed = false;

	/**
	 * Sets the observer that every marked change is handed on to; null stops the propagation.
	 */
	public static void setChangesPropagator(Object propagator) {
		// The argument must be an Observer or null; anything else throws ClassCastException.
		changesPropagator = (Observer) propagator;
	}

	private List observerList() {
		if (observers == null) {
			observers = new ArrayList();
		}
		return observers;
	}

	public synchronized void addObserver(Observer o) {
		if (o == null) {
			throw new NullPointerException();
		}
		// An observer is added only once.
		if (!observerList().contains(o)) {
			observerList().add(o);
		}
	}

	public synchronized void deleteObserver(Observer o) {
		observerList().remove(o);
	}

	public synchronized void deleteObservers() {
		observerList().clear();
	}

	public synchronized int countObservers() {
		return observerList().size();
	}

	/**
	 * The observers in the order they were added.
	 */
	public synchronized List getObservers() {
		return new ArrayList(observerList());
	}

	/**
	 * Marks this element changed and records the change in the entity store, so that the
	 * running transaction can undo it.
	 */
	public void setChanged() {
		synchronized (this) {
			changed = true;
		}
		// The store and the propagator are called without holding this element's lock.
		EntityStore.recordChange(this);
		// Read once, so a concurrent setChangesPropagator(null) cannot null it between the check
		// and the call.
		Observer propagator = changesPropagator;
		if (propagator != null) {
			propagator.update(this, null);
		}
	}

	protected synchronized void clearChanged() {
		changed = false;
	}

	public synchronized boolean hasChanged() {
		return changed;
	}

	public void notifyObservers() {
		notifyObservers(null);
	}

	public void notifyObservers(Object arg) {
		Object[] list;
		synchronized (this) {
			// Nothing is sent unless setChanged was called since the last notification.
			if (!changed) {
				return;
			}
			// Snapshot taken under the lock; observers added or removed during the calls below do
			// not change this round.
			list = observerList().toArray();
			clearChanged();
		}
		// Last added is told first.
		for (int i = list.length - 1; i >= 0; i--) {
			((Observer) list[i]).update(this, arg);
		}
	}

	/**
	 * A shallow copy that has no observers and is not marked changed.
	 */
	public Object clone() {
		try {
			ExObservable cloned = (ExObservable) super.clone();
			// Otherwise the copy would share this element's observer list.
			cloned.observers = null;
			cloned.changed = false;
			return cloned;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
