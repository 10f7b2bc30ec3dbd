/*
 * Serializes a UML association end as an XMI "AssociationEnd" element through the inherited
 * xmlWriter. addAttributes takes the parent's attributes first, then adds the kind values,
 * ordering, navigability and the type id. writeContents emits the parent's content first, then
 * nested elements for the initial value, type, multiplicity, association and specifications, and
 * for qualifiers when exportQualifiers is on. The end's type is written twice: once as a "type"
 * attribute holding its id and once as a nested idref element.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 関連端の出力クラス。<br>
 *
 */
public class AssociationEndWriter extends ModelElementWriter {

    /**
     * The same object handed to super, kept with its association-end type so the getters below can
     * be called without casts.
     */
    private UAssociationEnd associationEnd;

    /**
     * コンストラクタ。
     *
     * @param associationEnd
     *            関連端
     */
    public AssociationEndWriter(UAssociationEnd associationEnd) {
        super(associationEnd);
        this.associationEnd = associationEnd;
        // Assigned after super(...) returns, so it replaces any element name the base constructor
        // may have set.
        this.elementName = "AssociationEnd";
    }

    /*
     * (非 Javadoc)
     *
     * @see unnamed.ModelElementWriter#addAttributes(org.xml.sax.helpers.AttributesImpl)
     */
    @Override
    protected void addAttributes(AttributesImpl at) {
        // 親クラスの属性を先に追加
        super.addAttributes(at);
        // aggregation
        UAggregationKind ag = associationEnd.getAggregation();
        if (ag != null) {
            // An empty string from the kind's toString leaves the attribute out instead of writing
            // an empty value.
            if (ag.toString().length() > 0) {
                xmlWriter.addAttribute(at, "aggregation", ag.toString());
            }
        }
        // changeability
        UChangeableKind ch = associationEnd.getChangeable();
        if (ch != null) {
            String chStr = ch.toString();
            if (chStr.length() > 0) {
                // Rewrites the kind's own string for output only, e.g. "none" becomes
                // "changeable".
                chStr = changeabilityName(chStr);
                xmlWriter.addAttribute(at, "changeability", chStr);
            }
        }
        // targetScope, //
        UScopeKind targetScope = associationEnd.getTargetScope();
        if (targetScope != null) {
            String targetScopeStr = targetScope.toString();
            if (targetScopeStr.length() > 0) {
                xmlWriter.addAttribute(at, "targetScope", targetScopeStr);
            }
        }
        // ordering, //
        String ordering = "ordered";
        // Ordering is always written and comes from the boolean: true gives "ordered", false gives
        // "unordered".
        if (!associationEnd.isOrdered()) {
            ordering = "unordered";
        }
        xmlWriter.addAttribute(at, "ordering", ordering);
        // navigableType, //
        String navigableType = associationEnd.getNavigableType();
        xmlWriter.addAttribute(at, "navigableType", navigableType);
        // isNavigable, //
        String isNavigableStr = String.valueOf(associationEnd.isNavigable());
        xmlWriter.addAttribute(at, "isNavigable", isNavigableStr);
        // referenced elements
        UClassifier assocEndType = associationEnd.getType();
        // Only the type's id goes into the attribute; the same type is also written as a nested
        // reference in writeContents.
        if (assocEndType != null) {
            String assocEndTypeStr = assocEndType.getId();
            xmlWriter.addAttribute(at, "type", assocEndTypeStr);
        }

    }

    /*
     * (非 Javadoc)
     *
     * @see unnamed.ModelElementWriter#writeContents()
     */
    @Override
    public void writeContents() throws SAXException {
        // The parent's content comes before these elements, which follow in a fixed order.
        super.writeContents();
        String ns = "org.omg.xmi.namespace.UML";
        String oName = "AssociationEnd";
        // initialValue
        UExpression initVal = associationEnd.getInitialValue();
        // The initialValue element appears only when the expression, its body holder and the body
        // text are all non-null and the text is non-empty, so an empty expression produces no
        // wrapper element.
        if (initVal != null) {
            if (initVal.getBody() != null) {
                String body = initVal.getBody().getBody();
                if (body != null) {
                    if (!body.equals("")) {
                        xmlWriter.startElement(ns, oName + "." + "initialValue");
                        ExpressionWriter.write(initVal);
                        xmlWriter.endElement(ns, oName + "." + "initialValue");
                    }
                }
            }
        }

        // type
        UClassifier type = associationEnd.getType();
        if (type != null) {
            xmlWriter.startElement(ns, oName + "." + "type");
            // 識別子のみ出力する。
            ReferenceWriter.writeIdRef(type, "Classifier");
            xmlWriter.endElement(ns, oName + "." + "type");
        }

		// multiplicity
        MultiplicityWriter.write(ns, oName, associationEnd
                .getMultiplicity());

        // association
        UAssociation association = associationEnd.getAssociation();
        if (association != null) {
            xmlWriter.startElement(ns, oName + "." + "association");
            // 識別子のみ出力する。
            ReferenceWriter.writeIdRef(association, "Association");
            xmlWriter.endElement(ns, oName + "." + "association");
        }

        // Specifications
        List specifications = associationEnd.getSpecifications();
        if (specifications != null) {
        	String tagName = "specification";
        	writeReferenceList(
                    specifications, ns, oName, tagName);
        }

        // Qualifiers
        List qualifiers = associationEnd.getQualifiers();
        if (qualifiers != null) {
            // A null list or a cleared exportQualifiers flag skips qualifiers entirely; qualifiers
            // are written as owned elements, not as references like the specifications.
            if (exportQualifiers) {
                String tagName = "qualifier";
            	writeOwnedElements(qualifiers,
                        ns, oName, tagName);
            }
        }
    }

    /**
     * changeabilityに含まれる 'none'を'changeable'に変更 'addonly'を'addOnly'に変更<br>
     * Changeableクラスのtostringメソッドの文字列表現を変更せずにxmi出力の値のみ変更する。
     *
     * @param beforeVal
     * @return String 出力する文字列
     */
    private String changeabilityName(String beforeVal) {
        // Only the exact lower-case strings "none" and "addonly" are mapped; any other value,
        // including differently cased ones, is returned unchanged.
        if (beforeVal.equals("none"))
            return "changeable";
        if (beforeVal.equals("addonly"))
            return "addOnly";
        return beforeVal;

    }

}
