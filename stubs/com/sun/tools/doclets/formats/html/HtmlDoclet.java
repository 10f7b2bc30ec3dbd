/*
 * Stand-in for the old standard doclet's com.sun.tools.doclets.formats.html.HtmlDoclet (JDK 6/7
 * tools.jar, served by no registry). A plain writer of the pages that its subclasses ask for: the
 * overview and class lists, a summary and a frame page per package, and a page per class.
 */
package com.sun.tools.doclets.formats.html;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.ThrowsTag;
import com.sun.javadoc.Type;
import com.sun.tools.doclets.internal.toolkit.util.ClassTree;
import com.sun.tools.doclets.internal.toolkit.util.DirectoryManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The HTML doclet. */
public class HtmlDoclet {

    /** The run. */
    public ConfigurationImpl configuration = ConfigurationImpl.getInstance();

    private static final Comparator<Doc> BY_NAME = Comparator.comparing(Doc::name);

    /**
     * The pages that do not belong to one package: stylesheet.css, overview-frame.html,
     * overview-summary.html, allclasses-frame.html and allclasses-noframe.html.
     */
    protected void generateOtherFiles(RootDoc root, ClassTree classtree) throws Exception {
        // This stub writes only a six-rule stylesheet, the two overview pages and the two class
        // lists. The standard doclet's generateOtherFiles also writes pages such as index.html,
        // overview-tree.html, help-doc.html and package-list.
        HtmlDocletWriter css = new HtmlDocletWriter(configuration, "stylesheet.css");
        css.println("body { background-color: #FFFFFF; color: #000000 }");
        css.println(".TableHeadingColor { background: #CCCCFF }");
        css.println(".TableRowColor { background: #FFFFFF }");
        css.println(".FrameTitleFont { font-size: 100%; font-family: Helvetica, Arial, sans-serif }");
        css.println(".FrameHeadingFont { font-size: 90%; font-family: Helvetica, Arial, sans-serif }");
        css.println(".FrameItemFont { font-size: 90%; font-family: Helvetica, Arial, sans-serif }");
        css.close();

        PackageDoc[] packages = sortedPackages(root);
        HtmlDocletWriter w = new HtmlDocletWriter(configuration, "overview-frame.html");
        w.printHtmlHeader(configuration.getText("doclet.Overview"), null, false);
        w.println(w.getHyperLink("allclasses-frame.html", "", configuration.getText("doclet.All_Classes"),
                true, "FrameItemFont", "", "packageFrame"));
        w.br();
        for (PackageDoc pd : packages) {
            w.println(w.getHyperLink(w.pathString(pd, "package-frame.html"), "", packageName(pd),
                    false, "FrameItemFont", "", "packageFrame"));
            w.br();
        }
        w.printBodyHtmlEnd();
        w.close();

        w = new HtmlDocletWriter(configuration, "overview-summary.html");
        w.printHtmlHeader(configuration.getText("doclet.Overview"), null, true);
        if (configuration.doctitle.length() > 0) {
            w.println("<H1>" + configuration.doctitle + "</H1>");
        }
        w.println("<TABLE BORDER=\"1\" WIDTH=\"100%\" SUMMARY=\"\">");
        w.println("<TR CLASS=\"TableHeadingColor\"><TH ALIGN=\"left\" COLSPAN=\"2\">"
                + configuration.getText("doclet.Package") + "</TH></TR>");
        for (PackageDoc pd : packages) {
            w.println("<TR CLASS=\"TableRowColor\"><TD WIDTH=\"20%\"><B>"
                    + w.getHyperLink(w.pathString(pd, "package-summary.html"), "", packageName(pd),
                            false, "", "", "")
                    + "</B></TD><TD>" + w.commentTagsToString(pd.firstSentenceTags()) + "</TD></TR>");
        }
        w.println("</TABLE>");
        w.printBodyHtmlEnd();
        w.close();

        writeClassList(root, "allclasses-frame.html", "classFrame");
        writeClassList(root, "allclasses-noframe.html", "");
    }

    private void writeClassList(RootDoc root, String filename, String target) throws IOException {
        HtmlDocletWriter w = new HtmlDocletWriter(configuration, filename);
        w.printHtmlHeader(configuration.getText("doclet.All_Classes"), null, false);
        w.fontSizeStyle("+1", "FrameHeadingFont");
        w.bold(configuration.getText("doclet.All_Classes"));
        w.fontEnd();
        w.br();
        w.table();
        w.tr();
        w.tdNowrap();
        w.fontStyle("FrameItemFont");
        for (ClassDoc cd : documented(root.classes())) {
            String label = cd.isInterface() ? "<I>" + cd.name() + "</I>" : cd.name();
            w.print(w.getHyperLink(w.pathString(cd.containingPackage(), cd.name() + ".html"), "",
                    label, false, "", "", target));
            w.br();
        }
        w.fontEnd();
        w.tdEnd();
        w.trEnd();
        w.tableEnd();
        w.printBodyHtmlEnd();
        w.close();
    }

