package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.ExtendedBaseRules;
import org.apache.commons.digester.FactoryCreateRule;

/**
 * Rules of the XMI reader: the extended patterns ("!*&#47;Name" anywhere, "Name/?" any child) of
 * {@link ExtendedBaseRules}, with the object creating rules of an element first, so that the
 * object of an element is on the stack before the other rules of that element run, and its
 * linking rules end before it is popped, whatever order the rules were registered in.
 */
public class ProjectRules extends ExtendedBaseRules {

    @Override
    public List match(String namespaceURI, String pattern) {
        // Two passes keep the matched order within each group: creating rules first, then the
        // rest, each as the superclass returned them.
        List matched = super.match(namespaceURI, pattern);
        List ordered = new ArrayList(matched.size());
        for (Object rule : matched) {
            if (creates(rule)) {
                ordered.add(rule);
            }
        }
        for (Object rule : matched) {
            if (!creates(rule)) {
                ordered.add(rule);
            }
        }
        return ordered;
    }

    private static boolean creates(Object rule) {
        // Only these two rule types count as creating; any other rule is ordered after them.
        return rule instanceof ObjectCreateRule || rule instanceof FactoryCreateRule;
    }
}
