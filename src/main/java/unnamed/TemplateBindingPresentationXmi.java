/*
 * Converts a template binding link presentation to XMI and back. After the inherited link output,
 * writeSubElements writes the binding's label, if any, inside a
 * "TemplateBindingPresentation.boundInfoPresentation" wrapper. addDigesterRules adds the link
 * rules plus a setBoundInfoPresentation rule for the child of that wrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TemplateBindingPresentation;

import org.xml.sax.SAXException;

public class TemplateBindingPresentationXmi extends LinkPresentationXmiBase {

	public TemplateBindingPresentationXmi() {
	}

	public TemplateBindingPresentationXmi(ITemplateBindingPresentation model) {
		super(model);
		elementName = "TemplateBindingPresentation";
		this.model = model;
	}
	
	private ITemplateBindingPresentation model;


	/**
	 * バインド情報の <code>LabelPresentation</code> を出力します。<br>
	 * @throws SAXException SAXで発生したエラー
	 */
	@Override
	public void writeSubElements() throws SAXException {
		super.writeSubElements();

		// バインド情報
		{
			String localTagName = "boundInfoPresentation";
			ILabelPresentation modelEx = model.getBoundInfoPresentation();

			if (modelEx != null) {
				// This wrapper uses the namespace "org.omg.xmi.namespace.UML", unlike the wrappers
				// in the other handlers here.
				XmiWriter.startElement("org.omg.xmi.namespace.UML", "TemplateBindingPresentation" + "." + localTagName);
				// The label is written with ClassNameRules.writeAsElement under the explicit name
				// "LabelPresentation", not through presentationWriter.
				ClassNameRules.writeAsElement(modelEx, "LabelPresentation");
				XmiWriter.endElement("org.omg.xmi.namespace.UML", "TemplateBindingPresentation" + "." + localTagName);
			}
		}
	}
	

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate("!*/TemplateBindingPresentation",
				TemplateBindingPresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("TemplateBindingPresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("TemplateBindingPresentation");

		// リンクプレゼンテーション
		LinkPresentationXmiBase.addLinkRules("TemplateBindingPresentation");

		// バインド情報に関する規定
		String localTagName = "boundInfoPresentation";
		String data = "TemplateBindingPresentation." + localTagName;
		String tagNameA = data + "/?";
		String tagNameB = "setBoundInfoPresentation";
		String tagNameC = ILabelPresentation.class.getName();
		// Passes that child to setBoundInfoPresentation, typed as ILabelPresentation.
		XmlDigester.addSetNext("!*/" + tagNameA,
				tagNameB, tagNameC);
	}
}