    /**
     * Per package: package-frame.html with its classes for the lower left frame, and
     * package-summary.html with their first sentences.
     */
    protected void generatePackageFiles(ClassTree classtree) throws Exception {
        // Each package here gets a single name-sorted class list in both pages. The standard
        // doclet groups package-frame.html and package-summary.html into interfaces, classes,
        // enums, exceptions and errors, and also writes package-tree.html for each package.
        for (PackageDoc pd : sortedPackages(configuration.root)) {
            String dir = DirectoryManager.getDirectoryPath(pd);
            String back = DirectoryManager.getRelativePath(pd.name());
            ClassDoc[] classes = documented(pd.allClasses());

            HtmlDocletWriter w = new HtmlDocletWriter(configuration, dir, "package-frame.html", back);
            w.printHtmlHeader(packageName(pd), null, false);
            w.fontSizeStyle("+1", "FrameTitleFont");
            w.print(w.getHyperLink("package-summary.html", "", packageName(pd), false, "", "", "classFrame"));
            w.fontEnd();
            w.br();
            w.fontStyle("FrameItemFont");
            for (ClassDoc cd : classes) {
                w.print(w.getHyperLink(cd.name() + ".html", "", cd.name(), false, "", "", "classFrame"));
                w.br();
            }
            w.fontEnd();
            w.printBodyHtmlEnd();
            w.close();

            w = new HtmlDocletWriter(configuration, dir, "package-summary.html", back);
            w.printHtmlHeader(packageName(pd), null, true);
            w.h2();
            w.print(configuration.getText("doclet.Package") + " " + packageName(pd));
            w.h2End();
            if (!configuration.nocomment) {
                w.printInlineComment(pd);
            }
            w.println("<TABLE BORDER=\"1\" WIDTH=\"100%\" SUMMARY=\"\">");
            for (ClassDoc cd : classes) {
                w.println("<TR CLASS=\"TableRowColor\"><TD WIDTH=\"15%\"><B>"
                        + w.getHyperLink(cd.name() + ".html", "", cd.name(), false, "", "", "")
                        + "</B></TD><TD>" + w.commentTagsToString(cd.firstSentenceTags()) + "</TD></TR>");
            }
            w.println("</TABLE>");
            w.printBodyHtmlEnd();
            w.close();
        }
    }

    /**
     * A page per documented class, in the directory of its package: its name, hierarchy, comment
     * and the summaries of its fields, constructors and methods.
     */
    protected void generateClassFiles(RootDoc root, ClassTree classtree) {
        for (ClassDoc cd : documented(root.classes())) {
            try {
                writeClassPage(cd, classtree);
            } catch (IOException e) {
                configuration.standardmessage.error("doclet.exception_encountered", e.toString(),
                        cd.name() + ".html");
            }
        }
    }

    /**
     * This stub's class page holds only the heading, hierarchy, interface and subclass lists,
     * declaration, comment and summary tables. The standard doclet's class pages also carry
     * navigation bars, nested-class and inherited-member summaries, and detail sections for
     * fields, constructors and methods.
     */
    private void writeClassPage(ClassDoc cd, ClassTree classtree) throws IOException {
        PackageDoc pd = cd.containingPackage();
        HtmlDocletWriter w = new HtmlDocletWriter(configuration, DirectoryManager.getDirectoryPath(pd),
                cd.name() + ".html", DirectoryManager.getRelativePath(pd == null ? "" : pd.name()));
        String kind = configuration.getText(cd.isInterface() ? "doclet.Interface"
                : cd.isEnum() ? "doclet.Enum" : "doclet.Class");
        w.printHtmlHeader(cd.name(), null, true);
        w.println("<!-- ======== START OF CLASS DATA ======== -->");
        w.h2();
        if (pd != null && pd.name().length() > 0) {
            w.font("-1");
            w.print(pd.name());
            w.fontEnd();
            w.br();
        }
        w.print(kind + " " + cd.name());
        w.h2End();

        List<ClassDoc> chain = new ArrayList<>();
        for (ClassDoc c = cd; c != null && chain.size() < 64; c = c.superclass()) {
            chain.add(0, c);
        }
        if (chain.size() > 1) {
            w.println("<PRE>");
            for (int i = 0; i < chain.size(); i++) {
                String name = i + 1 < chain.size() ? link(w, chain.get(i)) : "<B>" + cd.qualifiedName() + "</B>";
                w.println(" ".repeat(i * 2) + (i > 0 ? "extended by " : "") + name);
            }
            w.println("</PRE>");
        }
        printClassList(w, "doclet.All_Implemented_Interfaces", Arrays.asList(cd.interfaces()));
        printClassList(w, "doclet.Subclasses", classtree.subs(cd));
        printClassList(w, "doclet.Implementing_Classes", classtree.implementingclasses(cd));
        w.hr();
        StringBuilder decl = new StringBuilder(cd.modifiers());
        decl.append(decl.length() > 0 ? " " : "").append(cd.isInterface() ? "interface" : cd.isEnum() ? "enum" : "class")
            .append(" <B>").append(cd.name()).append("</B>");
        if (cd.superclass() != null && !cd.isInterface()) {
            decl.append("<DT>extends ").append(link(w, cd.superclass()));
        }
        w.println("<DL><DT>" + decl + "</DL>");
        if (!configuration.nocomment) {
            w.println("<P>");
            w.printInlineComment(cd);
            w.println("</P>");
        }
        w.hr();

        printSummary(w, "doclet.Enum_Constant_Summary", cd.enumConstants());
        printSummary(w, "doclet.Field_Summary", cd.fields());
        printSummary(w, "doclet.Constructor_Summary", cd.constructors());
        printSummary(w, "doclet.Method_Summary", cd.methods());
        w.println("<!-- ========= END OF CLASS DATA ========= -->");
        w.printBodyHtmlEnd();
        w.close();
    }

