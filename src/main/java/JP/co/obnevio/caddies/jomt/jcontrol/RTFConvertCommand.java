/*
 * Builds a Swing styled document from the mind map's root topic and its floating topics, then
 * writes it as RTF with RTFEditorKit. setDiagram and setOutputFile must be called before execute.
 * Missing input ends with state 1; any failure while building or writing ends with state -1 and an
 * error dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

import unnamed.BaseCommand;

/**
 * マインドマップを RTF 文書に変換してファイルへ書くコマンドです。<br>
 * 中心トピックが表題になり、その下のトピックは深さに応じた見出し（字下げと文字の大きさ）の段落に
 * なります。浮いているトピックは中心トピックの木の後に続きます。
 * 画面のある実行では、書いている間だけ進行のウィンドウを出します（閉じようとしても書き終わるまで閉じません）。
 */
public class RTFConvertCommand extends BaseCommand {

    /** 進行を示すウィンドウ（画面の無い実行では null） */
    ProgressFrame frame;

    private UMindMapDiagram diagram;

    private File outputFile;

    public void setDiagram(UMindMapDiagram diagram) {
        this.diagram = diagram;
    }

    public void setOutputFile(File file) {
        this.outputFile = file;
    }

    @Override
    public void execute() {
        // With no diagram, file or root, nothing is written and no frame is opened.
        if (diagram == null || outputFile == null || diagram.getRoot() == null) {
            setEndState(1);
            return;
        }
        if (!AppContext.isHeadless()) {
            frame = new ProgressFrame(outputFile.getName());
            frame.addWindowListener(new RtfWindowClosingListener(this));
            frame.setVisible(true);
        }
        try {
            DefaultStyledDocument doc = new DefaultStyledDocument();
            appendTopic(doc, diagram.getRoot(), 0);
            for (Iterator i = diagram.getFloatingTopics().iterator(); i.hasNext();) {
                // Floating topics start at depth 1, so each one is sized, bolded and indented like
                // a child of the root (18 points, bold, indent 18).
                appendTopic(doc, (IMMTopicPresentation) i.next(), 1);
            }
            OutputStream out = new FileOutputStream(outputFile);
            // The inner finally closes the stream even when the write fails, before the outer
            // catch reports the failure.
            try {
                new RTFEditorKit().write(out, doc, 0, doc.getLength());
            } finally {
                out.close();
            }
        } catch (Exception e) {
            setEndState(-1);
            MessageDialogs.showErrorDialog("app", "tell_impossible_write.message");
        } finally {
            // The frame is released on success and on failure alike; running is cleared before
            // dispose.
            if (frame != null) {
                frame.running = false;
                frame.dispose();
            }
        }
    }

    private void appendTopic(DefaultStyledDocument doc, IMMTopicPresentation topic, int depth)
            throws BadLocationException {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        // The font shrinks by 2 points per level with a floor of 10: depth 0 is 20, depth 2 is 16,
        // and depth 5 and deeper are 10. Only depths 0 and 1 are bold.
        StyleConstants.setFontSize(attrs, Math.max(10, 20 - depth * 2));
        StyleConstants.setBold(attrs, depth < 2);
        SimpleAttributeSet paragraph = new SimpleAttributeSet();
        // The indent grows by 18 points per level, e.g. depth 3 gives 54.
        StyleConstants.setLeftIndent(paragraph, depth * 18f);
        int start = doc.getLength();
        // Newlines become spaces so that each topic stays one paragraph; a null text still gives
        // an empty paragraph.
        String text = topic.getText() == null ? "" : topic.getText().replace('\n', ' ');
        doc.insertString(start, text + "\n", attrs);
        // The length text + 1 also covers the newline just inserted, so only this topic's
        // paragraph gets the indent; false merges the attributes instead of replacing them.
        doc.setParagraphAttributes(start, text.length() + 1, paragraph, false);
        // Children follow their parent depth-first, each one level deeper.
        for (Iterator i = topic.getChildren().iterator(); i.hasNext();) {
            appendTopic(doc, (IMMTopicPresentation) i.next(), depth + 1);
        }
    }

    /** 書いている間だけ出すウィンドウ */
    static class ProgressFrame extends JFrame {
        /**
         * volatile, so isRunningTask called on another thread sees the value set in execute's
         * finally block.
         */
        volatile boolean running = true;

        ProgressFrame(String name) {
            super("RTF");
            getContentPane().add(new JLabel(name));
            pack();
            setLocationRelativeTo(null);
        }

        boolean isRunningTask() {
            return running;
        }
    }
}
