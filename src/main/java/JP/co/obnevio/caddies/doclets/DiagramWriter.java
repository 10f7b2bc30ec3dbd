/*
 * Writes one HTML page per diagram, holding the package and diagram names, the diagram's inline
 * comment when comments are enabled, a PNG image of the diagram and a client-side image map over
 * it. The static generate method first fills two static fields, a fresh class index and the
 * directory of the page being written, and only then builds the writer. The map helpers read those
 * statics while the page body is printed, so generate must run before generateDiagramFile for each
 * diagram. Class areas link to the page found by matching the model element's corrected qualified
 * name against the index. Package areas link to a path built from the namespace chain and trimmed
 * against the current directory.
 */
package JP.co.obnevio.caddies.doclets;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationBoundsUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.NameCorrector;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.tools.judedoc.ClassDocImpl;
import JP.co.obnevio.caddies.tools.judedoc.DiagramDoc;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.sun.javadoc.PackageDoc;
import com.sun.tools.doclets.formats.html.ConfigurationImpl;
import com.sun.tools.doclets.formats.html.HtmlDocletWriter;
import com.sun.tools.doclets.internal.toolkit.Configuration;
import com.sun.tools.doclets.internal.toolkit.util.DirectoryManager;
import com.sun.tools.doclets.internal.toolkit.util.DocletAbortException;
import com.sun.tools.doclets.internal.toolkit.util.IndexBuilder;
import com.sun.tools.doclets.internal.toolkit.util.SourcePath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ModelElementChecker;

/**
 * Class to generate the file for each diagram.
 *
 */
public class DiagramWriter extends HtmlDocletWriter {

    /**
     * Set shared by all diagram writers, created by the first one.
     */
    protected static Set registry;

    /**
     * The diagram doc which this file represents.
     */
    protected DiagramDoc diagram;

    /**
     * The directory of the file being generated. Initially an empty string,
     * set by generate.
     */
    private static String currentDirectory = "";

    /**
     * index.
     */
    private static IndexBuilder indexBuilder;

    /**
     * A logger.
     */
    private static final Logger logger =
        LoggerFactory.getLogger(DiagramWriter.class);

    /**
     * Constructor.
     *
     * @param conf
     *            The configuration data for the doclet run.
     * @param path
     *            Directory in which the file will be created.
     * @param filename
     *            Name of the file to be generated.
     * @param diagram
     *            The diagram that the file should document.
     * @throws IOException
     *             Thrown by superclass.
     * @see HtmlDocletWriter#HtmlDocletWriter(ConfigurationImpl,String,String,String)
     */
    public DiagramWriter(final ConfigurationImpl conf, final String path,
                        final String filename, final DiagramDoc diagram)
    throws IOException {
        // The relative path comes from the diagram's package name, so links printed on this page
        // are resolved from the package's own directory.
        super(conf, path, filename, DirectoryManager.getRelativePath(diagram
                                                                     .containingPackage().name()));
        this.diagram = diagram;
        // The static registry is created only by the first writer, and every later writer in the
        // same run shares that set.
        if (registry == null) {
            registry = new HashSet();
        }
    }

    /**
     * Generate the diagram html file.
     *
     * @param configuration
     *            The configuration data for the doclet run.
     * @param diagram
     *            The diagram that the file should represent.
     */
    public static void generate(final ConfigurationImpl configuration,
                                final DiagramDoc diagram) {
        // The index is rebuilt on every call and held in a static field for getClassPathByName.
        // The third argument limits it to classes, which is why members are later cast to
        // ClassDocImpl.
        indexBuilder = new IndexBuilder(configuration, configuration.nodeprecated, true);
        String path = DirectoryManager.getDirectoryPath(diagram
                                                        .containingPackage());
        // This must be set before the page body is printed, because getRelativePackagePath reads
        // it while writing the image map.
        currentDirectory = path;
        String filename = diagram.name() + ".html";
        try {
            DiagramWriter diagramgen = new DiagramWriter(configuration, path,
                                                         filename, diagram);
            diagramgen.generateDiagramFile();
            PackageDoc pkg = diagram.containingPackage();
            diagramgen.close();
        } catch (IOException exc) {
            // Any I/O failure is reported with the file name and then aborts the whole doclet run,
            // not just this diagram.
            configuration.standardmessage.error(
                                                "doclet.exception_encountered",
                                                exc.toString(), filename);
            throw new DocletAbortException();
        }
    }

