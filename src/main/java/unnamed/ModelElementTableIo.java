/*
 * Registers the digester rules that rebuild a model element table from XMI, and sets the element
 * name it writes. Writing is inherited from DiagramIo. Reading creates a UModelElementTableImp,
 * copies its id, version, name and diagram type, and turns each styleProperty into a JEntry that
 * is handed to addStyleEntry.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.UModelElementTableImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

public class ModelElementTableIo extends DiagramIo {

	private UModelElementTable table;

	public ModelElementTableIo( UModelElementTable table ) {
		super( table );
		this.table = table;
		elementName = "ModelElementTable";
	}

	public static void registerRules() {
		// add FileRule
		XmlDigester.addObjectCreate(
				"!*/" + "ModelElementTable",
				UModelElementTableImp.class);

		// xmi.id and xmi.idref both feed the id property, so a definition and a reference carry
		// the same identifier.
		XmlDigester.addSetProperties("!*/ModelElementTable", "xmi.id", "id");
		XmlDigester.addSetProperties("!*/ModelElementTable", "xmi.idref", "id");
		XmlDigester.addSetProperties("!*/ModelElementTable", "version", "version");
		XmlDigester.addBeanRule("!*/" + "ModelElementTable",
				        					"name", "name",
		                                    UName.class);
		XmlDigester.addSetProperties("!*/" + "ModelElementTable",
				         						 "typeInfo", "diagramType");

		// A new JEntry is created for each styleProperty, filled with its key and value, and then
		// added to the table.
		XmlDigester.addObjectCreate("!*/ModelElementTable.styleProperty",
						        JEntry.class);
		XmlDigester.addBeanRule("!*/ModelElementTable.styleProperty",
											"key", "key",
		                                    String.class);
	    XmlDigester.addBeanRule("!*/ModelElementTable.styleProperty",
											"value", "value",
											String.class);
		XmlDigester.addSetNext("!*/ModelElementTable.styleProperty",
							        "addStyleEntry",
							        JEntry.class.getName());

	}
}
