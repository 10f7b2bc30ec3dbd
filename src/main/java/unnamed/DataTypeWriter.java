/*
 * Writes a UDataType as an XMI "DataType" element, leaving all output to DataTypeBaseWriter.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;

/**
 * データタイプの出力のクラス<br>
 *
 */
public class DataTypeWriter extends DataTypeBaseWriter {

	private UDataType dataType;

	/**
	 * コンストラクタ
	 *
	 * @param dataType データタイプ
	 */
	public DataTypeWriter(UDataType dataType) {
		super(dataType);
		this.dataType = dataType;
		elementName = "DataType";
	}
}