    /**
     * Generate the body of the diagram file.
     */
    public void generateDiagramFile() {
        PackageDoc pkg = diagram.containingPackage();
        // A diagram with no containing package gets an empty name, so the smaller package line
        // above the title is left out.
        String pkgname = (pkg != null) ? pkg.name() : "";
        String diagramName = diagram.name();
        printHtmlHeader(diagramName, null, false);
        println("<!-- ======== START OF CLASS DATA ======== -->");
        h2();
        if (pkgname.length() > 0) {
            font("-1");
            print(pkgname);
            fontEnd();
            br();
        }
        print(diagramName);
        h2End();
        hr();
        // The inline comment is printed only when comments are not suppressed and the diagram
        // actually has inline tags.
        if (!configuration.nocomment) {
            if (diagram.inlineTags().length > 0) {
                this.printInlineComment(diagram);
            }
        }
        printDiagramImage();
        printBodyHtmlEnd();
    }

    private void printDiagramImage() {
        UDiagram diag = diagram.getDiagram();
        // A diagram with no presentations gets neither an image nor a map.
        if (diag.getPresentations().isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The image is referenced by a path relative to the page, and the usemap name matches the
        // MAP name that printImageMap writes from the same diagram name.
        String diagramFilePath = diag.getNameString() + ".png";
        sb.append("<IMG src=\"")
            .append(diagramFilePath)
            .append("\" usemap=\"#")
            .append(diag.getNameString())
            .append("\"")
            .append("border=\"")
            .append("0\">");
        print(sb.toString());
        printImageMap(diag);
    }

    // Writes an image map with a link area for each class and package shown in the diagram.
    private void printImageMap(UDiagram diag) {
        List presentations = diag.getPresentations();
        List sortedPres = new ArrayList();
        List p1 = new ArrayList();
        List p2 = new ArrayList();
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation present = (IUPresentation) presentations.get(i);
            // Areas are made only for packages and for classifiers that are not use cases, ER
            // entities, requirements or test cases. Packages that own no classifier, excluded or
            // ignored elements, and classifiers with a null or empty name are all dropped.
            if ((present instanceof IPackagePresentation
                    || (present instanceof IClassifierPresentation
                            && !(present instanceof IUseCasePresentation)
                            && !(present instanceof IEREntityPresentation)
                            && !(present instanceof IRequirementPresentation)
                            && !(present instanceof ITestCasePresentation)))
                    && !isPackageWithoutClassifiers(present.getModel())
                    && !ModelElementChecker.isExcludedElement(present.getModel())
                    && !ModelElementChecker.isIgnoredElement(present.getModel())
                    && !(present instanceof IClassifierPresentation
                            && (present.getName() == null
                                || present.getName().equals("")))) {
                // Every presentation that passes the filter is cast to IRectPresentation, so only
                // rectangular presentations may reach this point.
                int index = findInsertIndex(sortedPres,
                            (IRectPresentation) present);
                if (index == -1) {
                    if (present instanceof IPackagePresentation) {
                        p2.add(present);
                    } else {
                        p1.add(present);
                    }
                } else {
                    if (present instanceof IPackagePresentation) {
                        p2.add(index, present);
                    } else {
                        p1.add(index, present);
                    }
                }
            }
        }
        // All classifier areas are placed before all package areas. Under the HTML rule that the
        // first matching area wins, a class box drawn inside a package box links to the class.
        sortedPres.addAll(p1);
        sortedPres.addAll(p2);
        // The MAP element is opened and closed only when at least one area will be written.
        if (!sortedPres.isEmpty()) {
            print("<MAP NAME=\"" + diag.getNameString() + "\">");
        }
        // The origin is the margin-adjusted top-left corner of the bounds of all presentations,
        // not only the mapped ones.
        Rectangle2d diagramRect = PresentationUtil
            .getBoundsRect(presentations, true);
        double diagramLeft = PresentationBoundsUtil
            .getLeftWithMargin(diagramRect);
        double diagramTop = PresentationBoundsUtil
            .getTopWithMargin(diagramRect);
        for (int i = 0; i < sortedPres.size(); i++) {
            IRectPresentation present = (IRectPresentation) sortedPres.get(i);
            double presentMinX = present.getMinX();
            double presentMinY = present.getMinY();
            // For example, with minX 120, diagramLeft 100 and width 80.7, x1 is 20 and x2 is 20 +
            // 80 = 100. Widths and heights are truncated, not rounded.
            int x1 = (int) Math.abs(presentMinX - diagramLeft);
            int y1 = (int) Math.abs(presentMinY - diagramTop);
            int x2 = x1 + (int) present.getWidth();
            int y2 = y1 + (int) present.getHeight();
            UModelElement model = present.getModel();
            String path = "";
            if (model instanceof UPackage) {
                path = getRelativePackagePath((UPackage) model);
            } else {
                // A class with no match in the index gets an empty href.
                path = getClassPathByName(getQualifiedName(model));
            }
            StringBuilder sbp = new StringBuilder();
            sbp.append("<area shape=\"rect\" coords=\"")
               .append(x1)
               .append(",")
               .append(y1)
               .append(",")
               .append(x2)
               .append(",")
               .append(y2)
               .append("\" href=\"")
               .append(path)
               .append("\">");
            print(sbp.toString());
        }
        if (!sortedPres.isEmpty()) {
            print("</MAP>");
        }
    }

