/*
 * Writes one CSV file per diagram with the position, depth and size of its label presentations.
 * execute sorts the diagrams from ERModelManager with DIAGRAM_ORDER and exports each one between
 * beginUpdate and endUpdate on the selection access. Each file path mirrors the diagram's owning
 * namespaces below outputDirectory and is kept unique through fileNames. Coordinates are scaled
 * down for large diagrams and made relative to a top-left margin.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BaseCommand;

public class ExportPresentationInfoCommand extends BaseCommand {
    /**
     * デフォルトのコンストラクタです。
     */
    public ExportPresentationInfoCommand() {
        // Defaults to the application's export directory. setOutputDirectory replaces it and takes
        // effect only if called before execute.
        outputDirectory = AppContext.getExportDirectory();
    }
    private String outputDirectory;

    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    /**
     * Maps each generated path, without the .csv suffix, to the diagram that owns it. It lives as
     * long as the command instance, so paths stay distinct across all diagrams one execute writes.
     */
    private Map fileNames = new HashMap();

    @Override
    public void execute() {
        AppContext.selectionAccess.beginUpdate();
        List list = ERModelManager.getDiagrams();

        Collections.sort(list, DIAGRAM_ORDER);

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            UDiagram diagram = (UDiagram) iter.next();
            exportDiagram(diagram);
        }
        AppContext.selectionAccess.endUpdate();
    }

    private void exportDiagram(UDiagram diagram) {
        // When prepareFile returns null the diagram is skipped silently. A write failure shows the
        // save-failed dialog and the loop moves on to the next diagram.
        File targetFile = prepareFile(buildFilePath(diagram));
        if (targetFile == null) {
            return;
        }
        try {
            Writer writer = new BufferedWriter(new FileWriter(targetFile));
            writer.write(buildCsv(diagram));
            writer.close();
        } catch (IOException ex) {
            MessageDialogs.showErrorDialog("app", "tell_save_fail.message");
        }
    }

    public String buildCsv(UDiagram diagram) {
         // Bounds cover only visible presentations, icons included. The base is the left and top
         // of the scaled bounds with a margin, so every output coordinate is measured from that
         // corner.
         Rectangle2D diagramBounds = PresentationBoundsUtil.getBoundsWithIcons(PresentationBoundsUtil.filterVisiblePresentations((UPresentation[])diagram.getPresentations().toArray(new UPresentation[0])));
         double scale = getScaleFactor(diagramBounds);
         Rectangle2D scaledBounds = scaleRect(diagramBounds);
         double baseX = PresentationBoundsUtil.getLeftWithMargin(scaledBounds);
         double baseY = PresentationBoundsUtil.getTopWithMargin(scaledBounds);

        StringBuilder text = new StringBuilder();
        for (IUPresentation presentation : (List<IUPresentation>)diagram.getPresentations()) {
            // 隠す必要のあるものは処理しない。
            if (shouldSkip(presentation)) {
                continue;
            }
            ILabelPresentation ilp = (ILabelPresentation)presentation;
            double x = ilp.getLocation().x;
            double y = ilp.getLocation().y;
            double w = ilp.getWidth();
            double h = ilp.getHeight();

            // A scale of -1 means no shrinking and leaves the values as they are. Otherwise
            // location and size are multiplied so they match the scaled bounds the base comes
            // from.
            if (scale > 0) {
            	x *= scale;
            	y *= scale;
            	w *= scale;
            	h *= scale;
            }

            // A row holds presentation id, model id (empty if none), x and y relative to the base,
            // depth, width and height. For example, a 100x40 label at (600, 300) with scale 0.5
            // and base (20, 10) gives 280.0, 140.0, depth, 50.0, 20.0.
            text.append(ilp.getId());
            text.append(",");
            if (ilp.getModel() != null) {
            	text.append(ilp.getModel().getId());
            }
            text.append(",");
            text.append(x - baseX);
            text.append(",");
            text.append(y - baseY);
            text.append(",");
            text.append(ilp.getDepth());
            text.append(",");
            text.append(w);
            text.append(",");
            text.append(h);
            text.append("\n");
        }
        return text.toString();
    }

	/**
	 * Shrinks only when the larger side plus 20 exceeds 1500. Bounds of 2980x1000 give 3000 and a
	 * scale of 1500 / 3000 = 0.5, while 1400x900 gives 1420 and returns -1, meaning no scaling.
	 */
	private double getScaleFactor(Rectangle2D diagramBounds) {
		// 1500を超えたら縮小
        double scale = -1.0;
        double avg = Math.max(diagramBounds.getWidth(), diagramBounds.getHeight());

        if (avg + 20.0 > 1500) {
            scale = 1500.0 / (avg + 20.0);
        }
		return scale;
	}

    /**
     * Returns the bounds unchanged when no scale applies. Otherwise it returns a new rectangle
     * with origin and size multiplied by the same factor buildCsv applies to each presentation.
     */
    protected Rectangle2D scaleRect(Rectangle2D diagramBounds) {
        double scale = getScaleFactor(diagramBounds);
        if (scale > 0) {
            Rectangle2D res = new Rectangle2D.Double(
            		diagramBounds.getX() * scale, diagramBounds.getY() * scale,
            		diagramBounds.getWidth() * scale, diagramBounds.getHeight() * scale);
            return res;
        } else {
            return diagramBounds;
        }
    }

    /**
     * Skips anything that is not a label, and also frames, message CL labels and swimlanes. A mind
     * map topic is skipped too when any ancestor topic, at any height, is folded.
     */
    private boolean shouldSkip(IUPresentation presentation) {
    	// ラベル以外は出力しない。
		if (presentation instanceof ILabelPresentation) {
			// frameとかmessageCLとかは除く
			if(presentation instanceof IFramePresentation || presentation instanceof IMessageCLPresentation
					|| presentation instanceof ISwimlanePresentation) {
				return true;
			}
		} else {
            return true;
		}
        if (presentation instanceof IMMTopicPresentation) {
            // 一つでも折りたたまれたものが親にあれば出力しない。
            IMMTopicPresentation present = (IMMTopicPresentation) presentation;
            IMMTopicPresentation parent = present.getParent();
            while (parent != null) {
                if (parent.isFolded()) {
                    return true;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    /**
     * prepareFile ファイル保存用の準備をする。
     * 
     * @param path
     *            String
     * @return File
     */
    private File prepareFile(String path) {
        // ファイルのパスがnullあれば null
        if (path == null) {
            return null;
        }
        // mkdirs creates every missing folder up the path. If a file sits where the folder should
        // be, null is returned and the caller skips the diagram.
        File targetFile = new File(path);
        File folder = targetFile.getParentFile();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // ディレクトリがファイルなら null
        if (folder.exists() && folder.isFile()) {
            return null;
        }
        return targetFile;
    }

    /**
     * ファイルパスを生成する。<br>
     */
    private String buildFilePath(UDiagram diagram) {
        // Newlines in the diagram's file name become underscores. The folder-and-name path is made
        // unique before .csv is appended, for example out/R/A/B/Diagram.csv.
        String fileName = escapeNewlines(diagram.getFileNameString());
        String path = uniquePath(
        		outputDirectory
                + File.separator
                + getDiagramDirectory(diagram)
                + fileName, diagram);
        return path + ".csv";
    }

    /**
     * Both flags start true. With useNamespaceDirs false, the project model's folder is left out;
     * with stopAtPackage false, the owner lookup climbs to the nearest package.
     */
    private boolean useNamespaceDirs = true;
    private boolean stopAtPackage = true;

    /**
     * Builds the folders of the namespaces above parent, outermost first, stopping at a namespace
     * with no parent. For root R, package A in R and B in A, getDirectoryPath(B) gives R/A/.
     */
    private String getDirectoryPath(UModelElement parent) {
        // 親が無ければ空文字を返す。
        if (parent.getNamespace() == null) {
            return "";
        }

        // モデルを含まない指定 かつ モデルの親がモデルなら空文字を返す。
        if (!useNamespaceDirs
                && parent.getNamespace() == ERModelManager.getProjectModel()) {
            return "";
        }
        String lds = JomtUtilities.getLegalDirectoryName(parent.getNamespace().getNameString());
        return getDirectoryPath(parent.getNamespace()) + lds
                + File.separator;

    }

    /**
     * Appends the owner's own folder to its ancestors' path, so a diagram owned by B above lands
     * in R/A/B/. With useNamespaceDirs false and the project model as owner, the diagram goes
     * straight into the output directory.
     */
    private String getDiagramDirectory(UDiagram diagram) {
        SimpleDiagram simp = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        UModelElement parent = getOwnerPackage(simp);

        // モデルを含まない指定 かつ 検出した親がモデルならフラットな出力先とする。
        if (!useNamespaceDirs && parent == ERModelManager.getProjectModel()) {
            return "";
        }
        // 親のディレクトリに格納される
        String lds = JomtUtilities.getLegalDirectoryName(parent.getNameString());
        return getDirectoryPath(parent) + lds + File.separator;
    }

    private UModelElement getOwnerPackage(SimpleDiagram simp) {
        // With stopAtPackage true the diagram's direct parent is used. A package marked as default
        // schema is replaced by its own namespace, so it gets no folder of its own.
        UModelElement parent = simp.getParent();

        if (!stopAtPackage) {
            // パッケージに達するまで親をたどる。
            while (!(parent instanceof UPackage)) {
                parent = (UModelElement) parent.getNamespace();
            }
        }

        if (parent instanceof UPackage
                && ((SimplePackage) SimpleUmlUtil.getSimpleUml(parent))
                        .isDefaultSchema()) {
            return (UModelElement) parent.getNamespace();
        }
        return parent;
    }

    private String uniquePath(String path, UDiagram diagram) {
        String newPath = path;
        Object existedObject = fileNames.get(newPath);
        int count = 0;
        // A path already held by another diagram gets _0 appended, repeating while the result is
        // still taken: x, then x_0, then x_0_0. The same diagram asking again keeps its earlier
        // path.
        while (existedObject != null && existedObject != diagram) {
            newPath = newPath + "_" + count;
            existedObject = fileNames.get(newPath);
        }
        fileNames.put(newPath, diagram);
        return newPath;
    }

    private String escapeNewlines(String src) {
        // Each line feed becomes an underscore; carriage returns are left in place.
        return src.replaceAll("\n", "_");
    }

    /**
     * Sort order for execute's diagram list; the comparison is defined in DiagramComparator.
     */
    private static final Comparator DIAGRAM_ORDER = new DiagramComparator();

}
