/*
 * Orders diagrams by a path built from their namespace names joined with "::", and by the text of
 * their ids when two paths are equal.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

/**
 * 図を、所属する名前空間のパスと名前の順に並べます。パスと名前が同じなら ID の順です。
 */
public class DiagramComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        UDiagram d1 = (UDiagram) o1;
        UDiagram d2 = (UDiagram) o2;
        int result = pathOf(d1).compareTo(pathOf(d2));
        if (result == 0) {
            // Ids are compared as text, so an id "10" sorts before "9".
            result = String.valueOf(d1.getId()).compareTo(String.valueOf(d2.getId()));
        }
        return result;
    }

    private static String pathOf(UModelElement element) {
        // Example: diagram D in package P under model M gives the path "M::P::D"; a null name
        // appears as "null".
        StringBuilder path = new StringBuilder(String.valueOf(element.getNameString()));
        for (UModelElement ns = element.getNamespace(); ns != null; ns = ns.getNamespace()) {
            path.insert(0, ns.getNameString() + "::");
        }
        return path.toString();
    }
}
