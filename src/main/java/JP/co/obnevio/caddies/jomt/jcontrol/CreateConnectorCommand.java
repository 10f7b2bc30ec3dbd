/*
 * Builds a UML connector model element between two connectable elements as the model step of a
 * relation-creating command. createModelElement returns a preset existing element if one is set.
 * Otherwise it takes the two ends from setEndpoints, or from the models of the source and target
 * presentations, works out the owning classifier, and passes ends, classifier and the
 * association-end list from setEnds to SimpleConnector. The owner comes from the connected port or
 * property presentation through resolveClassifier, from the opposite association end through
 * findOppositeType, or from the first end's namespace. setEndpoints, setEnds and setExisting only
 * take effect if called before createModelElement.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * コネクタの生成コントロールクラスです。
 */
public class CreateConnectorCommand extends CreateRelationCommand {

    /**
     * コネクタ生成に用いる関連端のリストです。
     */
    private List ends = new ArrayList(2);

    /**
     * 明示的に指定された両端の要素です。
     */
    private UConnectableElement[] endpoints = new UConnectableElement[2];

    /*
     * 設定されていれば、新たに生成せずにこのモデル要素を返す。
     */
    private UModelElement existing;

    /**
     * ModelElementのインスタンスを生成して返します。 <br>
     * 
     * @param store
     *            EntityStore
     * @return UModelElement
     */
    @Override
    public UModelElement createModelElement(final EntityStore store) {

        // With an existing element set, no connector is built, and endpoints, presentations and
        // name are all ignored.
        if (this.getExisting() != null) { return this.existing; }

        // Explicit endpoints are used only when both are non-null; if only one was set, both ends
        // come from the presentations' models instead.
        UConnectableElement[] eds = new UConnectableElement[2];
        // If endpoint elements were explicitly specified, then use it.
        if (this.endpoints[0] != null && this.endpoints[1] != null) {
            eds[0] = endpoints[0];
            eds[1] = endpoints[1];
        }
        // Otherwise, terminate to model element under presentation.
        else {
            // Both presentation models are cast to UConnectableElement, so a presentation whose
            // model is not connectable makes this throw ClassCastException.
            eds[0] = (UConnectableElement) this.sourcePresentation.getModel();
            eds[1] = (UConnectableElement) this.targetPresentation.getModel();
        }

        SimpleConnector conn = new SimpleConnector(store);

        // namespace stays null when the first end is a property with no source presentation that
        // is neither an association end nor a port with ends given; createConnector then receives
        // null.
        UClassifier namespace = null;
        if (eds[0] instanceof UProperty) {
            // A source presentation wins even when endpoints were set explicitly, so the container
            // is read from the diagram side rather than from the end element.
            if (this.sourcePresentation != null) {
                namespace = resolveClassifier((IUPresentation) this.sourcePresentation);
            } else if (eds[0] instanceof UAssociationEnd) {
                namespace = findOppositeType((UAssociationEnd) eds[0], namespace);
            } else if (eds[0] instanceof UPort) {
                // For a port, the first entry of ends is cast to UAssociationEnd; an empty list
                // leaves namespace null.
                if (this.ends.size() > 0) {
                    namespace = findOppositeType((UAssociationEnd) this.ends.get(0), namespace);
                }
            }
        } else { // Otherwise, use the namespace of the first end.
            namespace = (UClassifier) eds[0].getNamespace();
        }

        // Create connector
        UConnector created = conn.createConnector(namespace, eds, this.ends);

        // The name is applied after creation, so a null name keeps whatever name createConnector
        // gave.
        if (this.name != null) {
            created.setNameString(this.name);
        }
        return created;
    }

    /**
     * 
     * @param end AssociationEnd
     * @param namespace Classifier to be resolved.
     * @return UClassifier
     */
    private UClassifier findOppositeType(UAssociationEnd end, UClassifier namespace) {

        // Visits every connection of the end's association and keeps the type of the last
        // association end not equal to end. For a binary association this is the other end's type;
        // if no other end exists, the passed-in namespace comes back unchanged.
        for (Object peer : end.getAssociation().getConnections()) {
            if (peer instanceof UAssociationEnd && !peer.equals(end)) {
                namespace = ((UAssociationEnd) peer).getType();
            }
        }
        return namespace;
    }

    /*
     * コネクタが接続するプロパティまたはポート・プレゼンテーションを基に、プロパティの容器（＝クラス分類子）を
     * 解決、取得する。
     */
    private UClassifier resolveClassifier(IUPresentation presentation) {

        // A port on a part yields the model of that part's container; any other port yields the
        // model of its first server; a non-port presentation must have a UProperty model, whose
        // owner is returned.
        UClassifier namespace;

        if (presentation instanceof IPortPresentation) {

            // isPartPort has just checked that server 0 is an IPartPresentation, so that cast
            // holds on this branch.
            if (isPartPort((IRectPresentation) presentation)) namespace = (UClassifier) ((IPartPresentation) presentation
                    .getServer(0)).getContainer().getModel();
            else namespace = (UClassifier) presentation.getServer(0).getModel();
        }
        else {
            namespace = ((UProperty) presentation.getModel()).getOwner();
        }

        return namespace;
    }

    /**
     * 接続点配列を設定します。 <br>
     * 
     * @param lst
     *            接続点配列
     */
    public void setEnds(List lst) {
        // The list is stored by reference, so changes the caller makes before createModelElement
        // runs are seen there.
        this.ends = lst;
    }

    /*
     * コネクタが接続するポートが、パート・ポートか否か調べる
     */
    private boolean isPartPort(IRectPresentation presentation) {

        // Only a port presentation whose first server is a part presentation counts; every other
        // presentation gives false.
        if (presentation instanceof IPortPresentation) {
            return presentation.getServer(0) instanceof IPartPresentation;
        }

        return false;
    }

    /*
     * Sets the elements of both ends explicitly.
     */
    public void setEndpoints(UConnectableElement source, UConnectableElement target) {
        // Both values must be non-null for createModelElement to use them rather than the
        // presentations.
        this.endpoints[0] = source;
        this.endpoints[1] = target;
    }

    @Override
    public UModelElement getExisting() {
        return existing;
    }


    @Override
    public void setExisting(UModelElement existing) {
        // A non-null value makes createModelElement return it instead of creating a connector.
        this.existing = existing;
    }
}
