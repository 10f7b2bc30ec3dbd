/*
 * Pre-reads an XMI file before import and converts it for the reader. readHeader scans the header
 * to pick the text encoding, a read mode from the exporter string and a decimal document version,
 * and stores model version data in modelManageInfo. preReadFile then opens the file twice and runs
 * the converter chosen by that mode, returning the converted text. convertStreams skips the header
 * scan, forces mode 1 and writes the result to a temporary file. State lives in static fields
 * shared by all calls, so readHeader or convertStreams must set readMode before runConverter uses
 * it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.HexEntityInputStream;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramPreprocessor;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jutil.ModelVersionMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * XMIの前読み処理。
 */
public class XmiPreReader {
    private static final Logger logger = LoggerFactory
            .getLogger(XmiPreReader.class);

    /* 変換モード */
    private static int readMode = 0;

    /**
     * Returned by preReadFile instead of converted text when the mode is 1 and the document
     * version is below 1.2.
     */
    public static String judeProVersionMarker = "JUDE_PRO_30_OR_EARLIER";

    /* ドキュメントのバージョン */
    private static double xmiVersion = 0;

    /* 処理時間計測ロガー */
    private static final LoggerAdapter conversionTimer = new LoggerAdapter(
            logger);

    /**
     * 0 means no recognized exporter; readHeader sets 1 to 5 from the exporter string, and
     * convertStreams sets 1.
     */
    static public int getReadMode() {
        return readMode;
    }

    /**
     * 変換結果のファイルを取得します。
     *
     * @param is
     *            読み込むストリーム
     * @return 変換後ファイル
     * @throws IOException
     * @throws SAXException
     */
    public static File convertStreams(final InputStream[] is)
            throws IOException, SAXException {
        // A null array returns null. Otherwise at least two streams are required; both are decoded
        // as UTF-8 and passed to the converter as its two readers.
        if (is == null) {
            return null;
        }
        // 文字コードUTF-8を想定
        final BufferedReader breader1 = new BufferedReader(
                new InputStreamReader(is[0], "UTF-8"));
        final BufferedReader breader2 = new BufferedReader(
                new InputStreamReader(is[1], "UTF-8"));
        // No header is read here, so the mode and the qualifier skip flag are set directly; mode 1
        // selects DefaultXmiConverter in runConverter.
        readMode = 1;
        ProjectDigester.setSkipQualifiers(false);
        return convertToTempFile(breader1, breader2);
    }

    /**
     * プリリードします。
     *
     * @param readFile
     *            プリリードするXMIファイル
     * @return 変換後のテキスト、{@link XmiPreReader#judeProVersionMarker}、または null
     * @throws IOException
     * @throws SAXException
     */
    public static String preReadFile(final File readFile) throws IOException,
            SAXException {
        // XMLヘッダの取得
        final String encoding = readHeader(readFile);
        logger.info("preRead: {}", readFile.getAbsolutePath());
        // readHeader ran first and reset the mode, so an unrecognized exporter returns null
        // without converting anything.
        if (readMode == 0) {
            return null;
        }
        // For example, exporterVersion "1.1" gives 1.1 and returns the marker; a missing version
        // gives 0 and also returns it.
        if (readMode == 1 && xmiVersion < 1.2) {
            return judeProVersionMarker;
        }

        InputStreamReader reader1 = null;
        InputStreamReader reader2 = null;
        // Two independent readers are built on the same file because the converter reads it in two
        // passes; the stream type depends on mode and encoding.
        final int readMode_ = readMode;
        // In mode 4 the encoding is Shift_JIS when user.language is ja or when the declaration
        // named it; that case uses the same HexEntityInputStream as mode 3.
        if (readMode_ == 4 && encoding.equals("Shift_JIS")) {
            final HexEntityInputStream is = new HexEntityInputStream(readFile);
            reader1 = new InputStreamReader(is, encoding);
            final HexEntityInputStream is2 = new HexEntityInputStream(readFile);
            reader2 = new InputStreamReader(is2, encoding);
        } else if (readMode_ == 4 && !encoding.equals("Shift_JIS")) {
            final FileInputStream is = new FileInputStream(readFile);
            reader1 = new InputStreamReader(is, encoding);
            final FileInputStream is2 = new FileInputStream(readFile);
            reader2 = new InputStreamReader(is2, encoding);
        } else if (readMode_ == 3) {
            // Mode 3, the Japanese Rose writer, escapes the bytes of its characters as hex
            // entities; both passes decode them.
            final HexEntityInputStream is = new HexEntityInputStream(readFile);
            reader1 = new InputStreamReader(is, encoding);
            final HexEntityInputStream is2 = new HexEntityInputStream(
                    readFile);
            reader2 = new InputStreamReader(is2, encoding);
        } else {
            // Modes 1, 2 and 5 read the file bytes directly in the declared encoding.
            reader1 = new InputStreamReader(new FileInputStream(readFile),
                    encoding);
            reader2 = new InputStreamReader(new FileInputStream(readFile),
                    encoding);
        }
        final BufferedReader breader1 = new BufferedReader(reader1);
        final BufferedReader breader2 = new BufferedReader(reader2);
        return convertToString(breader1, breader2);
    }

