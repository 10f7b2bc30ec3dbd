/*
 * Fills an Excel (HSSF) workbook template with data from the project's ER model and writes it to a
 * file. Template cells hold variable names. Rows are scanned cell by cell: single variables are
 * replaced in place, and list variables repeat the row once per entity, attribute, domain
 * classifier or tagged value. Deeper "each" levels expand further rows and merge the outer cells
 * down over them. Each entity gets its own copy of the entity template sheet, renamed after it.
 * Cells filled with entity names are remembered in cellMap and later turned into HYPERLINK
 * formulas pointing at that entity's sheet, so a list sheet must come before the entity template
 * sheet for its links to appear.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ExportEntityReportDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.contrib.view.SVTableUtils;
import org.apache.poi.hssf.record.formula.Area3DPtg;
import org.apache.poi.hssf.record.formula.Ptg;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.NameUtil;

public class ExportEntityReportCommand extends BaseCommand {

    /**
     * Path of the template workbook to read. It is left empty when a workbook is supplied in book,
     * which loadWorkbook prefers over this path.
     */
    private String inputPath = "";

    /**
     * Destination file. When it is null or empty at export time, it is replaced by the default
     * report file name in the user's home directory.
     */
    private String outputPath = "";

    /**
     * EREntity objects to report, in sheet order. Null makes execute ask for them through the
     * dialog, and an empty list exports nothing.
     */
    private List entities = null;

    /**
     * Classifiers listed on the element list sheet; chooseReport fills it with every ER domain
     * classifier of the project.
     */
    private List elements = null;

    /**
     * Workbook supplied up front or loaded from the bundled template. When non-null it is filled
     * and written instead of reading inputPath, and execute then reports failures by showing the
     * exception itself.
     */
    private HSSFWorkbook book = null;

    // Characters that are not allowed in sheet names
    private static final char[] INVALID_CHARS = new char[] { ':', '/', '\\',
            '?', '*', '[', ']', '\'', '：', '\u00a5', '／', '？', '＊', '［', '］', '‘', '’' };

    /**
     * Maps each EREntity to the set of cells that received its name while list rows were filled;
     * linkEntityCells reads it when that entity's sheet gets its name.
     */
    private Map cellMap = new HashMap();

    /**
     * Entities whose link text had to be shortened to fit the HYPERLINK formula; they are listed
     * in the warning shown before the file is written.
     */
    private Set truncatedEntities = new HashSet();

    /** The template workbook that ships with the program. */
    private static final String TEMPLATE = "/JP/co/obnevio/caddies/jomt/resource/er_report_template.xls";

    private static final Logger LOG = LoggerFactory
        .getLogger(ExportEntityReportCommand.class);

    /**
     * Asks for settings if no entities were set, then exports and optionally opens the file. Both
     * FileNotFoundException and any other exception end in an error dialog rather than
     * propagating.
     */
    @Override
    public void execute() {
        try {
            // Run from the menu nothing is set: the dialog asks for the template (else the one
            // that ships with the program), the entities and the output file.
            if ((this.entities == null) && !chooseReport()) {
                return;
            }
            // Nothing is written unless there is a template path or a preloaded workbook, and at
            // least one entity.
            if ((!(this.inputPath.equals("")) || (this.book != null))
                    && (this.entities != null) && (!this.entities.isEmpty())) {
                exportReport(this.inputPath);
                openExportedFile();
            }
        } catch (FileNotFoundException ex) {
            // FileInputStream and FileOutputStream raise this when the template or the output file
            // cannot be opened.
            MessageDialogs.showErrorMessage("app", "fail_to_export_entity.message");
        } catch (Exception ex) {
            // With a preloaded workbook the exception details are shown; otherwise only the
            // generic failure message appears.
            if (this.book != null) {
                MessageDialogs.showException(ex);
            } else {
                MessageDialogs.showErrorMessage("app", "fail_to_export_entity.message");
            }
        }
    }

    /**
     * Collects the current project's entities and ER domain classifiers, then lets the user pick
     * entities, output file and template. Loads the bundled template when no template path is
     * given. Returns false when the dialog is cancelled, leaving every field untouched.
     */
    private boolean chooseReport() throws IOException {
        List all = new ArrayList();
        List domains = new ArrayList();
        // Entities go to the dialog's choice list; classifiers tagged as ER domains become the
        // element list and are not offered for selection.
        for (Iterator i = AppContext.ProjectAccess.getCurrentProject().doc.getAllEntities().iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof EREntity) {
                all.add(o);
            } else if ((o instanceof UClassifier) && TaggedValueUtil.isErDomain((UClassifier) o)) {
                domains.add(o);
            }
        }
        // The dialog only offers the EREntity objects gathered above.
        ExportEntityReportDialog dialog = new ExportEntityReportDialog(all);
        if (!dialog.showDialog()) {
            return false;
        }
        this.entities = dialog.getEntities();
        this.elements = domains;
        this.outputPath = dialog.getOutputPath();
        this.inputPath = dialog.getTemplatePath();
        // An empty template path selects the template packaged as a class-path resource, read into
        // book so that loadWorkbook uses it.
        if (this.inputPath.equals("")) {
            this.book = new HSSFWorkbook(ExportEntityReportCommand.class.getResourceAsStream(TEMPLATE));
        }
        return true;
    }

    /**
     * Template file read by loadWorkbook, unless a workbook was supplied with setSourceWorkbook.
     */
    public void setInputPath(String path) {
        this.inputPath = path;
    }

    /**
     * Expands every template sheet, resolves the output path, warns about names that do not fit,
     * and writes the workbook. Returns false only when the output file cannot be created.
     */
    private boolean exportReport(String inPath) throws IOException,
            FileNotFoundException {
        boolean exported = false;

        HSSFWorkbook newBook = loadWorkbook(inPath);
        // The sheet count is read again on every pass because duplicateEntitySheets inserts sheets
        // while the loop runs.
        for (int i = 0; i <= newBook.getNumberOfSheets() - 1; ++i) {

            String sheetName = newBook.getSheetName(i);

            if ((AppContext2.eachEntityLogicalNameVar().equals(sheetName))
                    || (AppContext2.eachEntityPhysicalNameVar().equals(sheetName))
                    || (AppContext2.entitySheetTemplateName().equals(sheetName))) {
                // Each entity gets its own copy of this template sheet, inserted directly after
                // it. The returned index points at the next original sheet, so one is taken off
                // before the loop's ++i moves on to it.
                i = duplicateEntitySheets(newBook, i) - 1;
            } else if (AppContext2.entityListSheetTemplateName().equals(sheetName)) {
                fillEntitySheet(newBook, i, sheetName);
            } else if (AppContext2.elementListSheetTemplateName().equals(sheetName)) {
                fillElementSheet(newBook, i, sheetName);
            }
        }

        // An empty output path falls back to the default report name in the home directory. A
        // given path has its missing parent directories and the file created first, so a path that
        // cannot be created ends with a warning before anything is written.
        if ((this.outputPath == null) || (this.outputPath.equals(""))) {
            this.outputPath = System.getProperty("user.home") + File.separator
                    + AppContext2.defaultReportFileName();
        } else {
            File f = new File(this.outputPath);
            if (!f.exists()) {
                if ((f.getParentFile() != null) && (!f.getParentFile().exists())) {
                    f.getParentFile().mkdirs();
                }
                try {
                    f.createNewFile();
                } catch (IOException ex) {
                    MessageDialogs.showWarningDialog("app", "tell_impossible_write.message");
                    return exported;
                }
            }
        }

        // Lists entities whose names break the sheet name rules and entities whose link text was
        // cut, so the user is told before the file is written.
        String errNamesMessage = buildLongNameMessage(newBook);
        if (!(errNamesMessage.equals(""))) {
            MessageDialogs.getMessageStatusWithArg("app", "ask_export_part_of_name.message",
                errNamesMessage);
        }

        LOG.info("file: {}", this.outputPath);
        // FileOutputStream replaces any existing file at the output path.
        FileOutputStream fileOut = new FileOutputStream(this.outputPath);
        newBook.write(fileOut);
        fileOut.close();
        exported = true;

        return exported;
    }

    /**
     * Returns the preloaded book when there is one, so the path is read only when no workbook was
     * supplied. A missing file throws FileNotFoundException.
     */
    private HSSFWorkbook loadWorkbook(String path) throws IOException,
            FileNotFoundException {
        HSSFWorkbook newBook = null;
        if (this.book != null) {
            newBook = this.book;
        } else {
            POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(path));
            newBook = new HSSFWorkbook(fs);
        }
        return newBook;
    }

    /**
     * Builds the warning text: a heading plus indented names of entities that break the sheet name
     * rules, then a heading plus entities whose links were shortened. Returns an empty string when
     * neither case applies.
     */
    private String buildLongNameMessage(HSSFWorkbook workbook) {
        StringBuilder builder = new StringBuilder();

        // Decides whether logical or physical entity names are checked, using the same test that
        // chose the names when the sheets were renamed.
        boolean useLogicalName = hasNoTruncatedSheets(workbook);
        String errEntityNames = buildEntityNames(useLogicalName);
        if (!(errEntityNames.equals(""))) {
            builder.append(localize("export.er_definition.long_text.dialog.long_sheet_name.label"));
            builder.append(errEntityNames);
        }
        String errNames = buildTruncatedNames();
        if (!(errNames.equals(""))) {
            builder.append(localize("export.er_definition.long_text.dialog.long_name.label"));
            builder.append(errNames);
        }

        return builder.toString();
    }

    /**
     * Each offending name is indented by four spaces and ends with a newline. For example, a
     * 40-character name or one containing '/' is listed.
     */
    private String buildEntityNames(boolean isLogicalName) {
        StringBuilder builder = new StringBuilder();
        Iterator i = this.entities.iterator();
        while (i.hasNext()) {
            EREntity entity = (EREntity) i.next();
            String name = entityName(entity, isLogicalName);
            if (!isValidSheetName(name)) {
                builder.append("    ");
                builder.append(name);
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * A name passes only when it contains none of INVALID_CHARS and has at most 31 characters, the
     * Excel sheet-name limit. An empty name passes.
     */
    private boolean isValidSheetName(String name) {
        for (int i = 0; i < INVALID_CHARS.length; ++i) {
            int index = name.indexOf(INVALID_CHARS[i]);
            if (index != -1) {
                return false;
            }
        }
        return name.length() <= 31;
    }

    /**
     * Lists each entity's plain name string rather than its sheet name, one indented line per
     * entity. The set is a HashSet, so the line order is not fixed.
     */
    private String buildTruncatedNames() {
        StringBuilder builder = new StringBuilder();
        Iterator i = this.truncatedEntities.iterator();
        while (i.hasNext()) {
            EREntity entity = (EREntity) i.next();
            builder.append("    ");
            builder.append(entity.getNameString());
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Returns false as soon as any sheet name starts with the physical-name variable, which makes
     * entityName choose physical names. duplicateEntitySheets picks each name while the sheet at
     * its index still bears the template name, so a physical-name template sheet leads to physical
     * sheet names.
     */
    private boolean hasNoTruncatedSheets(HSSFWorkbook workbook) {
        for (int i = 0; i < workbook.getNumberOfSheets(); ++i) {
            String name = workbook.getSheetName(i);
            if (name.startsWith(AppContext2.eachEntityPhysicalNameVar())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up a message in the application resources and falls back to the key itself when the
     * lookup yields null.
     */
    private static String localize(String key) {
        String message = AppContext2.getResources().getString(key);
        return (message == null) ? key : message;
    }

    /**
     * Renames the entity list template sheet to the configured list name, then fills its rows with
     * every selected entity; registerCellLink runs during this fill.
     */
    private void fillEntitySheet(HSSFWorkbook newBook, int i, String sheetName) {
        if (AppContext2.entityListSheetTemplateName().equals(sheetName)) {
            renameSheet(newBook, i, AppContext2.entityListSheetName());
        }
        fillEntityRows(newBook, newBook.getSheetAt(i), this.entities);
    }

    /**
     * Works like fillEntitySheet, but for the element list sheet, filled from elements.
     */
    private void fillElementSheet(HSSFWorkbook newBook, int i, String sheetName) {
        if (AppContext2.elementListSheetTemplateName().equals(sheetName)) {
            renameSheet(newBook, i, AppContext2.elementListSheetName());
        }
        fillElementRows(newBook, newBook.getSheetAt(i), this.elements);
    }

    /**
     * Makes a sheet name and sets it. The name is cut to 31 characters and forbidden characters
     * become '_'. If setSheetName rejects it, suffixes (0), (1) and so on are tried until one is
     * accepted. Returns the name actually set. Example: a rejected 'Order' becomes 'Order(0)', and
     * a rejected 31-character name keeps its first 28 characters plus '(0)'.
     */
    private String renameSheet(HSSFWorkbook newBook, int i, String sheetName) {
        sheetName = sheetName.substring(0, Math.min(sheetName.length(), 31));
        sheetName = replaceChars(sheetName, INVALID_CHARS, '_');

        String tmpName = sheetName;
        int suffixNumber = 0;
        while (true) {
            try {
                newBook.setSheetName(i, tmpName);
                LOG.debug(tmpName);
                return tmpName;
            } catch (IllegalArgumentException ex) {
                tmpName = truncateWithSuffixOrAppend(sheetName, 31, "("
                        + String.valueOf(suffixNumber) + ")");
                ++suffixNumber;
            }
        }
    }

    /**
     * Replaces every occurrence of each target character with the replacement, one pass per
     * target.
     */
    private String replaceChars(String source, char[] targets, char replacement) {
        String result = source;
        for (int i = 0; i < targets.length; ++i) {
            result = result.replace(targets[i], replacement);
        }
        return result;
    }

    /**
     * Gives every entity a sheet made from the template at index. Before filling, a clone for the
     * next entity is made and moved to index + 1, with print area and repeating rows and columns;
     * then the sheet at index is renamed, linked and filled for the current entity. Returns the
     * index just past the last entity sheet. Example: a template at 2 with three entities gives
     * entity sheets 2, 3 and 4 and returns 5.
     */
    private int duplicateEntitySheets(HSSFWorkbook book, int index) {
        Iterator i = this.entities.iterator();
        while (i.hasNext()) {
            EREntity entity = (EREntity) i.next();

            // A single-entity list, so that fillEntityRow's dataList.get(0) reads this entity.
            List uniqueEngityList = new ArrayList();
            uniqueEngityList.add(entity);
            // The last entity reuses the remaining template sheet itself, so no clone is made for
            // it.
            if (i.hasNext()) {
                book.cloneSheet(index);

                // Takes the first defined name whose formula has exactly four tokens. Columns are
                // read from token 1 and rows from token 2 when those are 3D areas, and stay -1
                // otherwise. The result is applied as repeating rows and columns to sheet index +
                // 1.
                for (int j = 0; j < book.getNumberOfNames(); ++j) {
                    Ptg[] ptg = book.getNameRecord(j).getNameDefinition();
                    if ((ptg == null) || (ptg.length != 4)) {
                        continue;
                    }
                    int fCol = -1;
                    int lCol = -1;
                    int fRow = -1;
                    int lRow = -1;
                    if (ptg[1] instanceof Area3DPtg) {
                        Area3DPtg pCol = (Area3DPtg) ptg[1];
                        fCol = pCol.getFirstColumn();
                        lCol = pCol.getLastColumn();
                    }
                    if (ptg[2] instanceof Area3DPtg) {
                        Area3DPtg pRow = (Area3DPtg) ptg[2];
                        fRow = pRow.getFirstRow();
                        lRow = pRow.getLastRow();
                    }
                    book.setRepeatingRowsAndColumns(index + 1, fCol, lCol,
                        fRow, lRow);
                    break;
                }

                // cloneSheet appends the copy at the end, so the last sheet is moved to the
                // position right behind the template.
                book.setSheetOrder(book.getSheetName(book.getNumberOfSheets() - 1),
                    index + 1);

                // The print area comes back with a sheet prefix, and only the part after '!' is
                // applied to the copy. For example, 'Template!$A$1:$H$40' gives '$A$1:$H$40'.
                String copyingArea = book.getPrintArea(index);
                if ((copyingArea != null) && (!(copyingArea.equals("")))
                        && (copyingArea.indexOf("!") != -1)) {
                    book.setPrintArea(index + 1,
                        copyingArea.substring(copyingArea.indexOf("!") + 1));
                }
            }

            // The name is chosen while the sheet at index still bears its template name, which is
            // what hasNoTruncatedSheets checks.
            String sheetName = entityName(entity,
                hasNoTruncatedSheets(book));
            sheetName = renameSheet(book, index, sheetName);
            // Links only cells registered earlier, so a list sheet placed after this template
            // sheet gets no hyperlinks.
            linkEntityCells(entity, sheetName);

            // Fills this entity's sheet, then advances index to the clone prepared for the next
            // entity.
            fillEntityRows(book, book.getSheetAt(index++), uniqueEngityList);
        }
        return index;
    }

    /**
     * Returns the logical name, or the physical name when isLogicalName is false. An empty
     * physical name becomes the logical name in parentheses, e.g. '(Customer)'.
     */
    private String entityName(EREntity entity, boolean isLogicalName) {
        String logicalName = ERUtilities.getEntityLogicalName(entity);
        String name = logicalName;
        if (!isLogicalName) {
            name = ERUtilities.getEntityPhysicalName(entity);
            if (name.length() == 0) {
                name = "(" + logicalName + ")";
            }
        }
        return name;
    }

    /**
     * Turns every cell that shows this entity's name into a HYPERLINK formula to cell A1 of the
     * entity's sheet, keeping the shown text. Does nothing when no cell was registered or the
     * hyperlink view option is off.
     */
    private void linkEntityCells(EREntity entity, String sheetName) {
        Set cellSet = (Set) this.cellMap.get(entity);
        if (cellSet == null) {
            return;
        }

        if (!(AppContext.ViewList.getBoolean("ui.export_entity_report.need_create_hyperlink"))) {
            return;
        }

        Iterator i = cellSet.iterator();
        while (i.hasNext()) {
            HSSFCell cell = (HSSFCell) i.next();
            cell.setCellFormula(buildHyperlink(entity, sheetName,
                cellText(cell)));
        }
    }

    /**
     * Scans rows from top to bottom. fillEntityRow returns the last row it wrote, so inserted rows
     * are not scanned again. The last row number is re-read on each pass because rows are added or
     * removed.
     */
    private void fillEntityRows(HSSFWorkbook book, HSSFSheet sheet, List dataList) {
        for (int p = 0; p <= sheet.getLastRowNum(); ++p) {
            HSSFRow row = sheet.getRow(p);
            if (row == null) {
                continue;
            }
            p = fillEntityRow(book, sheet, row, dataList);
        }
    }

    /**
     * Same scan as fillEntityRows, using fillElementRow for each row.
     */
    private void fillElementRows(HSSFWorkbook book, HSSFSheet sheet, List dataList) {
        for (int p = 0; p <= sheet.getLastRowNum(); ++p) {
            HSSFRow row = sheet.getRow(p);
            if (row == null) {
                continue;
            }
            p = fillElementRow(book, sheet, row, dataList);
        }
    }

    /**
     * Handles one element-list template row. The model name is written in place. The first element
     * variable expands this row into one row per element and ends the scan of this row, since
     * fillRow then fills all of its cells. Returns the last row written.
     */
    private int fillElementRow(HSSFWorkbook book, HSSFSheet sheet, HSSFRow row,
            List dataList) {
        int p = row.getRowNum();
        Iterator i = row.cellIterator();
        while (i.hasNext()) {
            HSSFCell cell = (HSSFCell) i.next();
            String varName = cellText(cell);

            if (AppContext2.erModelNameVar().equals(varName)) {
                String value = ERUtilities.getERModelName();
                if (value != null) {
                    setCellText(cell, value);
                }
            } else if ((AppContext2.elementNameVar().equals(varName))
                    || (AppContext2.elementPhysicalNameVar().equals(varName))
                    || (AppContext2.elementAlias1Var().equals(varName))
                    || (AppContext2.elementAlias2Var().equals(varName))
                    || (AppContext2.elementLengthVar().equals(varName))
                    || (AppContext2.elementNotNullVar().equals(varName))
                    || (AppContext2.elementPackageVar().equals(varName))
                    || (AppContext2.elementDataTypeVar().equals(varName))
                    || (AppContext2.elementDefinitionVar().equals(varName))) {
                p = fillRowsForList(book, sheet, row, dataList, countEach(varName));
                break;
            }
        }
        return p;
    }

    /**
     * Handles one template row of an entity sheet or the entity list. Single-value variables are
     * replaced where they stand, and the first list variable expands the row and ends the scan.
     * Entity values come from the first item of dataList, which on an entity sheet is that sheet's
     * only entity. Returns the last row used, so the caller continues below any inserted rows.
     */
    private int fillEntityRow(HSSFWorkbook book, HSSFSheet sheet, HSSFRow row,
            List dataList) {
        int p = row.getRowNum();
        Iterator i = row.cellIterator();
        while (i.hasNext()) {
            HSSFCell cell = (HSSFCell) i.next();
            String varName = cellText(cell);
            if (varName.equals("")) {
                continue;
            }
            if (AppContext2.erModelNameVar().equals(varName)) {
                String value = ERUtilities.getERModelName();
                if (value != null) {
                    setCellText(cell, value);
                }
            } else if (AppContext2.erModelDefinitionVar().equals(varName)) {
                String value = ERUtilities.getERModelDefinition();
                if (value != null) {
                    setCellText(cell, value);
                }
            } else if (AppContext2.entityLogicalNameVar().equals(varName)) {
                setCellText(cell, ERUtilities.getEntityLogicalName((EREntity) dataList.get(0)));
            } else if (AppContext2.entityPhysicalNameVar().equals(varName)) {
                setCellText(cell, ERUtilities.getEntityPhysicalName((EREntity) dataList.get(0)));
            } else if (AppContext2.entityAlias1Var().equals(varName)) {
                setCellText(cell, ERUtilities.getEntityAlias1((EREntity) dataList.get(0)));
            } else if (AppContext2.entityAlias2Var().equals(varName)) {
                setCellText(cell, ERUtilities.getEntityAlias2((EREntity) dataList.get(0)));
            } else if (AppContext2.entityKindNameVar().equals(varName)) {
                setCellText(cell, ERUtilities.getEntityKindName((EREntity) dataList.get(0)));
            } else if (AppContext2.entityDefinitionVar().equals(varName)) {
                setCellText(cell, ERUtilities.getEntityDefinition((EREntity) dataList.get(0)));
                // The row is only ever made taller to fit the definition text, never shorter.
                float rowHeight = computeRowHeight(book, sheet, row, cell);
                if (row.getHeightInPoints() < rowHeight) {
                    row.setHeightInPoints(rowHeight);
                }
            } else if (AppContext2.dateVar().equals(varName)) {
                // Today's date in year/month/day order.
                setCellText(cell, JomtUtilities.getDateString("yyyy/MM/dd"));
            } else if ((AppContext2.eachEntityLogicalNameVar().equals(varName))
                    || (AppContext2.eachEntityPhysicalNameVar().equals(varName))
                    || (AppContext2.eachEntityAlias1Var().equals(varName))
                    || (AppContext2.eachEntityAlias2Var().equals(varName))
                    || (AppContext2.eachEntityKindNameVar().equals(varName))
                    || (AppContext2.eachEntityDefinitionVar().equals(varName))) {

                // Each-entity variables repeat the row once per entity in dataList.
                p = fillRowsForList(book, sheet, row, dataList, countEach(varName));
                break;
            } else if ((AppContext2.attributeLogicalNameVar().equals(varName))
                    || (AppContext2.attributePhysicalNameVar().equals(varName))
                    || (AppContext2.attributeAlias1Var().equals(varName))
                    || (AppContext2.attributeAlias2Var().equals(varName))
                    || (AppContext2.attributeDomainVar().equals(varName))
                    || (AppContext2.eachEntityDefinitionVar().equals(varName))) {

                // Attribute variables repeat the row once per attribute returned for the first
                // entity.
                p = fillRowsForList(book, sheet, row, ERUtilities.getEntityAttributesWithoutIdentifiedInv((EREntity) dataList.get(0)), countEach(varName));
                break;
            } else if ((AppContext2.tagNameVar().equals(varName))
                    || (AppContext2.tagValueVar().equals(varName))) {
                // Tag variables repeat the row once per user-defined tagged value of the first
                // entity.
                p = fillRowsForList(book, sheet, row, ((SimpleModelElement) SimpleUmlUtil.getSimpleUml((EREntity) dataList.get(0))).getUserDefinedTaggedValues(), countEach(varName));
                // If the sheet already has a frozen pane, the freeze is reset to keep rows 0
                // through p + 4 fixed, where p is the last tag row written.
                if ((sheet.getPaneInformation() != null)
                        && (sheet.getPaneInformation().isFreezePane())) {
                    sheet.createFreezePane(0, p + 3 + 2);
                }
                break;
            }
        }
        return p;
    }

    // Nesting depth of a template variable: the number of "each" parts after its first character
    private int countEach(String varName) {
        // Null and empty names count as depth 0.
        if ((varName == null) || (varName.length() < 1)) {
            return 0;
        }
        // The first character is skipped as a prefix before splitting at dots. So
        // '$a.each.b.each.c' counts 2, while a name that begins with 'each.' loses its 'e' and
        // that part is not counted.
        String[] splits = varName.substring(1).split("\\.");
        int count = 0;
        for (int i = 0; i < splits.length; ++i) {
            if ("each".equals(splits[i])) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Repeats the template row once per list item. Before each item except the last, a copy of the
     * still-unfilled row is inserted below; fillRow then fills the current row, and the next pass
     * moves to the row after the last one written. Returns the last row filled. Example: with a
     * template at row 5 and three items, copies go to rows 6 and 7, rows 5, 6 and 7 are filled,
     * and 7 is returned.
     */
    private int fillRowsForList(HSSFWorkbook book, HSSFSheet sheet, HSSFRow row,
            List list, int eachCount) {
        int p = row.getRowNum();
        // An empty top-level list deletes the template row and pulls the rows below up by one. p
        // is lowered so that the caller's ++p rereads the row that moved into this position.
        // Deeper levels with an empty list keep the row.
        if ((list.isEmpty()) && (eachCount == 1)) {
            removeRow(sheet, row);
            shiftRowsDown(sheet, row, -1);
            --p;
        }

        for (int i = 0; i < list.size(); ++i) {
            UElement data = (UElement) list.get(i);

            if (i != list.size() - 1) {
                insertRowBelow(sheet, row, 1);
            }

            p = fillRow(book, sheet, row, data, i, eachCount);

            // The next item goes into the copy inserted earlier, which sits right after the rows
            // written so far; when there is no such row the loop stops.
            row = sheet.getRow(p + 1);
            if (row == null) {
                break;
            }
        }
        return p;
    }

    private void removeRow(HSSFSheet sheet, HSSFRow row) {
        sheet.removeRow(row);
    }

    /**
     * Fills the cells of one row for a list item at nesting depth eachCount, then sets the row
     * height to the largest need found. Cells with fewer 'each' parts than eachCount are skipped.
     * A nested variable with more parts starts an expansion from this row, and p becomes the last
     * row that expansion wrote, which is returned.
     */
    private int fillRow(HSSFWorkbook book, HSSFSheet sheet, HSSFRow row,
            UElement data, int listIndex, int eachCount) {
        int p = row.getRowNum();
        // Cells visited so far in this row; a nested expansion merges these cells, the ones before
        // it, down over the added rows.
        List cellList = new ArrayList();

        float maxHeight = 0.0F;
        Iterator i = row.cellIterator();
        while (i.hasNext()) {
            HSSFCell cell = (HSSFCell) i.next();
            cellList.add(cell);
            String varName = cellText(cell);

            int curEachCount = countEach(varName);
            // Outer-level cells are skipped, so on nested rows they keep what the outer pass wrote
            // or are covered by the merge.
            if (curEachCount < eachCount) {
                continue;
            }

            if (AppContext2.elementAlias1Var().equals(varName)) {
                cell.setCellValue(new HSSFRichTextString(unnamed.NameUtil.getAlias1(data)));
            } else if (AppContext2.elementAlias2Var().equals(varName)) {
                cell.setCellValue(new HSSFRichTextString(unnamed.NameUtil.getAlias2(data)));
            } else if (AppContext2.elementDefinitionVar().equals(varName)) {
                SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(data);
                cell.setCellValue(new HSSFRichTextString(simpleClassifier.getDefinition()));
            } else if (AppContext2.elementLengthVar().equals(varName)) {
                SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(data);
                cell.setCellValue(new HSSFRichTextString(simpleClassifier.getERDomainLengthAndPrecision()));
            } else if (AppContext2.elementNameVar().equals(varName)) {
                // A SimpleClassifier view of the element supplies its name.
                SimpleClassifier simpleClassifier = new SimpleClassifier(
                    null, (UClassifier) data);
                cell.setCellValue(new HSSFRichTextString(
                    simpleClassifier.getName()));
            } else if (AppContext2.elementNotNullVar().equals(varName)) {
                // The element counts as Not Null when it carries a constraint named 'Not Null';
                // the marks shown come from AppContext2.
                boolean hasNotNullConstraint = ((UClassifier) data).getConstraint("Not Null") != null;
                String notNullString = (hasNotNullConstraint ? AppContext2.notNullMark()
                        : AppContext2.nullableMark());
                cell.setCellValue(new HSSFRichTextString(notNullString));
            } else if (AppContext2.elementPackageVar().equals(varName)) {
                String packageName = buildNamespacePath((UClassifier) data);
                cell.setCellValue(new HSSFRichTextString(packageName));
            } else if (AppContext2.elementPhysicalNameVar().equals(varName)) {
                cell.setCellValue(new HSSFRichTextString(unnamed.NameUtil.getPhysicalName(data)));
            } else if (AppContext2.elementDataTypeVar().equals(varName)) {
                SimpleClassifier simpleElement = new SimpleClassifier(null, (UClassifier) data);
                cell.setCellValue(new HSSFRichTextString(
                    ERUtilities.getERDataType(simpleElement.getERDomainType()).getNameString()));
            } else if (AppContext2.attributeLogicalNameVar().equals(varName)) {
                String value = ERUtilities.getAttributeLogicalName((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributePhysicalNameVar().equals(varName)) {
                String value = ERUtilities.getAttributePhysicalName((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeAlias1Var().equals(varName)) {
                String value = ERUtilities.getAttributeAlias1((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeAlias2Var().equals(varName)) {
                String value = ERUtilities.getAttributeAlias2((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeDomainVar().equals(varName)) {
                String value = ERUtilities.getAttributeDomain((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributePKVar().equals(varName)) {
                String value = ERUtilities.getAttributePK((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeFKVar().equals(varName)) {
                String value = ERUtilities.getAttributeFK((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeAKVar().equals(varName)) {
                String value = ERUtilities.getAttributeAK((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeIEVar().equals(varName)) {
                String value = ERUtilities.getAttributeIE((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeNotNullVar().equals(varName)) {
                String value = ERUtilities.getAttributeNotNull((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeReferEntityVar().equals(varName)) {
                String value = ERUtilities.getAttributeReferEntity((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeTypeVar().equals(varName)) {
                String value = ERUtilities.getAttributeType((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeLengthVar().equals(varName)) {
                String value = ERUtilities.getAttributeLength((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeInitialValueVar().equals(varName)) {
                String value = ERUtilities.getAttributeInitialValue((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.attributeDefinitionVar().equals(varName)) {
                String value = ERUtilities.getAttributeDefinition((ERAttribute) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.eachEntityLogicalNameVar().equals(varName)) {
                String entityName = ERUtilities.getEntityLogicalName((EREntity) data);
                cell.setCellValue(new HSSFRichTextString(entityName));
                // Remembers the cell so that linkEntityCells can later point it at this entity's
                // sheet.
                registerCellLink(data, cell, entityName);
            } else if (AppContext2.eachEntityPhysicalNameVar().equals(varName)) {
                String entityName = ERUtilities.getEntityPhysicalName((EREntity) data);
                cell.setCellValue(new HSSFRichTextString(entityName));
                registerCellLink(data, cell, entityName);
            } else if (AppContext2.eachEntityAlias1Var().equals(varName)) {
                String value = ERUtilities.getEntityAlias1((EREntity) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.eachEntityAlias2Var().equals(varName)) {
                String value = ERUtilities.getEntityAlias2((EREntity) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.eachEntityKindNameVar().equals(varName)) {
                String value = ERUtilities.getEntityKindName((EREntity) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.eachEntityDefinitionVar().equals(varName)) {
                String value = ERUtilities.getEntityDefinition((EREntity) data);
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.indexVar().equals(varName)) {
                // One-based position of the item in its list.
                cell.setCellValue(new HSSFRichTextString(
                    String.valueOf(listIndex + 1)));
            } else if (AppContext2.tagNameVar().equals(varName)) {
                String value = ((UTaggedValue) data).getTag().getName();
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.tagValueVar().equals(varName)) {
                String value = ((UTaggedValue) data).getValue().getBody();
                cell.setCellValue(new HSSFRichTextString(value));
            } else if (AppContext2.nestedAttributeLogicalNameVar().equals(varName)) {
                // At matching depth the data is an attribute and its value is written. At a
                // shallower depth the data is an entity, whose attributes are expanded from this
                // row. After that expansion the remaining cells of the row already hold values
                // instead of variable names, so no second expansion starts.
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeLogicalName((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributePhysicalNameVar().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributePhysicalName((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributeAlias1Var().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeAlias1((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributeAlias2Var().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeAlias2((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributePKVar().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributePK((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributeFKVar().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeFK((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributeNotNullVar().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeNotNull((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributeReferEntityVar().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeReferEntity((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributeTypeVar().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeType((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributeLengthVar().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeLength((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributeInitialValueVar().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeInitialValue((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributeDefinitionVar().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeDefinition((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedAttributeDomainVar().equals(varName)) {
                if (curEachCount == eachCount) {
                    String value = ERUtilities.getAttributeDomain((ERAttribute) data);
                    cell.setCellValue(new HSSFRichTextString(value));
                } else {
                    p = fillNestedAttributes(book, sheet, row, data, p,
                        cellList, cell, varName);
                }
            } else if (AppContext2.nestedTaggedValueVar().equals(varName)) {
                // Tagged values follow the same pattern, after which the cells before this one are
                // merged down to the last written row.
                p = fillNestedTags(book, sheet, row, data, eachCount, p, cell,
                    varName, curEachCount);

                mergeCellsDown(sheet, row, cellList, cell, p);
            } else if (AppContext2.nestedTaggedValueElementVar().equals(varName)) {
                p = fillNestedTags(book, sheet, row, data, eachCount, p, cell,
                    varName, curEachCount);

                mergeCellsDown(sheet, row, cellList, cell, p);
            }

            // Each cell that was not skipped above is measured, and the largest need wins. Because
            // computeRowHeight returns the current height for single-line text, the row keeps its
            // height unless some text needs more.
            float rowHeight = computeRowHeight(book, sheet, row, cell);
            if (rowHeight > maxHeight) {
                maxHeight = rowHeight;
            }
        }
        row.setHeightInPoints(maxHeight);
        return p;
    }

    /**
     * Joins the names of the enclosing namespaces with '::', from the outermost one below the
     * project model down to the direct one. Example: package A holding package B holding the
     * classifier gives 'A::B'; a classifier directly in the project model gives an empty string.
     */
    private String buildNamespacePath(UClassifier classifier) {
        StringBuilder builder = new StringBuilder();
        UNamespace namespace = classifier.getNamespace();
        int times = 0;
        while (namespace != ERModelManager.getProjectModel()) {
            if (times != 0) {
                builder.insert(0, "::");
            }
            builder.insert(0, namespace.getName());
            namespace = namespace.getNamespace();
            times++;
        }
        return builder.toString();
    }

    /**
     * Expands the entity's attributes, as returned by getEntityAttributesWithoutIdentifiedInv,
     * from this row and merges the earlier cells of the row down to the last attribute row. With
     * no attributes the variable cell is blanked and p is unchanged.
     */
    private int fillNestedAttributes(HSSFWorkbook book, HSSFSheet sheet,
            HSSFRow row, UElement data, int p, List cellList, HSSFCell cell,
            String varName) {
        List attrList = ERUtilities.getEntityAttributesWithoutIdentifiedInv((EREntity) data);
        if (attrList.isEmpty()) {
            cell.setCellValue(new HSSFRichTextString(""));
        } else {
            p = fillRowsForList(book, sheet, row, attrList, countEach(varName));
            mergeCellsDown(sheet, row, cellList, cell, p);
        }
        return p;
    }

    /**
     * Estimates the height a cell's text needs. Lines count as one, plus one per newline that is
     * not the last character, plus the whole number of times the measured text width exceeds the
     * cell width. One line keeps the current row height; otherwise the height is font points × 1.5
     * × lines, so a 10-point font with three lines gives 45 points.
     */
    private float computeRowHeight(HSSFWorkbook book, HSSFSheet sheet,
            HSSFRow row, HSSFCell cell) {
        int count = 1;
        HSSFRichTextString text = new HSSFRichTextString(cellText(cell));
        for (int i = 0; i < text.length(); ++i) {
            if ((text.getString().charAt(i) != '\n')
                    || (i == text.length() - 1)) {
                continue;
            }
            ++count;
        }

        HSSFFont font = book.getFontAt(cell.getCellStyle().getFontIndex());
        double textWidth = TextMeasure.getStringWidth(
            SVTableUtils.makeFont(font), text.getString());
        double cellWidth = 0.0D;
        // For a single-row merged region, the widths of all its columns are added, each multiplied
        // by 8; an unmerged cell uses its own column width unscaled.
        Region mergedRegion = findMergedRegion(sheet, row, cell);
        if (mergedRegion != null) {
            for (short i = mergedRegion.getColumnFrom(); i <= mergedRegion.getColumnTo(); ++i) {
                cellWidth += sheet.getColumnWidth(i) * 8.0D;
            }
        } else {
            cellWidth = sheet.getColumnWidth(cell.getCellNum());
        }
        // Example: text 2.5 times as wide as the cell adds 2 lines, while a ratio of 1.0 or less
        // adds none.
        double diff = textWidth / cellWidth;
        if (diff > 1.0D) {
            count += (int) diff;
        }
        if (count == 1) {
            return row.getHeightInPoints();
        }
        return (float) (font.getFontHeightInPoints() * 1.5D * count);
    }

    /**
     * Returns the first merged region that covers the cell's column and lies entirely in this row.
     * Regions spanning several rows are ignored, and null means there is none.
     */
    private Region findMergedRegion(HSSFSheet sheet, HSSFRow row, HSSFCell cell) {
        List regionList = new ArrayList();
        for (int i = 0; i < sheet.getNumMergedRegions(); ++i) {
            regionList.add(sheet.getMergedRegionAt(i));
        }
        for (int i = 0; i < regionList.size(); ++i) {
            Region region = (Region) regionList.get(i);
            if ((region.getColumnFrom() <= cell.getCellNum())
                    && (cell.getCellNum() <= region.getColumnTo())
                    && (row.getRowNum() == region.getRowFrom())
                    && (row.getRowNum() == region.getRowTo())) {
                return region;
            }
        }

        return null;
    }

    /**
     * Only EREntity items are recorded, with one set of cells per entity, so an entity listed on
     * several rows or sheets gets all of its cells linked.
     */
    private void registerCellLink(UElement data, HSSFCell cell, String text) {
        if (!(data instanceof EREntity)) {
            return;
        }

        Set set = (Set) this.cellMap.get(data);
        if (set == null) {
            set = new HashSet();
        }
        set.add(cell);
        this.cellMap.put(data, set);
    }

    /**
     * Builds HYPERLINK("#'sheet'!A1", "text") and shortens the text so the whole formula stays
     * within 255 characters. Example: sheet 'Orders' makes the head 27 characters and the tail 2,
     * leaving 226 for the text; text longer than 223 characters keeps 223 and gains '...'.
     * Shortened entities are recorded for the warning.
     */
    private String buildHyperlink(EREntity entity, String sheetName, String text) {
        String head = "HYPERLINK(\"#'" + sheetName + "'!" + "A1" + "\", \"";
        String tail = "\")";
        String linkText = truncateWithSuffix(text, 255 - head.length() - tail.length(),
            "...");

        if (!(linkText.equals(text))) {
            this.truncatedEntities.add(entity);
        }

        return head + linkText + tail;
    }

    /**
     * Merges each given cell except the variable cell from this row down to row p, column by
     * column, so that outer values span the nested rows they belong to.
     */
    private void mergeCellsDown(HSSFSheet sheet, HSSFRow row, List cellList,
            HSSFCell cell, int p) {
        Iterator i = cellList.iterator();
        while (i.hasNext()) {
            HSSFCell tmpCell = (HSSFCell) i.next();
            if (!(tmpCell.equals(cell))) {
                Region region = new Region(row.getRowNum(),
                    tmpCell.getCellNum(), (short) p, tmpCell.getCellNum());
                sheet.addMergedRegion(region);
            }
        }
    }

    /**
     * At matching depth the item itself is written with toString. Otherwise the element's
     * user-defined tagged values are expanded from this row, or the cell is blanked when there are
     * none.
     */
    private int fillNestedTags(HSSFWorkbook book, HSSFSheet sheet, HSSFRow row,
            UElement data, int eachCount, int p, HSSFCell cell, String varName,
            int curEachCount) {
        if (curEachCount == eachCount) {
            cell.setCellValue(new HSSFRichTextString(data.toString()));
        } else {
            SimpleModelElement simpleModel = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(data);
            List taggedValueList = simpleModel.getUserDefinedTaggedValues();
            if (taggedValueList.isEmpty()) {
                cell.setCellValue(new HSSFRichTextString(""));
            } else {
                p = fillRowsForList(book, sheet, row, taggedValueList, countEach(varName));
            }
        }
        return p;
    }

    /**
     * Opens a gap right below the row and fills it with a copy of the row, variables included,
     * ready for the next list item.
     */
    private void insertRowBelow(HSSFSheet sheet, HSSFRow row, int diff) {
        shiftRowsDown(sheet, row, diff);
        copyRowBelow(sheet, row);
    }

    /**
     * Moves every row below the given one by diff, where a negative diff moves them up; when the
     * row is the last one, nothing moves.
     */
    private void shiftRowsDown(HSSFSheet sheet, HSSFRow row, int diff) {
        int index = row.getRowNum();
        int lastRowNum = sheet.getLastRowNum();
        if (index < lastRowNum) {
            sheet.shiftRows(index + 1, lastRowNum, diff);
        }
    }

    /**
     * Creates the row below and copies each cell's style and value. Merged regions that lie within
     * this single row are repeated on the new row; merges spanning several rows are not copied.
     */
    private void copyRowBelow(HSSFSheet sheet, HSSFRow row) {
        HSSFRow belowRow = sheet.createRow(row.getRowNum() + 1);
        Iterator i = row.cellIterator();
        while (i.hasNext()) {
            HSSFCell curCell = (HSSFCell) i.next();
            copyCell(curCell, belowRow.createCell(curCell.getCellNum()));
        }
        List regionList = new ArrayList();
        for (int j = 0; j < sheet.getNumMergedRegions(); ++j) {
            regionList.add(sheet.getMergedRegionAt(j));
        }

        for (int j = 0; j < regionList.size(); ++j) {
            Region region = (Region) regionList.get(j);
            if ((region.getRowFrom() == row.getRowNum())
                    && (region.getRowTo() == row.getRowNum())) {
                sheet.addMergedRegion(new Region(row.getRowNum() + 1,
                        region.getColumnFrom(), (short) (row.getRowNum() + 1),
                        region.getColumnTo()));
            }
        }
    }

    /**
     * Type codes are POI's HSSFCell constants: 0 numeric, 1 string, 2 formula, 3 blank, 4 boolean,
     * 5 error. A blank cell is copied as an empty string, and date-formatted numbers are copied as
     * dates.
     */
    private void copyCell(HSSFCell src, HSSFCell dst) {
        dst.setCellStyle(src.getCellStyle());
        switch (src.getCellType()) {
        case 3:
            dst.setCellValue(new HSSFRichTextString(""));
            break;
        case 4:
            dst.setCellValue(src.getBooleanCellValue());
            break;
        case 0:
            if (HSSFDateUtil.isCellDateFormatted(src))
                dst.setCellValue(src.getDateCellValue());
            else {
                dst.setCellValue(src.getNumericCellValue());
            }
            break;
        case 1:
            dst.setCellValue(src.getRichStringCellValue());
            break;
        case 5:
            dst.setCellErrorValue(src.getErrorCellValue());
            break;
        case 2:
            dst.setCellFormula(src.getCellFormula());
        }
    }

    /**
     * Returns a cell's content as text, the form in which template variables are compared.
     * Formulas give their formula text, and any unlisted type gives an empty string.
     */
    private String cellText(HSSFCell cell) {
        switch (cell.getCellType()) {
        case 3:
            return "";
        case 4:
            return String.valueOf(cell.getBooleanCellValue());
        case 0:
            if (HSSFDateUtil.isCellDateFormatted(cell)) {
                return cell.getDateCellValue().toString();
            }
            return String.valueOf(cell.getNumericCellValue());
        case 1:
            return cell.getRichStringCellValue().getString();
        case 5:
            return String.valueOf(cell.getErrorCellValue());
        case 2:
            return cell.getCellFormula();
        }
        return "";
    }

    /**
     * Wraps the value as rich text, so the cell becomes a string cell.
     */
    private void setCellText(HSSFCell cell, String value) {
        cell.setCellValue(new HSSFRichTextString(value));
    }

    /**
     * Cuts the value so that it plus the suffix fits limitLength, leaving shorter values
     * untouched. Example: 'ABCDEFGHIJ' with a limit of 8 and '...' gives 'ABCDE...', while 'ABCDE'
     * stays as it is.
     */
    private String truncateWithSuffix(String value, int limitLength,
            String suffix) {
        String result = value;
        limitLength -= suffix.length();
        if (value.length() > limitLength) {
            result = value.substring(0, Math.min(value.length(), limitLength));
            result = result + suffix;
        }
        return result;
    }

    /**
     * Works like truncateWithSuffix but always appends the suffix, cutting only when needed.
     * Example: 'Order' with 31 and '(1)' gives 'Order(1)'.
     */
    private String truncateWithSuffixOrAppend(String value, int limitLength,
            String suffix) {
        String result;
        limitLength -= suffix.length();
        if (value.length() > limitLength) {
            result = value.substring(0, Math.min(value.length(), limitLength));
            result = result + suffix;
        } else {
            result = value + suffix;
        }
        return result;
    }

    /**
     * A non-null list makes execute skip the dialog; the export then also needs inputPath or a
     * workbook to be set.
     */
    public void setEntities(List entities) {
        this.entities = entities;
    }

    /**
     * Opens the written file through OpenURLCommand when the view option asks for it; a path that
     * cannot form a URL shows an error.
     */
    private void openExportedFile() {
        if (!(AppContext.ViewList.getBoolean("ui.export_entity_report.open_document_after_export"))) {
            return;
        }
        OpenURLCommand command = new OpenURLCommand();
        try {
            command.setUrl(new File(this.outputPath).toURI().toURL());
            command.execute();
        } catch (MalformedURLException ex) {
            MessageDialogs.showErrorMessage("app", "tell_open_fail.message");
        }
    }

    /**
     * exportReport uses this path as given and creates any missing parent directories.
     */
    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    /**
     * Takes precedence over inputPath: loadWorkbook fills this workbook in place, and execute
     * reports failures by showing the exception.
     */
    public void setSourceWorkbook(HSSFWorkbook workbook) {
        this.book = workbook;
    }

    /**
     * List read by the element list sheet; chooseReport replaces it with the project's ER domain
     * classifiers.
     */
    public void setElements(List elements) {
        this.elements = elements;
    }
}
