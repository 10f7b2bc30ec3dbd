/*
 * Writes a classifier as an XMI "Class" element; ClassifierWriter does all the output, and only
 * the element name changes.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

public class ClassWriter extends ClassifierWriter {

	private UClassifier classifier;

	/**
	 * コンストラクタ
	 * 
	 * @param classifier
	 */
	public ClassWriter(UClassifier classifier) {
		super(classifier);
		this.classifier = classifier;
		// XMIの要素名
		elementName = "Class";
	}

}