    /**
     * Rebuilt by each readHeader call, and null when the header has no XMI.currentModelVersion.
     */
    public static ModelManageInfo modelManageInfo = null;

    /**
     * プリリード時のモードを決定し、ドキュメント属性を取得します。
     *
     * @param readFile
     *            プリリードするXMIファイル
     * @return エンコーディング
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static String readHeader(final File readFile)
            throws FileNotFoundException, IOException {
        // These defaults are kept when the header lacks the element; "unknown" for
        // currentModelVersion turns off version handling below.
        String encoding = "UTF-8";
        String exporter = "unknown";
        String exporterVersion = "unknown";
        String currentModelVersion = "unknown"; // 現在の　Model のバージョン
        String maxModelVersion = "unknown";
        String currentModelProducer = "unknown"; // Model を作成したJUDEのバージョン
        ArrayList versionEntrys = null;
        HashMap versionHistory = null;

        // Reset before reading, so an exception during the scan leaves mode 0.
        readMode = 0;

        BufferedReader stream = null;
        try {
            // The header is scanned with FileReader, which uses the platform default charset,
            // independent of the encoding this method returns.
            stream = new BufferedReader(new FileReader(readFile));
            // XMLヘッダ行
            encoding = readEncoding(stream);
            // XMIドキュメント情報
            exporter = findElementValue(stream, "XMI.exporter",
                    "/XMI.documentation", exporter);
            // Each of these searches consumes lines, so the calls must follow the elements' order
            // in the file. A missing element makes its search run through the end-tag line, and
            // later searches start past that line.
            exporterVersion = findElementValue(stream, "XMI.exporterVersion",
                    "/XMI.documentation", exporterVersion);
            currentModelVersion = findElementValue(stream,
                    "XMI.currentModelVersion", "/XMI.documentation",
                    currentModelVersion);
            maxModelVersion = findElementValue(stream, "XMI.maxModelVersion",
                    "/XMI.documentation", maxModelVersion);
            currentModelProducer = findElementValue(stream,
                    "XMI.currentModelProducer", "/XMI.documentation",
                    currentModelProducer);
            // Entries are read before the history because readVersionEntries rewinds to the first
            // line after its entries, and the history scan then reads that line.
            versionEntrys = readVersionEntries(stream, "XMI.versionEntry",
                    "/XMI.documentation", new ArrayList());
            versionHistory = readVersionHistory(stream,
                    "XMI.modelVersionHistory", "/XMI.documentation",
                    new HashMap());

        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        // バージョンの保存
        if (!currentModelVersion.equalsIgnoreCase("unknown")) {
            modelManageInfo = new ModelManageInfo();
            applyVersionInfo(currentModelVersion, maxModelVersion,
                    currentModelProducer, versionHistory, versionEntrys);
            // Versions up to 19 select the old format: 19 sets false, 20 sets true.
            if (modelManageInfo.getCurrentModelVersion() <= 19) {
                ModelVersionMode.setNewFormat(false);
            } else {
                ModelVersionMode.setNewFormat(true);
            }
        } else {
            modelManageInfo = null;
        }

        // For a ja locale, the first two exporter branches below replace the declared encoding
        // with Shift_JIS. Exporter names match case-insensitively; the branches set modes 4, 5, 1,
        // 2 and 3 in order, and any other exporter keeps mode 0.
        final String language = System.getProperty("user.language")
                .toLowerCase();
        // モードの切り替え
        // Unisys.JCR.1/2の場合
        if (exporter.equalsIgnoreCase("Unisys.JCR.1")
                || exporter.equalsIgnoreCase("Unisys.JCR.2")) {
            if (language.equals("ja")) {
                encoding = "Shift_JIS";
            }
            readMode = 4;
        }
        // Enterprise Architectの場合
        else if (exporter.equalsIgnoreCase("Enterprise Architect")) {
            if (language.equals("ja")) {
                encoding = "Shift_JIS";
            }
            readMode = 5;
        }

        // JUDEの場合
        else if (exporter.equalsIgnoreCase("Jomt XMI writer")) {
            readMode = 1;
        }

        // Roseの場合
        else if (exporter.equalsIgnoreCase("Jomt XMI writer for Rose")) {
            readMode = 2;
        }
        // Rose日本語版の場合
        else if (exporter.equalsIgnoreCase("Jomt XMI writer for Rose Japanese")) {
            readMode = 3;
        }

        // 文書のバーションの算出
        // バージョンを小数表記に変換 (例 1.3.1.2→1.31)
        try {
            if (exporterVersion == "unknown") {
                xmiVersion = 0;

            } else {
                // Only the first dots matter here: with no dot or one dot the string parses
                // directly, e.g. "1.2" gives 1.2.
                final int idx1 = exporterVersion.indexOf(".");
                final int idx2 = exporterVersion.indexOf(".", idx1 + 1);

                if (idx1 == -1) {
                    xmiVersion = Double.parseDouble(exporterVersion);

                } else if (idx2 == -1) {
                    xmiVersion = Double.parseDouble(exporterVersion);

                } else // 2つ以上のドットがある場合
                {
                    // With two or more dots the second dot is removed and anything from a third
                    // dot on is dropped: for "2.0.1", idx3 becomes the length 5, and "2.0" + "1"
                    // gives 2.01.
                    int idx3 = exporterVersion.indexOf(".", idx2 + 1);
                    if (idx3 == -1) {
                        idx3 = exporterVersion.length();
                    }
                    final String tempVersion = exporterVersion.substring(0,
                            idx2)
                            + exporterVersion.substring(idx2 + 1, idx3);
                    xmiVersion = Double.parseDouble(tempVersion);
                }
            }
        } catch (final NumberFormatException err) {
            // Any non-numeric version, such as "1.x", counts as 0.
            xmiVersion = 0;
        }

        // JUDE系の出力（モード1～3）でドキュメントバージョンが0.7以下の場合に有効にする
        if (xmiVersion <= 0.7
                && (readMode == 1 || readMode == 2 || readMode == 3)) {
            ProjectDigester.setSkipQualifiers(true);
        } else {
            // Qualifier skipping is turned off in every other case, so the flag never carries over
            // from a previous file.
            ProjectDigester.setSkipQualifiers(false);
        }

        return encoding;
    }

    /**
     * Integer.decode accepts decimal, 0x or # hexadecimal and leading-zero octal, so "010" becomes
     * 8.
     */
    private static void applyModelVersion(final String currentModelVersion,
            final String maxModelVersion, final String currentModelProducer,
            final HashMap versionHistory) {
        Integer modelVersion = null;
        try {
            // Non-numeric text becomes version 0 rather than stopping the update.
            modelVersion = Integer.decode(currentModelVersion);
        } catch (final NumberFormatException ex) {
            modelVersion = new Integer(0);
        } finally {
            if (modelVersion == null) {
                return;
            } else {
                modelManageInfo.setCurrentModelVersion(modelVersion);
            }
        }
        Integer modelMaxVersion = null;
        try {
            // A non-numeric maximum falls back to the current version: max "unknown" with current
            // "552" stores 552.
            modelMaxVersion = Integer.decode(maxModelVersion);
        } catch (final NumberFormatException ex) {
            modelMaxVersion = modelVersion;
        } finally {
            if (modelMaxVersion == null) {
                return;
            } else {
                modelManageInfo.setMaxModelVersion(modelMaxVersion);
            }
        }
        modelManageInfo.setCurrentModelProducer(currentModelProducer);
        modelManageInfo.setJudeVersionHistory(versionHistory);
    }