    /**
     * Strips the leading directory parts of the current page from the package file path, so the
     * link is relative to the page's own directory.
     */
    private String getRelativePackagePath(UPackage pkg) {
        String relPath = "";
        StringBuilder builder = new StringBuilder();
        builder.append(getPackageFilePath(pkg));
        boolean flag = false;
        String path = DiagramWriter.currentDirectory;
        // A single trailing slash is dropped so that the last directory name stays in path for the
        // final check after the loop.
        if (!DiagramWriter.currentDirectory.equals("")
                && DiagramWriter.currentDirectory.lastIndexOf("/")
                        == DiagramWriter.currentDirectory.length() - 1) {
            path = DiagramWriter.currentDirectory.substring(0,
                    DiagramWriter.currentDirectory.length() - 1);
        }
        // Each leading part is removed along with the one separator after it, but only when the
        // builder starts with that part. For example, with currentDirectory "a/b/" and builder
        // "a\b\c\package-summary.html", this loop removes "a\" and leaves path "b".
        while (path.indexOf("/") != -1) {
            flag = true;
            int index = path.indexOf("/");
            String part = path.substring(0, index);
            if (builder.toString().indexOf(part) == 0) {
                builder.delete(0, (part.length() + 1));
            }
            path = path.substring((index + 1), path.length());
        }
        // This handles the last directory name. In the example above, "b\" is removed, leaving
        // "c\package-summary.html".
        if (flag || path.length() > 0) {
            if (builder.toString().indexOf(path) == 0) {
                builder.delete(0, (path.length() + 1));
            }
        }
        relPath = builder.toString();
        return relPath;
    }

