/*
 * For each partition, removes the state vertices in its contents and the sub-partitions in its
 * subgroups that are no longer in the store. The returned count adds up the removals from both
 * lists across all partitions.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * パーティション（スイムレーン）の中身のうち、ストアに無い要素への参照を外すコマンドです。
 */
public class CorrectSwimlaneCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UPartition.class).iterator(); i.hasNext();) {
            UPartition partition = (UPartition) i.next();
            // Both lists are copied before walking, so that removeContent and removeSubGroup can
            // edit the originals safely during the loop.
            for (Iterator j = new ArrayList(partition.getContents()).iterator(); j.hasNext();) {
                UStateVertex vertex = (UStateVertex) j.next();
                if (!exists(doc, vertex)) {
                    partition.removeContent(vertex);
                    count++;
                }
            }
            for (Iterator j = new ArrayList(partition.getSubGroup()).iterator(); j.hasNext();) {
                UPartition sub = (UPartition) j.next();
                if (!exists(doc, sub)) {
                    partition.removeSubGroup(sub);
                    count++;
                }
            }
        }
        return count;
    }
}