    /**
     * Requires modelManageInfo to be non-null; readHeader creates it just before calling this
     * method.
     */
    private static void applyVersionInfo(final String currentModelVersion,
            final String maxModelVersion, final String currentModelProducer,
            final HashMap versionHistory,
            final ArrayList versionEntrys) {
        applyModelVersion(currentModelVersion, maxModelVersion,
                currentModelProducer, versionHistory);
        modelManageInfo.setSortedVersionHistory(versionEntrys);
    }

    /**
     * ファイルからエンコーディング情報を読み込みます。
     *
     * @param reader
     *            読み込みストリーム
     * @return エンコーディング情報
     * @throws IOException
     */
    private static String readEncoding(final BufferedReader reader)
            throws IOException {
        String encoding = "UTF-8";
        // Only the first line is examined; an empty file or a first line without an encoding
        // attribute gives UTF-8.
        final String readLine = reader.readLine();
        if (readLine == null) {
            return encoding;
        }
        try {
            final int aa = readLine.indexOf("encoding");
            if (aa == -1) {
                // encoding属性が無い場合は既定値
                return encoding;
            }
            // Double quotes are tried first, then single quotes; for encoding="Shift_JIS" the text
            // between the two quotes is returned.
            int bb = readLine.indexOf("\"", aa);
            if (bb == -1) {
                bb = readLine.indexOf("'", aa);
            }
            int cc = readLine.indexOf("\"", bb + 1);
            if (cc == -1) {
                cc = readLine.indexOf("'", bb + 1);
            }
            // An empty value keeps UTF-8, and a substring index error from malformed quoting is
            // caught below, which also keeps UTF-8.
            final String dd = readLine.substring(bb + 1, cc);
            if (dd.length() > 0) {
                encoding = dd;
            }
        } catch (final StringIndexOutOfBoundsException ex) {
            // <?xml...の行が無い。
        }
        return encoding;
    }

