/*
 * Imports a requirement table from the first sheet of an Excel workbook into the requirement
 * classifiers under a namespace, which defaults to the project's ER model. execute reads the table
 * name and the rows. It rejects the sheet when names are empty or repeated, when non-empty IDs
 * repeat, or when one ID already matches several requirements in the model. Otherwise it runs the
 * update inside one transaction of the project store. applyRequirements matches rows to existing
 * requirements first by model ID, then by name, and creates a requirement for each remaining row;
 * the table name then renames the first requirement table found or creates one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemLabels;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import unnamed.BaseCommand;
import unnamed.FileChooserDialog;

/**
 * Excel インポートコントローラオブジェクト。
 * @see RequirementRow
 */
public class ImportRequirementTableCommand extends BaseCommand {

	/** ネームスペース */
	private UNamespace namespace;

	/**
	 * Requirement ビュー、Requirement Table ビューに展開する Apache POI
	 * HSSF Workbook をこのコマンドで使用する場合に指定する。
	 */
	private HSSFWorkbook workbook;

	/**
	 * Excel ファイルのフルパスを指定する。<br>
	 * workbook と sourcePath が未指定の場合はインポートせずに戻る。
	 * @see #setWorkbook(HSSFWorkbook)
	 */
	private String sourcePath;

	/**
	 * インポート対象ファイル。
	 */
	private String filePath;

	/**
	 * Excel コントローラ処理実行。<br>
	 * Excel データ読み込み。<br>
	 * Excel ファイルの正当性を確認。<br>
	 * モデル更新。<br>
	 */
	@Override
	public void execute() {
		// The current project's store; the ER model lookup, the update commands and the
		// transaction below all use it.
		EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
		if (namespace == null) {
			// When no namespace was set, the import targets the ER model, and CreateERModelCommand
			// runs first when the lookup finds none.
			if (ERModelManager.getERModel(doc) == null) {
				executeCommand(new CreateERModelCommand());
			}
			namespace = ERModelManager.getERModel(doc);
		}

		// Without a path (File > Import) the user picks the sheet; it is both source and file.
		if (workbook == null && sourcePath == null && filePath == null) {
			FileChooserDialog chooser = new FileChooserDialog(AppContext.getLastDirectory(), "Open Dialog");
			chooser.setFileFilter(new String[] {"xls"}, "Excel Files");
			// Cancelling the dialog ends the command with no change.
			if (!chooser.showDialog()) {
				return;
			}
			sourcePath = filePath = chooser.getSelectedFile().getPath();
			AppContext.setLastDirectory(chooser.getSelectedFile().getParent());
		}
		// The import needs filePath in every case, and either workbook or sourcePath as well.
		if (workbook == null && sourcePath == null || filePath == null) {
			return;
		}
		FileInputStream is = null;
		String tableName;
		List rows;
		try {
			// A workbook given by setWorkbook is used as it is; otherwise it is parsed from
			// sourcePath, and the finally block closes that stream.
			HSSFWorkbook book = workbook;
			if (book == null) {
				is = new FileInputStream(sourcePath);
				book = new HSSFWorkbook(is);
			}

			// Both readers find the labels in book but read the values from a second parse of the
			// file at filePath, which is why filePath is required.
			tableName = readTableName(book, filePath);
			rows = readRequirementRows(book, filePath);
		} catch (FileNotFoundException e1) {
			MessageDialogs.showErrorMessage(
				"app", "tell_open_fail.message");
			return;
		} catch (IOException e2) {
			MessageDialogs.showErrorMessage(
				"app", "tell_open_fail.message");
			return;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e3) {
				MessageDialogs.showErrorMessage(
					"app", "tell_open_fail.message");
				return;
			}

		}
		if (rows == null) {
			return;
		}
		// The three checks run in this order, and the first one that fails shows its own message;
		// none of them touch the model.
		if (hasInvalidNames(rows)) {
			MessageDialogs.showErrorMessage("app",
				"tell_requirement_excel_including_invalid_name.message");
			return;
		}

