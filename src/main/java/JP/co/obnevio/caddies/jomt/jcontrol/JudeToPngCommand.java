/*
 * Renders diagrams into image files. execute picks the targets, asks before overwriting, and
 * passes each diagram to exportDiagram, which draws it through a fresh DiagramView onto an
 * in-memory image or EMF graphics. The file goes to buildFilePath, which mirrors the namespace
 * nesting as folders. The target is an explicit list if one was set, otherwise all diagrams for
 * "multi" or headless runs, otherwise the open diagram. Files actually written are collected for
 * callers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CoordinateConverterFactory;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewCanvas;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.CoordinateConverter;
import unnamed.EmfGraphics;
import unnamed.ImageGraphicsAdapter;

/**
 * 図を画像ファイル（png, jpg, emf）に書き出すコマンドです。<br>
 * 引数 "multi" か setDiagrams で図を指定すると、それらの図（指定がなければプロジェクトのすべての図）を、
 * 出力先ディレクトリの下の名前空間ごとのフォルダに書き出します。それ以外では、いま開いている図を
 * 書き出します。コマンドラインの -image とドキュメント生成が使います。
 */
public class JudeToPngCommand extends BaseCommand {

    private static final Logger logger = LoggerFactory.getLogger(JudeToPngCommand.class);

    /** 図の周りの余白（モデル座標） */
    private static final double MARGIN = 10.0;

    /** 書き出す図（null なら引数に従う） */
    private List diagrams;

    /** すべての図を書き出すかどうか */
    private boolean multi = false;

    /**
     * The default directory is read once, when the command is created.
     */
    private String outputDirectory = AppContext.getExportDirectory();

    /** 解像度（dpi）。72 で等倍 */
    private double resolution = 72.0;

    /** png, jpg, emf */
    private String imageType = "png";

    /**
     * Only asked in interactive, non-batch runs (see execute).
     */
    private boolean confirmOverwrite = true;

    /**
     * Batch mode suppresses both the overwrite question and the error dialog.
     */
    private boolean batchMode = false;

    /** 他の OS で書き出すときにフォントの大きさを合わせるかどうか */
    private boolean resizeFont = false;

    /** 書き出したファイル */
    private final List<File> writtenFiles = new ArrayList<File>();

    @Override
    public void setArgumentString(String argument) {
        // Any other argument, null included, turns multi off again.
        multi = "multi".equals(argument);
    }

    public void setDiagrams(List list) {
        diagrams = list;
    }

    public void setOutputDirectory(String directory) {
        outputDirectory = directory;
    }

    public void setResolution(double dpi) {
        resolution = dpi;
    }

    public void setImageType(String type) {
        // The type must not be null. "jpeg" is kept as given, and the file path and format code
        // map it to "jpg".
        imageType = type.toLowerCase();
    }

    public void setConfirmOverwrite(boolean flag) {
        confirmOverwrite = flag;
    }

    public void setBatchMode(boolean flag) {
        batchMode = flag;
    }

    public void setResizeFont(boolean flag) {
        resizeFont = flag;
    }

    public List<File> getWrittenFiles() {
        return writtenFiles;
    }

    @Override
    public void execute() {
        List targets = collectTargets();
        for (Iterator i = targets.iterator(); i.hasNext();) {
            UDiagram diagram = (UDiagram) i.next();
            File file = new File(buildFilePath(diagram));
            // Answering anything but YES skips this diagram only; the loop goes on with the rest.
            if (file.exists() && confirmOverwrite && interactive && !batchMode
                    && MessageDialogs.getMessageStatusWithArg("app", "ask_overwrite_file.message",
                            file.getName()) != JOptionPane.YES_OPTION) {
                continue;
            }
            try {
                // A false result, such as a diagram with no visible elements, leaves the file out
                // of writtenFiles.
                if (exportDiagram(diagram, file)) {
                    writtenFiles.add(file);
                }
            } catch (IOException e) {
                logger.error("error has occurred.", e);
                // A failed diagram sets end state 1, but the remaining diagrams are still
                // exported.
                setEndState(1);
                if (interactive && !batchMode) {
                    MessageDialogs.showErrorDialog("app", "tell_save_fail.message");
                }
            }
        }
    }