    /**
     * 指定の要素値を見つけます。
     *
     * @param reader
     *            読み込みストリーム
     * @param tagName
     *            タグ名
     * @param endTagName
     *            終了タグ
     * @param elementValue
     *            初期値
     * @return 見つかった場合 要素値、見つからなかった場合 初期値
     * @throws IOException
     */
    private static String findElementValue(final BufferedReader reader,
            final String tagName, final String endTagName,
            final String elementValue) throws IOException {
        // The value must sit on the same line as its opening tag, between that tag's '>' and the
        // next '<': "<XMI.exporter>abc</XMI.exporter>" yields "abc". A line containing the end tag
        // stops the search and is consumed.
        String resultValue = elementValue;
        String readLine;
        while ((readLine = reader.readLine()) != null
                && readLine.indexOf("<" + endTagName + ">") == -1) {
            int aa = readLine.indexOf("<" + tagName + ">");
            if (aa != -1) {
                final int bb = readLine.indexOf(">", aa);
                aa = readLine.indexOf("<", bb + 1);

                final String cc = readLine.substring(bb + 1, aa);
                resultValue = cc;
                break;
            }
        }
        return resultValue;
    }

    /**
     * ModelVersionHistory の値を設定
     * <p>
     * これ以降の行
     * <ul>
     * <li>
     * <XMI.modelVersionHistory key="ESM6.01.23" value="552"/></li>
     * <li>
     * <XMI.modelVersionHistory key="ESM6.01.27" value="601"/></li>
     * </ul>
     * ・・・となる python で表すと { "ESM6.01.23": 552, "ESM6.01.27": 601, ...
     * }　の形である。
     *
     */
    private static HashMap readVersionHistory(final BufferedReader reader,
            final String tagName, final String endTagName,
            final HashMap versionHistory) throws IOException {
        // Fills and returns the map passed in; lines before the first matching tag are skipped.
        final HashMap result = versionHistory;
        int aa;
        int bb;
        int cc;
        int dd;
        int ee;
        String ff;
        String readLine;
        final String keyName = "key=\"";
        final String valName = "value=\"";
        boolean first = false;

        // ModelVersionHistoryが複数行にわたる可能性を考慮し、該当行が途切れるまでSCAN
        while ((readLine = reader.readLine()) != null) {
            // The tag must be followed by a space, and key must come before value on the same
            // line.
            aa = readLine.indexOf("<" + tagName + " ");
            if (aa != -1) {
                first = true;
                bb = readLine.indexOf(keyName, aa);
                cc = readLine.indexOf("\"", bb + keyName.length());
                final String key = readLine
                        .substring(bb + keyName.length(), cc);
                dd = readLine.indexOf(valName, cc + 1);
                ee = readLine.indexOf("\"", dd + valName.length());
                ff = readLine.substring(dd + valName.length(), ee);
                Object val = null;
                try {
                    // value="552" is stored as Integer 552; a non-numeric value is stored as its
                    // string.
                    val = Integer.decode(ff);
                } catch (final NumberFormatException ex) {
                    val = ff;
                } finally {
                    // A repeated key replaces the earlier value.
                    result.put(key, val);
                }
            } else {
                // The first non-matching line after a run of matches ends the scan, and that line
                // is consumed.
                if (first) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * バージョン履歴を設定
     * <p>
     *
     * <XMI.versionEntry productVersion="ESM6.01.23" modelVersion="552"/>
     * <XMI.versionEntry productVersion="ESM6.01.27" modelVersion="601"/>
     * ...
     *
     * </p>
     *
     */
    private static ArrayList readVersionEntries(final BufferedReader reader,
            final String tagName, final String endTagName,
            final ArrayList versionEntries) throws IOException {
        // Each entry is stored as String[]{productVersion, modelVersion} in file order, without
        // numeric parsing.
        final ArrayList result = versionEntries;
        int aa;
        int bb;
        int cc;
        int dd;
        int ee;
        String readLine;
        final String productVersion = "productVersion=\"";
        final String modelVersion_ = "modelVersion=\"";
        boolean first = false;

        // If no entry line is found, the whole remaining stream is consumed.
        while ((readLine = reader.readLine()) != null) {
            aa = readLine.indexOf("<" + tagName + " ");
            if (aa != -1) {
                first = true;
                bb = readLine.indexOf(productVersion, aa);
                cc = readLine.indexOf("\"", bb + productVersion.length());
                final String version = readLine.substring(
                        bb + productVersion.length(), cc);

                dd = readLine.indexOf(modelVersion_, cc + 1);
                ee = readLine.indexOf("\"", dd + modelVersion_.length());

                final String modelV = readLine.substring(
                        dd + modelVersion_.length(), ee);
                result.add(new String[] { version, modelV });
                // Marks the position just after each matched line, allowing up to 8192 characters
                // of read-ahead before the mark is lost.
                reader.mark(8192);
            } else {
                if (first) {
                    // Rewinds to just after the last entry so the next scan sees this line; if
                    // more than 8192 characters were read since the mark, reset throws
                    // IOException.
                    reader.reset();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 事前変換されたXMIファイルのテキストを取得します。
     *
     * @param breader
     * @param breader2
     * @return 変換後のテキスト
     * @throws IOException
     * @throws SAXException
     */
    private static String convertToString(final BufferedReader breader,
            final BufferedReader breader2) throws IOException, SAXException {
        // The whole converted document is held in memory as one string.
        StringWriter sw = new StringWriter();
        runConverter(breader, breader2, sw);
        final String result = sw.toString();
        sw.close();
        sw = null;
        return result;
    }

    /**
     * 事前変換されたXMIファイルを取得します。
     *
     * @param breader
     * @param breader2
     * @return 変換後のファイル
     * @throws IOException
     * @throws SAXException
     */
    private static File convertToTempFile(final BufferedReader breader,
            final BufferedReader breader2) throws IOException, SAXException {

        // Timing brackets the conversion and file write; start and stop use the same label.
        conversionTimer.start("XMLImporter.preReadConvertFile()");
        // Created in the default temporary directory and not deleted here.
        final File tmpFileName = File.createTempFile("JUDE-COLLABO-PRE-READ-XMI", "tmp");
        // The output is written as UTF-8 whatever the source encoding was, because the readers
        // have already decoded the text.
        logger.info("preReadConvertFile: {}", tmpFileName);
        // テンポラリファイル作成
        Writer writer = new OutputStreamWriter(new FileOutputStream(
                tmpFileName), "UTF-8");
        // 変換メインループ
        runConverter(breader, breader2, writer);
        // ファイル・クローズ処理
        writer.close();
        writer = null;

        conversionTimer.stop("XMLImporter.preReadConvertFile()");

        return tmpFileName;
    }

    /**
     * 変換を実行します。
     *
     * @param breader
     * @param breader2
     * @param writer
     * @throws IOException
     * @throws SAXException
     */
    static private void runConverter(final BufferedReader breader,
            final BufferedReader breader2, final Writer writer)
            throws IOException, SAXException {
        // Modes 4, 5 and 0 use XMIRoseDiagramPreprocessor, modes 2 and 3 use RoseXmiConverter, and
        // mode 1 or any other value uses DefaultXmiConverter.
        XmiConverter xc = null;
        if (readMode == 4 || readMode == 5 || readMode == 0) {
            xc = new XMIRoseDiagramPreprocessor();
        } else if (readMode == 2 || readMode == 3) {
            xc = new RoseXmiConverter();
        } else {
            xc = new DefaultXmiConverter();
        }
        // Both readers cover the same content and are handed over together; closing the writer is
        // left to the callers.
        xc.convert(breader, breader2, writer);
    }

    /**
     * XMIファイルの変換をすべきならtrue、せずよければfalse
     */
    private static boolean needsConversion = false;

    /**
     * Stored and returned only; no code in this class reads the flag.
     */
    public static void setNeedsConversion(final boolean needsConversion2) {
        needsConversion = needsConversion2;
    }

    public static boolean getNeedsConversion() {
        return needsConversion;
    }

}