		if (hasDuplicateIds(rows)) {
			MessageDialogs.showErrorMessage("app",
				"tell_requirement_excel_including_invalid_id.message");
			return;
		}

		// Only requirement classifiers are collected, including those nested in other
		// requirements; the ID-conflict check and both matching passes use this one list.
		List classifiers = collectClassifiers(namespace);
		if (hasIdConflict(classifiers, rows)) {
			MessageDialogs.showErrorMessage("app",
				"tell_requirement_including_invalid_id.message");
			return;
		}

		// The update commands run before the transaction opens, with the simple-UML layer bound to
		// this project's store.
		SimpleUmlUtil.setEntityStore(doc);
		executeCommand("ModelUpdate");
		executeCommand("ModifyNameFromPrj");
		executeCommand("ModifyName");

		AppContext.viewManager.getMainFrame().getProjectView().setSelectedIndex(0);

		// All changes from applyRequirements, including created requirements and the table, commit
		// together or are aborted together; a semantic error shows the import-failure message.
		try {
			doc.beginTransaction();

			applyRequirements(classifiers, tableName, rows);

			doc.commitTransaction();
		} catch (UMLSemanticsException ex) {
			MessageDialogs.showErrorMessage(
				"app", "tell_import_requirement_table_fail.message");
			doc.abortTransaction();
		} catch (BadTransactionException e) {
			MessageDialogs.showException(e);
			doc.abortTransaction();
		} catch (Exception ex) {
			doc.abortTransaction();
			MessageDialogs.showException(ex);
		}
	}

	/**
	 * Excel の ID と同じモデル ID を持つ要件定義がネームスペースに
	 * 複数ある場合にはエラーとする。
	 */
	private boolean hasIdConflict(List classifiers, List rows) {
		// Returns true as soon as a non-empty row ID equals the model ID of more than one
		// classifier. For classifiers with IDs R1, R1 and R2, a row with R1 reaches count 2 on the
		// second classifier and returns true, while a row with R2 counts 1 and passes.
		for (RequirementRow row : (List<RequirementRow>) rows) {
			if (row.getId().equals("")) {
				continue;
			}

			int count = 0;
			for (UClassifier classifier : (List<UClassifier>) classifiers) {
				if (JomtUtilities.getModelId(classifier).equals(row.getId())) {
					++count;
				}

				if (count > 1) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * Excel の要件定義名の妥当性をチェックする。
	 * まず、要件定義名が空文字列である場合はそのデータは不正であることを示す。
	 * また、要件定義名が空文字列でない場合はまだコレクションに未登録かつ
	 * コレクションに追加可能で有る場合にはデータは正しいことを示す。
	 * それ以外の場合はデータは不正であることを示す。
	 * @param rows 要件定義表の情報。
	 * @return 空または重複した要件定義名があれば <code>true</code>。
	 */
	private boolean hasInvalidNames(List rows) {
		Set names = new HashSet();
		for (RequirementRow row : (List<RequirementRow>) rows) {
			// For names A, B, A, the third add returns false and the method returns true; execute
			// runs this check before the ID checks.
			if (row.getName().equals("") || !names.add(row.getName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Excel の ID の妥当性をチェックする。
	 * 空の ID は対象外とし、空でない ID が重複している場合は不正とする。
	 * @param rows 要件定義表の情報。
	 * @return 重複した ID があれば <code>true</code>。
	 * @see #hasInvalidNames(List)
	 */
	private boolean hasDuplicateIds(List rows) {
		Set ids = new HashSet();
		for (RequirementRow row : (List<RequirementRow>) rows) {
			// Rows with IDs "", "" and R1 pass, while R1 and R1 fail on the second add.
			if (!row.getId().equals("") &&!ids.add(row.getId())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * ドキュメントファイルを開き、要件定義表の表名を読み込む。
	 */
	private String readTableName(HSSFWorkbook book, String filePath)
			throws FileNotFoundException, IOException {
		// The stream opened here is parsed only after the header is found, and it is closed in the
		// finally block on every path, including the early null returns.
		FileInputStream is = new FileInputStream(filePath);
		try {
			HSSFSheet sheet = book.getSheetAt(0);
			int maxRow = sheet.getLastRowNum();
			// The header is the first string cell, in row order and then column order, whose text
			// equals the table-name label. Its value is read from the cell to its right.
			int headerRow = -1;
			short tableColumn = -1;
			int firstRow = sheet.getFirstRowNum();
			for (int rownow = firstRow; rownow <= maxRow; ++rownow) {
				HSSFRow row = sheet.getRow(rownow);
				if (row == null) {
					continue;
				}

				for (short colnow = row.getFirstCellNum();
					 colnow < row.getLastCellNum(); ++colnow) {
					HSSFCell cell = row.getCell(colnow);
					// Only string cells can hold the label, so numeric and blank cells are
					// skipped.
					if (cell == null || cell.getCellType() != HSSFCell.CELL_TYPE_STRING) {
						continue;
					}

					String cellText = SystemLabels.getTableNameLabel();

					if (cellText.equals(getCellText(cell))) {
						// 表名の項目の発見。
						headerRow = rownow;
						tableColumn = colnow;
						break;
					}

				}

				if (headerRow != -1) {
					break;
				}

			}

			// Returns null when no cell holds the label, and applyRequirements then leaves the
			// table as it is.
			if (headerRow == -1 || tableColumn == -1) {
				return null;
			}

			// The value comes from a fresh parse of the file at filePath, at the header's row and
			// the column right of the label; a missing or non-text cell there gives an empty
			// string through getCellText.
			sheet = new HSSFWorkbook(is).getSheetAt(0);
			HSSFRow row = sheet.getRow(headerRow);
			if (row == null) {
				return null;
			}
			return getCellText(row.getCell((short) (tableColumn + 1)));
		} finally {
			is.close();
		}
	}

	/**
	 * ドキュメントファイルを開き、要件定義表を読み込む。
	 * @return List<RequirementRow>
	 */
	private List readRequirementRows(HSSFWorkbook book, String filePath)
			throws FileNotFoundException, IOException {

		FileInputStream is = new FileInputStream(filePath);
		try {
			HSSFSheet sheet = book.getSheetAt(0);
			int maxRow = sheet.getLastRowNum();
			int itemRow = -1;
			short iColumn = -1;
			short nColumn = -1;
			short tColumn = -1;
			// Header cells must equal these label texts exactly, after getCellText converts them.
			String id = SystemLabels.getIdColumnName();
			String name = SystemLabels.getNameColumnName();
			String text = SystemLabels.getTextColumnName();

			int firstRow = sheet.getFirstRowNum();
			// Every row is scanned, not only up to the first match. A label that appears more than
			// once takes the column of its last occurrence, and itemRow ends on the last row that
			// holds any label.
			for (int rownow = firstRow; rownow <= maxRow; ++rownow) {
				HSSFRow row = sheet.getRow(rownow);
				if (row == null) {
					continue;
				}

				for (short colnow = row.getFirstCellNum();
					 colnow < row.getLastCellNum(); ++colnow) {
					HSSFCell cell = row.getCell(colnow);
					if (cell == null) {
						continue;
					}

					String cellText = getCellText(cell);
					if (id.equals(cellText)) {
						// 要件定義表の項目名の発見。
						iColumn = colnow;
					} else if (name.equals(cellText)) {
						// 要件定義表の項目名の発見。
						nColumn = colnow;
					} else if (text.equals(cellText)) {
						// 要件定義表の項目名の発見。
						tColumn = colnow;
					}

					if (id.equals(cellText) ||
							name.equals(cellText) ||
							text.equals(cellText)) {
						itemRow = rownow;
					}

				}

			}

			// The label positions found in book are applied to a second parse of filePath; if no
			// label was found, itemRow stays -1 and reading starts at row 0.
			sheet = new HSSFWorkbook(is).getSheetAt(0);
			maxRow = sheet.getLastRowNum();
			List list = new ArrayList();
			// Reading starts below itemRow, the row of the labels. Each non-null row yields one
			// RequirementRow, and a label column that was never found gives "" for that field.
			for (int rownow = itemRow + 1; rownow <= maxRow; ++rownow) {
				HSSFRow row = sheet.getRow(rownow);
				if (row == null) {
					continue;
				}

				// A blank or missing cell gives an empty string, so a row with no ID is matched by
				// name later.
				String idValue = iColumn == -1 ? "" : getCellText(row.getCell(iColumn));
				String nameValue = nColumn == -1 ? "" : getCellText(row.getCell(nColumn));
				String textValue = tColumn == -1 ? "" : getCellText(row.getCell(tColumn));
				list.add(new RequirementRow(idValue, nameValue, textValue));
			}
			return list;
		} finally {
			is.close();
		}
	}

	/**
	 * セルの値を文字列で返す。整数値の数値セルは小数点なしで表す。
	 */
	private String getCellText(HSSFCell cell) {
		// A numeric cell is printed without a decimal part only when intValue gives the number
		// back: 3.0 gives "3" and 2.5 gives "2.5". 3.0E10 is clamped to 2147483647 by intValue,
		// which differs from the number, so it gives "3.0E10". Null cells and any other cell type
		// give an empty string.
		String cellText = "";
		if (cell != null) {
			if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
				cellText = cell.getRichStringCellValue().getString();
			} else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
				double number = cell.getNumericCellValue();
				int integer = Double.valueOf(number).intValue();
				if (integer == number) {
					cellText = String.valueOf(integer);
				} else {
					cellText = "" + number;
				}
			}
		}

		return cellText;
	}

	/**
	 * 要件定義表を展開する。
	 */
	private void applyRequirements(List classifiers, String tableName, List rows) {
		// applied records the rows already handled by ID, so the name pass below skips them.
		Set applied = new HashSet();
		// Classifiers with an empty model ID are left out of idMap, so rows with an empty ID never
		// match in this pass.
		Map idMap = mapByModelId(classifiers);
		for (RequirementRow row : (List<RequirementRow>) rows) {
			UClassifier xqClassifier = (UClassifier) idMap.get(row.getId());
			if (xqClassifier == null) {
				continue;
			}

			fillRequirementProperties(xqClassifier, row);
			namespace.ensureWellFormed();
			applied.add(row);
		}

		// nameMap holds only the classifiers collected before this call, so requirements created
		// in this loop are not in it; hasInvalidNames has already made row names unique.
		Map nameMap = mapByName(classifiers);
		for (RequirementRow row : (List<RequirementRow>) rows) {
			if (applied.contains(row)) {
				continue;
			}

			// A row whose ID matched nothing, or whose ID is empty, updates the requirement of the
			// same name, or a new one when none has that name. For example, row (R9, Login) with
			// no classifier of ID R9 updates the requirement named Login.
			UClassifier classifier = (UClassifier) nameMap.get(row.getName());
			if (classifier == null) {
				classifier = createRequirement(row);
			}

			fillRequirementProperties(classifier, row);
		}

		// A missing or empty table name leaves any existing table as it is.
		if (tableName == null || tableName.equals("")) {
			return;
		}

		// Only the first UModelElementTable among the namespace's owned elements is renamed.
		UModelElementTable table = findRequirementTable(namespace);
		if (table != null) {
			SimpleUmlUtil.getSimpleUml(table).setName(tableName);
		} else {
			createRequirementTable(tableName);
		}
	}

	private void createRequirementTable(String tableName) {
		CreateRequirementTableFromPrjCommand cmd =
			new CreateRequirementTableFromPrjCommand();
		// setUseTransaction(false) is passed because this runs inside the transaction opened by
		// execute.
		cmd.setUseTransaction(false);
		cmd.setNamespace(namespace);
		cmd.setTableName(tableName);
		cmd.setSilent(true);
		executeCommand(cmd);
	}

	private UClassifier createRequirement(RequirementRow row) {
		CreateRequirementFromPrjCommand cmd =
			new CreateRequirementFromPrjCommand();
		cmd.setUseTransaction(false);
		cmd.setName(row.getName());
		cmd.setNamespace(namespace);
		executeCommand(cmd);
		// The created classifier is read back from the command so that fillRequirementProperties
		// can set its ID and text.
		return cmd.getClassifier();
	}

	private void fillRequirementProperties(UClassifier classifier, RequirementRow row) {
		// Name, ID and text are all overwritten from the row, so blank cells set the tagged values
		// to empty strings.
		SimpleClassifier modelSimple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
		modelSimple.setName(row.getName());
		modelSimple.setTaggedValue("jude.require.id", row.getId());
		modelSimple.setTaggedValue("jude.require.text", row.getText());
	}

	/**
	 * Walks owned elements depth first, adding each requirement classifier before the requirements
	 * nested under it; a classifier that is not a requirement is skipped together with everything
	 * it owns.
	 */
	private List collectClassifiers(UNamespace namespace) {
		List classifiers = new ArrayList();
		Iterator it = namespace.getAllOwnedElements().iterator();
		while (it.hasNext()) {
			Object ment = it.next();
			if (!(ment instanceof UClassifier)) {
				continue;
			}

			UClassifier classifier = (UClassifier) ment;
			if (TaggedValueUtil.isRequirement(classifier)) {
				classifiers.add(classifier);
				classifiers.addAll(collectClassifiers(classifier));
			}
		}

		return classifiers;
	}

	/**
	 * Returns the first UModelElementTable among the owned elements, or null when there is none,
	 * in which case applyRequirements creates one.
	 */
	private UModelElementTable findRequirementTable(UNamespace namespace) {
		Iterator it = namespace.getAllOwnedElements().iterator();
		while (it.hasNext()) {
			Object ment = it.next();
			if (ment instanceof UModelElementTable) {
				return ((UModelElementTable) ment);
			}
		}

		return null;
	}

	/**
	 * Maps each non-empty model ID to its classifier, and the later classifier in the list wins
	 * when IDs repeat; hasIdConflict has already rejected sheets whose rows use such an ID.
	 */
	private Map mapByModelId(List classifiers) {
		Map map = new HashMap();
		Iterator it = classifiers.iterator();
		while (it.hasNext()) {
			UClassifier classifier = (UClassifier) it.next();
			String modelId = JomtUtilities.getModelId(classifier);
			if (!modelId.equals("")) {
				map.put(modelId, classifier);
			}
		}

		return map;
	}

	/**
	 * Maps each classifier's name to it; when names repeat, the later classifier in the list wins.
	 */
	private Map mapByName(List classifiers) {
		Map map = new HashMap();
		Iterator it = classifiers.iterator();
		while (it.hasNext()) {
			UClassifier classifier = (UClassifier) it.next();
			map.put(classifier.getNameString(), classifier);
		}

		return map;
	}

	/**
	 * ネームスペースへのセッターメソッド。
	 * @param namespace ネームスペース。
	 */
	public void setNamespace(UNamespace namespace) {
		this.namespace = namespace;
	}

	/**
	 * Excel ファイルのファイルパスへのセッターメソッド。
	 * @param path Excel ファイルのファイルパス。
	 */
	public void setFilePath(String path) {
		filePath = path;
	}

	/**
	 * Requirement ビュー、Requirement Table ビューに展開する Apache POI
	 * HSSF Workbook をこのコマンドで使用する場合に指定する。
	 */
	public void setWorkbook(HSSFWorkbook wb) {
		workbook = wb;
	}

	/**
	 * Excel ファイルのフルパスを指定する。
	 * workbook と sourcePath が未指定の場合はインポートせずに戻る。
	 * @see #setWorkbook(HSSFWorkbook)
	 */
	public void setSourcePath(String sPath) {
		sourcePath = sPath;
	}
}
