package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;
import java.util.Map;

/**
 * A use case, with its extension points and its include and extend relations at both ends.
 */
public interface UUseCase extends UClassifier {
	/**
	 * The extension points owned by this use case; each one points back to it.
	 */
	List getExtensionPoints();

	void addExtensionPoint(UExtensionPoint point);

	void removeExtensionPoint(UExtensionPoint point);

	/**
	 * The includes in which this use case is the base.
	 */
	List getInclude();

	void addInclude(UInclude include);

	void removeInclude(UInclude include);

	/**
	 * The includes in which this use case is the addition.
	 */
	List getAdditionInvs();

	void addAdditionInv(UInclude include);

	void removeAdditionInv(UInclude include);

	/**
	 * Drops this use case from every include that has it as the addition. With none, nothing
	 * changes.
	 */
	void removeAllAdditionInvs();

	/**
	 * The extends in which this use case is the extension.
	 */
	List getExtend();

	void addExtend(UExtend extend);

	void removeExtend(UExtend extend);

	/**
	 * The extends in which this use case is the base.
	 */
	List getExtendBaseInv();

	void addExtendBaseInv(UExtend extend);

	void removeExtendBaseInv(UExtend extend);

	/**
	 * The styles of the use case description sheet (such as its print settings).
	 */
	Map getStyleMap();

	/**
	 * Null for a key that has no style.
	 */
	String getStyleMapFromKey(String key);

	/**
	 * Replaces any value already stored under the key.
	 */
	void addStyleMap(String key, String value);

	void removeStyleMap(String key);
}