    /**
     * Scans every index letter and every class under it. The path is appended for each class whose
     * qualified name equals the corrected name, so no match yields an empty string.
     */
    private String getClassPathByName(String qName) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indexBuilder.elements().length; i++) {
            Character unicode = (Character) indexBuilder.elements()[i];
            List list = indexBuilder.getMemberList(unicode);
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                ClassDocImpl classDoc = (ClassDocImpl) iterator.next();
                String correctedPsName = NameCorrector.correctPsName(qName);
                logger.debug("correctedPsName={} classDoc.name()={} classDoc.qualifiedName()={}",
                             correctedPsName, classDoc.name(), classDoc.qualifiedName());
                if (correctedPsName.equals(classDoc.qualifiedName())) {
                    sb.append(pathString(classDoc.containingPackage(),
                                         classDoc.name() + ".html"));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds a backslash-separated path by walking up the namespaces and prepending the corrected
     * name of each named UPackage. The ER model namespace is passed over without adding its name.
     */
    private String getPackageFilePath(UPackage paramPkg) {
        String relPath = NameCorrector.correctPsName(sanitizeName(paramPkg.getNameString()));
        UModelElement element = paramPkg;
        while (element != null && element.getNamespace() != null) {
            UNamespace pkgNameSpace = element.getNamespace();
            if ((pkgNameSpace == ERModelManager.getERModel())) {
                element = pkgNameSpace;
                continue;
            }
            if ((pkgNameSpace instanceof UPackage)
                    && pkgNameSpace.getNameString().length() > 0) {
                if (relPath.length() > 0) {
                    String pName = NameCorrector.correctPsName(sanitizeName(pkgNameSpace.getNameString()));
                    relPath = pName + "\\" + relPath;
                } else {
                    relPath = NameCorrector.correctPsName(sanitizeName(pkgNameSpace.getNameString()));
                }
            }
            element = pkgNameSpace;
        }
        // With no name collected at all, the result falls back to the sanitized raw name plus
        // ".html". Otherwise the result points to the package-summary page inside the built path.
        if (relPath.equals("")) {
            relPath = sanitizeName(paramPkg.getNameString());
        } else {
            relPath = relPath + "\\" + "package-summary";
        }
        return relPath + ".html";
    }

    /**
     * Only one trailing space is replaced with an underscore: "Foo " becomes "Foo_", while "Foo  "
     * becomes "Foo _".
     */
    private String sanitizeName(final String name) {
        String returnName = name;
        if (returnName.endsWith(" ")) {
            returnName = returnName.substring(0, returnName.length() - 1) + "_";
        }
        return returnName;
    }

    /**
     * Prepends each non-empty namespace name with a dot and skips the ER model namespace. For
     * example, class "C" in package "p" under an unnamed root gives "p.C". The loop ends once an
     * element has no namespace.
     */
    private String getQualifiedName(UModelElement paramModel) {
        String qName = paramModel.getNameString();
        UModelElement element = paramModel;
        while (element != null) {
            UNamespace pkgNameSpace = element.getNamespace();
            if (pkgNameSpace == ERModelManager.getERModel()) {
                element = pkgNameSpace;
                continue;
            }
            if (pkgNameSpace != null) {
                if (pkgNameSpace.getNameString().length() > 0) {
                    if (qName.length() > 0) {
                        qName = pkgNameSpace.getNameString() + "." + qName;
                    } else {
                        qName = pkgNameSpace.getNameString();
                    }
                }
            }
            element = pkgNameSpace;
        }
        return qName;
    }

    /**
     * Returns true only for a package none of whose owned elements, as returned by
     * getAllOwnedElements, is a UClassifier. Any element that is not a package returns false.
     */
    private boolean isPackageWithoutClassifiers(UModelElement model) {
        if (!(model instanceof UPackage)) {
            return false;
        }
        List owndElements = ((UPackage) model).getAllOwnedElements();
        for (int i = 0; i < owndElements.size(); i++) {
            if (owndElements.get(i) instanceof UClassifier) {
                return false;
            }
        }
        return true;
    }

    private int findInsertIndex(final List pres, final IRectPresentation present) {
        int idx = -1;
        int depth = present.getDepth();
        for (int j = 0; j > pres.size(); j++) {
            IRectPresentation prsnt = (IRectPresentation) pres.get(j);
            if (prsnt.getDepth() > depth) {
                idx = j;
                break;
            }
        }
        return idx;
    }

    /**
     * Get the source path for the given package doc class.
     *
     * @param configuration
     *            Configuration from which this class should operate.
     * @param pd
     *            Package doc instance.
     * @return Return the source path for the given package doc class.
     */
    protected static String getSourcePath(final Configuration configuration,
                                          final PackageDoc pd) {
        // The source directory for the package ends with the package path. Cutting at the first
        // place that path occurs yields the source root: for dirPath "a/b" and directory
        // "/src/a/b", the result is "/src/".
        try {
            String dirPath = DirectoryManager.getDirectoryPath(pd);
            String filename = new SourcePath(configuration.sourcepath)
                              .getDirectory(dirPath) + "/";
            return filename.substring(0, filename.indexOf(dirPath));
        } catch (Exception e) {
        }
        // Any exception while finding the directory leads here, so callers get an empty string.
        return "";
    }

}
