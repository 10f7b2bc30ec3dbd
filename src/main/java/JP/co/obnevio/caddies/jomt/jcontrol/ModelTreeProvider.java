/*
 * Supplies a tree content provider that builds each level of a model tree by scanning every entity
 * in a store. A private marker object stands for the root, whose children are the entities with no
 * namespace; any other node's children are the entities whose namespace is that node. Only
 * entities in the given list, plus packages, are kept, and ER, ER data type and ER domain models
 * and schema packages are left out.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.TreeContentProvider;

public class ModelTreeProvider
    implements TreeContentProvider {

    List excludedElements;

    JomtEntityStore store;

    /**
     * Unique object used as the root node; it is compared by identity, so it can't be mistaken for
     * a model element.
     */
    Object rootMarker = new Object();

    ModelTreeProvider(List excludedElements, JomtEntityStore store) {
        this.excludedElements = excludedElements;
        this.store = store;
    }

    @Override
    public Object getRootNode() {
        return rootMarker;
    }

    @Override
    public boolean isContainer(Object obj) {
        return obj == rootMarker || obj instanceof UPackage;
    }

    @Override
    public boolean isSubsystem(Object obj) {
        return obj instanceof USubsystem;
    }

    @Override
    public List getChildren(Object obj) {
        UNamespace namespace;
        if (obj == rootMarker) {
            namespace = null;
        } else {
            namespace = (UNamespace) obj;
        }

        List child = new ArrayList();
        Iterator it = store.entityIterator();
        while (it.hasNext()) {
            Object element = it.next();
            // リストに含まれる要素とパッケージだけを対象とする
            if (!excludedElements.contains(element) && !(element instanceof UPackage)) {
                continue;
            }
            // Compared by identity; for the root the namespace is null, so only top-level elements
            // pass.
            if ( ((UModelElement) element).getNamespace() != namespace) {
                continue;
            }

            if (element instanceof UModel
                &&
                  (SimpleModel.isERModel((UModel) element)
                || SimpleModel.isERDataTypeModel((UModel) element)
                || SimpleModel.isERDomainModel((UModel) element)))
            {
              continue;
            } else if (element instanceof UPackage) {
              // Packages whose simple UML wrapper reports a schema are dropped; the cast assumes
              // every package's wrapper is a SimplePackage.
              if (((SimplePackage) SimpleUmlUtil.getSimpleUml((UPackage) element)).isSchema()){
                continue;
              }
            }
            child.add(element);
        }


        return child;
    }

}
