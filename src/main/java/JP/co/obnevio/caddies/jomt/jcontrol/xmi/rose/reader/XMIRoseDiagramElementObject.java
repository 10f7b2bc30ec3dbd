package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one DiagramElement read from a Rose XMI file: its id, owning diagram, subject id, tagged
 * values, geometry and style. setGeometry turns a center-based "x,y,width,height" string into a
 * top-left start point plus size. setStyle splits a style string into a kind and a key=value map.
 * XMIRoseDigesterRules fills it through setters named after XML attributes and links it to its
 * diagram.
 */
public class XMIRoseDiagramElementObject {
	
	private XMIRoseDiagramObject diagram = null;
	private String xmiId = null;
	private String geometryStr = null;
	/**
	 * The numeric geometry fields stay 0 until a valid geometry string is set.
	 */
	private double centerX=0;
	private double centerY=0;
	private double width=0;
	private double height=0;
	private double startX=0;
	private double startY=0;
	private String styleString = null;
	private String styleKind = null;
	/**
	 * Stays null unless the style string has more than one comma-separated part.
	 */
	private HashMap styleMap = null;
	
	private String subjectId = null;
	/**
	 * Created in the constructor, so getTaggedValues never returns null.
	 */
	private List taggedValues = null;
	
	/**
	 * コンストラクタ
	 *
	 */
	public XMIRoseDiagramElementObject() {
		taggedValues = new ArrayList();
	}
	
	/**
	 * XMIRoseDiagramObjectを設定する
	 * @param diagram
	 */
	public void setDiagram(XMIRoseDiagramObject diagram) {
		this.diagram = diagram;
	}
	
	/**
	 * xmi.idを設定する
	 * @param xmiId
	 */
	public void setXmiId(String xmiId) {
		this.xmiId = xmiId;
	}

	/**
	 * ジオメトリを設定する。
	 * center.X,center.Y,width,heightをカンマ区切りで
	 * 例）1096,441,118,72
	 * @param geometry
	 */
	public void setGeometry(String geometry) {
		this.geometryStr = geometry;
		
		// Strings of 8 characters or fewer, or without exactly four parts, leave the numbers
		// unchanged. A null string throws NullPointerException, and a non-numeric part throws
		// NumberFormatException.
		if(geometryStr.length() > 8) {
			String[] strlis = geometryStr.split(",");
			if(strlis.length == 4) {
				this.centerX = Double.parseDouble(strlis[0]);
				this.centerY = Double.parseDouble(strlis[1]);
				this.width = Double.parseDouble(strlis[2]);
				this.height = Double.parseDouble(strlis[3]);
				// For "1096,441,118,72": startX = 1096 - 59 = 1037 and startY = 441 - 36 = 405.
				this.startX = centerX - width/2;
				this.startY = centerY - height/2;
			}
		}
	}
	
	/**
	 * スタイル文字列を設定する。
	 * 複数ある場合はカンマ区切りで、先頭要素の「:」より前がスタイルの種類
	 * (「:」が無ければBox)。以降は key=value の組として保持する。
	 * @param style
	 */
	public void setStyle(String style) {
		this.styleString = style;
		
		// An empty string changes neither styleKind nor styleMap.
		if(styleString.length() > 0) {
		
			String[] strlis = styleString.split(",");
			if(strlis.length > 1) {
				// Limit 2 splits at the first ':' only. "K:a=1,b=2" gives kind "K" and map {a=1,
				// b=2}; "a=1,b=2" gives kind "Box" and the same map.
				String[] strlis2 = strlis[0].split(":", 2);
				if(strlis2.length == 2) {
					this.styleKind = strlis2[0];
					strlis[0] = strlis2[1];
				} else {
					this.styleKind = "Box";
					strlis[0] = strlis2[0];
				}
				
				styleMap = new HashMap();

				for(int i=0;i<strlis.length;i++) {
					// Parts that are not exactly key=value, such as "a" or "a=b=c", are skipped.
					// Only the value is trimmed, and a repeated key keeps its last value.
					String[] prop = strlis[i].split("=");
					if(prop.length == 2) {
						prop[1] = prop[1].trim();
						styleMap.put(prop[0],prop[1]);
					}
				}
			} else {
				// With a single part, the whole string becomes the kind and styleMap stays null,
				// so "Box:a=1" yields kind "Box:a=1" and no map.
				this.styleKind = strlis[0];
			}

		}
		
	}
	
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void addTaggedValue(UTaggedValue taggedValue) {
		this.taggedValues.add(taggedValue);
	}
	
	public XMIRoseDiagramObject getDiagram() {
		return diagram;
	}

	public String getXmiId() {
		return xmiId;
	}
	
	public String getGeometryStr() {
		return geometryStr;
	}
	
	public double getStartX() {
		return startX;
	}
	
	public double getStartY() {
		return startY;
	}

	public double getWidth() {
		return width;
	}
	
	public double getHeight() {
		return height;
	}

	public String getStyleKind() {
		return styleKind;
	}
	
	public HashMap getStyleMap() {
		return styleMap;
	}
	
	/**
	 * 指定されたスタイルのvalueを返す
	 * @param key
	 * @return 値。スタイルが未設定ならnull
	 */
	public String getStyleValue(String key) {
		// Null when no map was built, as for a single-part or empty style.
		if(styleMap == null) return null;
		return (String) styleMap.get(key);
	}
	
	public String getSubjectId() {
		return subjectId;
	}

	public List getTaggedValues() {
		return taggedValues;
	}

}
