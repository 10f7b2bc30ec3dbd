/*
 * Writes a UElementResidence as an XMI "ElementResidence" element or as a reference to one.
 * addAttributes emits its id from idManager plus version, uid, flag and visibility. writeContents
 * adds idref elements for the resident element and its implementation location. releaseId gives
 * the id back to idManager.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 要素配置出力クラスです。<br>
 *
 */
public class ElementResidenceWriter extends ElementWriter {

	private UElementResidence elementResidence;

	/**
	 * コンストラクタです。
	 * @param elementResidence UElementResidence
	 */
	public ElementResidenceWriter(UElementResidence elementResidence) {
		// No model element is passed up to the base class, so every override here reads this field
		// instead.
		this.elementResidence = elementResidence;
		this.elementName = "ElementResidence";
	}
	
    /**
     * 参照として出力します。<br>
     */
    @Override
    public void writeReference() throws SAXException {
        String name = this.elementName;
        writeAsReference(
        		elementResidence,
                name);
    }
    
	/**
	 * 用済みになった識別子を削除します。<br>
	 */
	@Override
	protected void releaseId() {
		// Obtains the id through makeId with the same object that addAttributes uses, then hands
		// it back to idManager.
		String id = idManager.makeId((Object) elementResidence);
		idManager.releaseId(id);
	}

	/**
	 * 属性を追加します。<br>
	 */
	@Override
	protected void addAttributes(AttributesImpl at) {
		// xmi.id
		String id = idManager.makeId((Object) elementResidence);
		xmlWriter.addAttribute(at, "xmi.id", id);
		// version
		int version = elementResidence.getVersion();
		xmlWriter.addAttribute(at, "version", String.valueOf(version));
		// uid
		String uid = elementResidence.getUid();
		// uid is optional, while version and unSolvedFlag are always written.
		if (uid != null) {
			xmlWriter.addAttribute(at, "uid", uid);
		}
		// unSolvedFlag
		boolean isFlag = elementResidence.isUnsolvedFlag();
		xmlWriter.addAttribute(at, "unSolvedFlag", String.valueOf(isFlag));

		// visibility
		UVisibilityKind visibility = elementResidence.getVisibility();
		if (visibility != null) {
			String visibilityStr = visibility.toString();
			// An empty visibility string leaves the attribute out.
			if (visibilityStr.length() > 0) {
				xmlWriter.addAttribute(at, "visibility", visibilityStr);
			}
		}
	}

	/**
	 * 内容を記述します。<br>
	 * resident<br>
	 * implementationLocation<br>
	 *
	 */
	@Override
	public void writeContents() throws SAXException {
		// Unlike AssociationEndWriter, no parent content is written first; only the two reference
		// elements below are written.
		String ns = "org.omg.xmi.namespace.UML";
		String oName = "ElementResidence";
		// resident UModelElement （必須項目）
		UModelElement resident = elementResidence.getResident();
		String tagName = "resident";
		// When the resident is null the element is omitted, even though it is marked as required.
		if (resident != null) {
			xmlWriter.startElement(ns, oName + "." + tagName);
			
			// 識別子
			ReferenceWriter.writeIdRef(resident, "ModelElement");
			xmlWriter.endElement(ns, oName + "." + tagName);
		}

		// implementationLocation UComponent
		UComponent implementationLocation = elementResidence.getContainer();
		tagName = "implementationLocation";
		if (implementationLocation != null) {
			xmlWriter.startElement(ns, oName + "." + tagName);
			// 識別子
			ReferenceWriter.writeIdRef(implementationLocation, "Component");
			xmlWriter.endElement(ns, oName + "." + tagName);
		}
	}
}
