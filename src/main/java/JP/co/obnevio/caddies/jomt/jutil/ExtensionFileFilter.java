/*
 * Filters Swing file-chooser entries by extension: directories always pass, and a file passes when
 * the lowercased text after its last dot is a key in the extension table. The constructors fill
 * the table through addExtension and setDescription, and both of those clear the cached
 * description. getDescription then rebuilds a label such as "Name (.a, b)" on its next call. Two
 * shared instances cover project files and model files with the extension mdl.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
    /**
     * Keys are lowercased extensions and each value is this filter; accept checks only whether a
     * key is present.
     */
    private Hashtable extensionMap = null;
    private String description = null; // Description of this filter. For example: "JPEG and GIF Images"
    /**
     * Label built on demand by getDescription; null means it has to be rebuilt on the next call.
     */
    private String cachedDescription = null;
    private boolean enabled = true;

    /**
     * Drops the first character of the project file extension constant. This line must stay above
     * projectFilter because static fields initialize in textual order. If it were moved below, the
     * value would still be null when that filter is built, and the constructor would add no
     * extension.
     */
    static String projectExtension = Project.FILE_EXTENTION.substring(1);

    /**
     * プロジェクトファイル用フィルタ
     */
    public static final ExtensionFileFilter projectFilter = new ExtensionFileFilter(projectExtension, "Project Files ");

    /**
     * Rose Model Files用フィルタ
     */
    public static final ExtensionFileFilter roseFilter = new ExtensionFileFilter("mdl", " Rose Model Files ");

    public ExtensionFileFilter() {
        extensionMap = new Hashtable();
    }

    /**
     * @param extension   拡張子を示す文字列
     * @param description ファイルの種類を表す文字列
     */
    public ExtensionFileFilter(String extension, String description) {
        this();
        if (extension != null) {
            addExtension(extension);
        }
        if (description != null) {
            setDescription(description);
        }
    }

    /**
     * @param extensions  拡張子を示す文字列の配列
     * @param description ファイルの種類を表す文字列
     */
    public ExtensionFileFilter(String[] extensions, String description) {
        this();
        for (int i = 0; i < extensions.length; i++) {
            addExtension(extensions[i]);
        }
        if (description != null) {
            setDescription(description);
        }
    }

    @Override
    public boolean accept(File f) {
        if (f != null) {
            // Directories are accepted so the user can still move through folders in the chooser.
            if (f.isDirectory()) {
                return true;
            }
            if (getExtension(f) != null && extensionMap.get(getExtension(f)) != null) {
                return true;
            }
        }
        return false;
    }

    public String getExtension(File f) {
        if (f != null) {
            String filename = f.getName();
            int i = filename.lastIndexOf('.');
            // Requires a dot that is neither the first nor the last character. For example
            // "Model.MDL" yields "mdl", while ".profile" and "notes." yield null, so accept
            // rejects them.
            if (i > 0 && i < filename.length() - 1) {
                return filename.substring(i + 1).toLowerCase();
            }
        }
        return null;
    }

    public void addExtension(String extension) {
        if (extensionMap == null) {
            extensionMap = new Hashtable(5);
        }
        // Lowercasing matches what getExtension returns, so "MDL" and "mdl" are one entry, and
        // adding the same extension again only overwrites it.
        extensionMap.put(extension.toLowerCase(), this);
        cachedDescription = null;
    }

    @Override
    public String getDescription() {
        if (cachedDescription == null) {
            // While enabled keeps its initial true value this branch is skipped and the extension
            // list is appended to the description.
            if (description != null && !isEnabled()) {
                cachedDescription = description;
            } else {
                cachedDescription = (description == null ? "(" : description + " (");
                // build the description from the extension list
                Enumeration extensions = extensionMap.keys();
                if (extensions.hasMoreElements()) {
                    // Only the first extension gets a leading dot. With description "Files" and
                    // extensions mdl and xml the label is "Files (.mdl, xml)", in whatever order
                    // the Hashtable yields its keys.
                    cachedDescription += "." + (String) extensions.nextElement();
                    while (extensions.hasMoreElements()) {
                        cachedDescription += ", " + (String) extensions.nextElement();
                    }
                }
                cachedDescription += ")";
            }
        }
        return cachedDescription;
    }

    public void setDescription(String description) {
        this.description = description;
        cachedDescription = null;
    }

    /**
     * @return 設定されているフィルタの値
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the live table, so entries added through it bypass addExtension and do not clear the
     * cached description.
     */
    public Hashtable getExtensionMap() {
        return extensionMap;
    }

    @Override
    public boolean equals(Object filter) {

        if (filter instanceof ExtensionFileFilter) {
            ExtensionFileFilter otherFilter = (ExtensionFileFilter) filter;

            // Filters count as equal when their extension key sets match, their descriptions are
            // both null or equal, and their enabled flags agree.
            if (this.extensionMap != null || otherFilter.extensionMap == null) {
                if (this.extensionMap == null || otherFilter.extensionMap != null) {
                    if (this.extensionMap.keySet().equals(otherFilter.extensionMap.keySet())) {
                        if (this.description != null || otherFilter.description == null) {
                            if (this.description == null || this.description.equals(otherFilter.description)) {
                                if (enabled != otherFilter.enabled) {
                                    return false;
                                }
                                return true;
                            }
                        }

                    }
                }
            }

        }
        return false;
    }
}
