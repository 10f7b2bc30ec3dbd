package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one Diagram read from a Rose XMI file. XMIRoseDigesterRules fills its attribute strings
 * through these setters, adds each element with addDiagramElement and adds tagged values to its
 * own list. Both lists are made in the constructor, so they are never null, and the getters return
 * those same lists.
 */
public class XMIRoseDiagramObject {
	private String xmiId = null;
	private String name = null;
	private String toolName = null;
	private String diagramType = null;
	private String style = null;
	private String ownerId = null;
	private String version = null;
	
	/**
	 * Elements are kept in the order they are added; nothing checks for duplicates.
	 */
	private List diagramElements = null;
	private List taggedValues = null;
	
	/**
	 * コンストラクタ
	 *
	 */
	public XMIRoseDiagramObject() {
		diagramElements = new ArrayList();
		taggedValues = new ArrayList();
	}
	
	/**
	 * xmi.idを設定する
	 * @param xmiId
	 */
	public void setXmiId(String xmiId) {
		this.xmiId = xmiId;
	}
	
	/**
	 * 名前を設定する
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * ツール名を設定する
	 * @param toolName
	 */
	public void setToolName(String toolName) {
		this.toolName = toolName;
	}
	
	/**
	 * ダイアグラムタイプを設定する
	 * @param diagramType
	 */
	public void setDiagramType(String diagramType) {
		this.diagramType = diagramType;
	}

	/**
	 * スタイル文字列を設定する
	 * @param style
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * オーナーを設定する
	 * @param owner
	 */
	public void setOwnerId(String owner) {
		this.ownerId = owner;
	}
	
	/**
	 * バージョンを設定する
	 * @param version
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * XMIRoseDiagramElementを追加する
	 * @param diagramElement
	 */
	public void addDiagramElement(XMIRoseDiagramElementObject diagramElement) {
		// Only appends the element; its link back to this diagram is set separately through
		// setDiagram.
		this.diagramElements.add(diagramElement);
	}
	
	/**
	 * TaggedValueを追加する
	 * @param taggedValue
	 */
	public void addTaggedValue(UTaggedValue taggedValue) {
		this.taggedValues.add(taggedValue);
	}
	
	public String getXmiId() {
		return xmiId;
	}
	
	public String getName() {
		return name;
	}
	
	public String getToolName() {
		return toolName;
	}

	public String getDiagramType() {
		return diagramType;
	}
	
	public String getStyle() {
		return style;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getVersion() {
		return version;
	}
	
	/**
	 * @return XMIRoseDiagramElementのリスト
	 */
	public List getDiagramElements() {
		return diagramElements;
	}
	
	/**
	 * Returns the stored list itself, so changes by the caller show here.
	 */
	public List getTaggedValues() {
		return taggedValues;
	}

}
