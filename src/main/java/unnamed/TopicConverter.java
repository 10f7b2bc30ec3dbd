package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import com.fenralia.jude.api.inf.presentation.ITopicPresentation;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gives the mind-map topics of the public API: each topic presentation gets one TopicPresentation
 * until ElementConverter.clear() forgets the converted objects.
 */
public class TopicConverter {
    private static final TopicConverter instance = new TopicConverter();

    public static TopicConverter getInstance() {
        return instance;
    }

    /**
     * Identity keys, so each presentation object gets its own API topic even if two compare equal.
     */
    private final Map<IMMTopicPresentation, ITopicPresentation> topics =
        new IdentityHashMap<IMMTopicPresentation, ITopicPresentation>();

    /** @return the API topic, or null for no topic (the parent of a root topic) */
    public synchronized ITopicPresentation toTopicPresentation(IMMTopicPresentation topic) {
        if (topic == null) {
            return null;
        }
        ITopicPresentation result = topics.get(topic);
        if (result == null) {
            // Made once and cached; later calls return the same object until clear.
            result = new TopicPresentation(topic);
            topics.put(topic, result);
        }
        return result;
    }

    /** @param topics IMMTopicPresentations */
    public List toTopicPresentations(List topics) {
        // A null list gives an empty list; order is kept, and null entries map to null.
        List result = new ArrayList();
        if (topics != null) {
            for (Iterator it = topics.iterator(); it.hasNext();) {
                // Entries must be IMMTopicPresentation or null, else a ClassCastException is
                // thrown.
                result.add(toTopicPresentation((IMMTopicPresentation) it.next()));
            }
        }
        return result;
    }

    synchronized void clear() {
        topics.clear();
    }
}
