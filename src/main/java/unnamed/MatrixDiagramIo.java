/*
 * Saves and loads a matrix diagram as XMI. After the inherited diagram output, writeSubElements
 * adds the column and row header presentations and then the value cell map. registerRules builds
 * the matching digester rules: it creates a UMatrixDiagramImp, copies the id, version, name and
 * type, and turns styleProperty and cellValueMapProperty elements into JEntry objects passed to
 * addStyleEntry and addCellValueEntry. Header and value cell children are handed to
 * addColumnHeader, addRowHeader and addValueCell.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MatrixDiagramIo extends DiagramIo {
	private UMatrixDiagram diagram;

    public MatrixDiagramIo(UMatrixDiagram content) {
        super(content);
        diagram = content;
        elementName = "MatrixDiagram";
    }

    public static void registerRules() {
        // add FileRule
        XmlDigester.addObjectCreate("!*/" + "MatrixDiagram",
        		UMatrixDiagramImp.class);

        // Both xmi.id and xmi.idref set the same id property, so a full element and a reference
        // carry one identifier.
        XmlDigester.addSetProperties("!*/MatrixDiagram", "xmi.id", "id");
        XmlDigester.addSetProperties("!*/MatrixDiagram", "xmi.idref", "id");
        XmlDigester.addSetProperties("!*/MatrixDiagram", "version", "version");
        XmlDigester.addBeanRule("!*/" + "MatrixDiagram",
							"name", "name",
					        UName.class);
        XmlDigester.addSetProperties("!*/" + "MatrixDiagram",
							 "typeInfo", "diagramType");

        // Each styleProperty becomes a fresh JEntry; the two bean rules fill its key and value,
        // and it is then passed to the diagram's addStyleEntry.
        XmlDigester.addObjectCreate("!*/MatrixDiagram.styleProperty",
						JEntry.class);
        XmlDigester.addBeanRule("!*/MatrixDiagram.styleProperty",
							"key", "key",
						    String.class);
        XmlDigester.addBeanRule("!*/MatrixDiagram.styleProperty",
							"value", "value",
							String.class);
        XmlDigester.addSetNext("!*/MatrixDiagram.styleProperty",
						        "addStyleEntry",
						        JEntry.class.getName());

        // Children matched under columnHeaderCellPss are passed to addColumnHeader as
        // IUPresentation.
        XmlDigester.addSetNext("!*/MatrixDiagram.columnHeaderCellPss/?",
				"addColumnHeader",
				IUPresentation.class.getName());

		XmlDigester.addSetNext("!*/MatrixDiagram.rowHeaderCellPss/?",
				"addRowHeader",
				IUPresentation.class.getName());

        XmlDigester.addObjectCreate("!*/MatrixDiagram.cellValueMapProperty",
						JEntry.class);
        XmlDigester.addBeanRule("!*/MatrixDiagram.cellValueMapProperty",
							"key", "key",
						    String.class);
		XmlDigester.addBeanRule("!*/MatrixDiagram.cellValueMapProperty",
								"value", "value",
								String.class);
        XmlDigester.addSetNext("!*/MatrixDiagram.cellValueMapProperty",
						        "addCellValueEntry",
						        JEntry.class.getName());

        XmlDigester.addSetNext("!*/MatrixDiagram.valueCellMap/?",
				"addValueCell",
				IUPresentation.class.getName());
	}

	@Override
	public void writeSubElements() throws SAXException{
		// Inherited diagram content is written first, so the header and cell elements follow it
		// inside the diagram element.
		super.writeSubElements();
		String classType = "MatrixDiagram";

		String subElementName = "columnHeaderCellPss";
		List subElements = diagram.getColumnHeaders();
		// A null header list skips the element, while an empty list is still passed to
		// writeElements.
		if(subElements != null){
			this.writeElements(subElements,
					"org.omg.xmi.namespace.UML",
					classType,
					subElementName);
		}

		subElementName = "rowHeaderCellPss";
		subElements = diagram.getRowHeaders();
		if(subElements != null){
			this.writeElements(subElements,
					"org.omg.xmi.namespace.UML",
					classType,
					subElementName);
		}

		// The value cell map is written last, after both header lists.
		writeValueCellMap();
	}

	protected void writeValueCellMap() throws SAXException {
		Map map = diagram.getValueCellMap();
		// The map element is emitted only when the map has at least one entry.
		if(map != null && map.size() > 0){
			xmiWriter.startElement("http://xmi.example/namespace/",
					"MatrixDiagram.cellValueMap");
			Set set = map.entrySet();
			Iterator it = set.iterator();
			while(it.hasNext()){
				// Keys are cast to String and values to IUPresentation, so an entry of any other
				// type throws ClassCastException.
				Map.Entry entry = (Map.Entry)it.next();
				String key = (String)entry.getKey();
				IUPresentation pres = (IUPresentation)entry.getValue();
				AttributesImpl attr = new AttributesImpl();
				xmiWriter.addAttribute(attr, "key", key);
				// Only the presentation's id is stored as the value, so the cell is written as a
				// reference: a key k mapped to a presentation with id p7 yields key="k"
				// value="p7".
				xmiWriter.addAttribute(attr, "value", pres.getId());

				xmiWriter.startElement("http://xmi.example/namespace/",
						"MatrixDiagram.cellValueMapProperty", attr);
			}
			xmiWriter.endElement("http://xmi.example/namespace/",
					"MatrixDiagram.cellValueMap");
		}

		String diagramType = "MatrixDiagram";
		String elementType = "valueCellMap";
		// The full value cell presentations are written separately, as ValueCellPresentation
		// elements under valueCellMap.
		List all = diagram.getAllValueCellPss();

		if(all != null){
			writeList(all, "http://xmi.example/namespace/",
						diagramType, elementType, "ValueCellPresentation" );
		}
	}
}