    private void printClassList(HtmlDocletWriter w, String key, List<ClassDoc> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (ClassDoc c : list) {
            sb.append(sb.length() > 0 ? ", " : "").append(link(w, c));
        }
        w.println("<DL><DT><B>" + configuration.getText(key) + "</B><DD>" + sb + "</DD></DL>");
    }

    private void printSummary(HtmlDocletWriter w, String key, Doc[] members) {
        List<Doc> shown = new ArrayList<>();
        for (Doc d : members == null ? new Doc[0] : members) {
            if (configuration.isGeneratedDoc(d)) {
                shown.add(d);
            }
        }
        if (shown.isEmpty()) {
            return;
        }
        shown.sort(BY_NAME);
        w.println("<TABLE BORDER=\"1\" WIDTH=\"100%\" SUMMARY=\"\">");
        w.println("<TR CLASS=\"TableHeadingColor\"><TH ALIGN=\"left\" COLSPAN=\"2\"><B>"
                + configuration.getText(key) + "</B></TH></TR>");
        for (Doc d : shown) {
            StringBuilder left = new StringBuilder();
            StringBuilder right = new StringBuilder("<B>" + d.name() + "</B>");
            if (d instanceof FieldDoc) {
                FieldDoc f = (FieldDoc) d;
                left.append(f.modifiers()).append(' ').append(typeLink(w, f.type()));
            } else if (d instanceof ExecutableMemberDoc) {
                ExecutableMemberDoc m = (ExecutableMemberDoc) d;
                left.append(m.modifiers());
                if (m instanceof MethodDoc) {
                    left.append(' ').append(typeLink(w, ((MethodDoc) m).returnType()));
                }
                right.append('(');
                Parameter[] ps = m.parameters();
                for (int i = 0; i < ps.length; i++) {
                    right.append(i > 0 ? ", " : "").append(typeLink(w, ps[i].type()))
                         .append(' ').append(ps[i].name());
                }
                right.append(')');
            }
            if (!configuration.nocomment) {
                right.append("<BR>&nbsp;").append(w.commentTagsToString(d.inlineTags()));
                if (d instanceof ExecutableMemberDoc) {
                    ExecutableMemberDoc m = (ExecutableMemberDoc) d;
                    for (ParamTag pt : m.paramTags()) {
                        right.append("<BR>&nbsp;<CODE>").append(pt.parameterName()).append("</CODE> - ")
                             .append(pt.parameterComment());
                    }
                    for (ThrowsTag tt : m.throwsTags()) {
                        right.append("<BR>&nbsp;<CODE>").append(tt.exceptionName()).append("</CODE> - ")
                             .append(tt.exceptionComment());
                    }
                }
            }
            w.println("<TR CLASS=\"TableRowColor\"><TD ALIGN=\"right\" VALIGN=\"top\" WIDTH=\"1%\"><CODE>"
                    + left.toString().trim() + "</CODE></TD><TD><CODE>" + right + "</CODE></TD></TR>");
        }
        w.println("</TABLE>");
        w.println("&nbsp;");
    }

    private String typeLink(HtmlDocletWriter w, Type t) {
        if (t == null) {
            return "";
        }
        ClassDoc cd = t.asClassDoc();
        if (cd != null && t.asTypeVariable() == null && cd.isIncluded()) {
            return link(w, cd) + t.dimension();
        }
        return HtmlDocletWriter.escape(t.typeName()) + t.dimension();
    }

    private String link(HtmlDocletWriter w, ClassDoc cd) {
        if (cd.isIncluded() && configuration.isGeneratedDoc(cd)) {
            return w.getHyperLink(w.pathString(cd.containingPackage(), cd.name() + ".html"), "",
                    cd.name(), false, "", "", "");
        }
        return cd.qualifiedName();
    }

    private ClassDoc[] documented(ClassDoc[] classes) {
        List<ClassDoc> list = new ArrayList<>();
        for (ClassDoc cd : classes) {
            if (cd.isIncluded() && configuration.isGeneratedDoc(cd)) {
                list.add(cd);
            }
        }
        list.sort(BY_NAME);
        return list.toArray(new ClassDoc[0]);
    }

    private PackageDoc[] sortedPackages(RootDoc root) {
        PackageDoc[] packages = root.specifiedPackages().clone();
        Arrays.sort(packages, BY_NAME);
        return packages;
    }

    private static String packageName(PackageDoc pd) {
        return pd.name().length() == 0 ? "&lt;Unnamed&gt;" : pd.name();
    }
}
