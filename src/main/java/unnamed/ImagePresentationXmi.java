/*
 * Writes and reads the XMI form of an image presentation. On output, writeSubElements lets the
 * superclass write its children first and then adds one text element,
 * "ImagePresentation.imageData", holding the encoded image. On input, addDigesterRules registers
 * rules for the same element and property names, so the writing and reading sides must change
 * together.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import org.xml.sax.SAXException;

/**
 * ImagePresentationのXMI出力を受け持つクラス。
 */
public class ImagePresentationXmi extends PresentationHandler {
	
	

	/**
	 * イメージデータを出力します。
	 * 
	 * @throws SAXException
	 *             XML の処理に問題が発生した場合。
	 */
	@Override
	public void writeSubElements() throws SAXException {
		super.writeSubElements();
		
		{
			String imageData = JomtUtilities.getImageData(model.getImage().toIcon());
			// When isCommunityEdition() is true, the model's own image is replaced by a fixed
			// bundled icon, so in that mode the user's picture is not saved.
			if (isCommunityEdition()) {
				imageData = JomtUtilities.getImageData(JomtUtilities.getIcon("astah_icon_community.png"));
			}
			String localTagName = "imageData";
			String tagName = "ImagePresentation" + "." + localTagName;
			String namespaceURI = "http://objectclub.esm.co.jp/Jude/namespace/";

			// A null or empty encoding writes no element at all, so nothing is there to fill
			// imageData on load.
			if (imageData != null && !imageData.equals("")) {
				XmiWriter.writeTextElement(namespaceURI, tagName, imageData);
			}
		}
	}


	/**
	 * コンストラクタ。
	 */
	public ImagePresentationXmi() {
	}


	/**
	 * コンストラクタ。
	 * 
	 * @param model
	 *            この XmiHnadler が扱うモデル。
	 */
	public ImagePresentationXmi(IImagePresentation model) {
		super(model);
		elementName = "ImagePresentation";
		this.model = model;
	}
	
	private IImagePresentation model;

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate("!*/ImagePresentation",
				ImagePresentation.class);

		// イメージデータ(ImagePresentation.imageData)に関する規定
		String tagNameA = "imageData";
		// This must match the tag written by writeSubElements. Its text is set as a String into
		// the imageData property.
		String data = "ImagePresentation." + tagNameA;
		XmlDigester.addTextPropertyRule("!*/ImagePresentation/" + data, tagNameA,
				String.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("ImagePresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("ImagePresentation");

		// サイズ設定
		RectPresentationHandler.addSizeRules("ImagePresentation");

		// Activity
		PresentationHandler.addPresentationRules("ImagePresentation");
	}
}
