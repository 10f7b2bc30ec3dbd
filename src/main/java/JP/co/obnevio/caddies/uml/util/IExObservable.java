package JP.co.obnevio.caddies.uml.util;

import java.util.Observer;

/**
 * An observable part of the model: its observers are told of the changes that it marks.
 */
public interface IExObservable {
	void addObserver(Observer o);

	void deleteObserver(Observer o);

	void deleteObservers();

	int countObservers();

	/**
	 * Public here, so any part of the model can mark an element changed.
	 */
	void setChanged();

	boolean hasChanged();

	void notifyObservers();

	void notifyObservers(Object arg);
}