    private List collectTargets() {
        // An explicit list takes priority over both the argument and headless mode.
        if (diagrams != null) {
            return diagrams;
        }
        // Without a screen there is no open diagram, so every diagram is exported, in
        // DiagramComparator order.
        if (multi || AppContext.isHeadless()) {
            List all = new ArrayList(ERModelManager.getDiagrams());
            Collections.sort(all, new DiagramComparator());
            return all;
        }
        List current = new ArrayList();
        // With no open diagram the list stays empty and nothing is written.
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            current.add(view.getDiagram());
        }
        return current;
    }

    /**
     * 図を一枚の画像に描いて書き出します。見える要素のない図は書き出しません。
     *
     * @return 書き出した場合 true
     */
    protected boolean exportDiagram(UDiagram diagram, File file) throws IOException {
        UPresentation[] presentations = PresentationBoundsUtil.filterVisiblePresentations(
                (UPresentation[]) diagram.getPresentations().toArray(new UPresentation[0]));
        if (presentations.length == 0) {
            return false;
        }
        // The bounds include icons so that they are not clipped. scaleBounds is a hook that
        // returns the bounds unchanged here.
        Rectangle2D bounds = scaleBounds(PresentationBoundsUtil.getBoundsWithIcons(presentations));
        // Example: at 144 dpi the zoom is 2.0. Bounds 300 wide become 320 with margins, which
        // gives ceil(640) = 640 pixels.
        double zoom = resolution / 72.0;
        double x = bounds.getX() - MARGIN;
        double y = bounds.getY() - MARGIN;
        double width = bounds.getWidth() + MARGIN * 2;
        double height = bounds.getHeight() + MARGIN * 2;
        int pixelWidth = (int) Math.ceil(width * zoom);
        int pixelHeight = (int) Math.ceil(height * zoom);

        // For EMF the drawing goes to vector graphics, and no bitmap is created.
        EmfGraphics emf = "emf".equals(imageType) ? new EmfGraphics(new Rectangle(0, 0, pixelWidth, pixelHeight),
                AppContext.ViewList.getString("emf.font.sequence")) : null;
        BufferedImage image = emf != null ? null : new BufferedImage(pixelWidth, pixelHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = emf != null ? emf : image.createGraphics();
        try {
            // The background is painted white first, because the RGB bitmap starts black.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, pixelWidth, pixelHeight);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (resizeFont) {
                g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g.setFont(g.getFont().deriveFont(Font.PLAIN));
            }
            CoordinateConverter converter = createThumbnailRect(x, y, width, height, zoom);
            // A temporary view built only for drawing. It needs AppContext.viewManager for its
            // options, so that must be non-null even in headless runs.
            DiagramView view = new DiagramView(new DiagramViewInfo(diagram, converter),
                    AppContext.viewManager.getContext().getOptions());
            ViewCanvas canvas = view.getContext().getCanvas();
            // The area drawn, in the diagram's coordinates: the picture seen through the converter
            // (a thumbnail's converter undoes its shrinking)
            canvas.draw(new ImageGraphicsAdapter(g), converter, new Rectangle2d(converter.getOriginX(),
                    converter.getOriginY(), pixelWidth / converter.getScale(), pixelHeight / converter.getScale()));
        } finally {
            g.dispose();
        }
        File folder = file.getParentFile();
        // The namespace folders from buildFilePath are created here. A failed mkdirs surfaces as
        // an IOException when the file is written.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        if (emf != null) {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(emf.getOutputStream().toByteArray());
            } finally {
                out.close();
            }
            return true;
        }
        // Any type other than jpg or jpeg is written as PNG.
        String format = "jpg".equals(imageType) || "jpeg".equals(imageType) ? "jpg" : "png";
        // ImageIO returns false when it has no writer for the format, and the file is then not
        // counted as written.
        return ImageIO.write(image, format, file);
    }

    /**
     * 描く範囲と倍率から座標変換を作ります。
     */
    protected CoordinateConverter createThumbnailRect(double x, double y, double width, double height,
            double drawnScale) {
        // A subclass can override this to change how the area is mapped to pixels.
        return CoordinateConverterFactory.create(x, y, width, height, drawnScale);
    }

    /**
     * 描く範囲を調整します。そのまま返します。
     */
    protected Rectangle2D scaleBounds(Rectangle2D bounds) {
        return bounds;
    }

    /**
     * 出力先ディレクトリ/名前空間のフォルダ/図の名前.拡張子 を返します。
     */
    private String buildFilePath(UDiagram diagram) {
        StringBuilder path = new StringBuilder();
        // The loop walks outward from the diagram's namespace, inserting each folder at the front.
        // A diagram in b inside a gives "a/b/".
        for (UModelElement ns = diagram.getNamespace(); ns != null; ns = ns.getNamespace()) {
            path.insert(0, JomtUtilities.getLegalDirectoryName(ns.getNameString()) + File.separator);
        }
        // A null name becomes "null", and line breaks become underscores so the name stays on one
        // line.
        String name = String.valueOf(diagram.getNameString()).replaceAll("\n", "_");
        String dir = outputDirectory.endsWith(File.separator) ? outputDirectory : outputDirectory + File.separator;
        // The extension is the image type, except that "jpeg" is shortened to "jpg".
        return dir + path + name + "." + ("jpeg".equals(imageType) ? "jpg" : imageType);
    }
}
