package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import javax.swing.JFrame;

/**
 * The conversion dialog for topics dropped on empty space of an ER diagram: the kinds an ER
 * diagram offers (entities, notes, texts).
 */
public class TopicConversionDialog extends ConvertToUmlDialog {

    private static final long serialVersionUID = 1L;

    public TopicConversionDialog(JFrame frame, List topics) {
        // The diagram type given to ConvertToUmlDialog is always the ER diagram here.
        super(frame, topics, "ER Diagram");
    }
}
