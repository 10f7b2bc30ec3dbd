/*
 * Wraps one UML diagram as a documentation element placed in a package. The constructor builds the
 * package-qualified name, registers the element in the static diagramMap and adds it to its
 * package. getDiagramDocImpl and diagrams() read that map, and init() clears it; init() also runs
 * once at class load.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.sun.javadoc.PackageDoc;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 図ドキュメント実装クラスです。
 */
public class DiagramDocImpl extends ProgramElementDocImpl implements DiagramDoc {

	/**
	 * 図情報のマップ
	 */
	private static Map diagramMap;
	
	/**
	 * 図情報
	 */
	private UDiagram diagram;
	
	private String qualifiedDiagramName;
	
	static {
		init();
	}
	
	DiagramDocImpl(String name,PackageDoc containingPackage, UDiagram diagram) {
		// Modifiers are always 0 for diagrams.
		super(name, 0,  containingPackage);
		// 完全修飾された図名を設定する。
		if (containingPackage == PackageDocImpl.defaultPackage) {
			// Uses the same naming rule as classes: only the shared defaultPackage instance gives
			// the bare name, so diagram D in package a.b becomes a.b.D.
			qualifiedDiagramName = name();
		} else {
			qualifiedDiagramName = containingPackage.name() + "." + name();
		}

		// A later diagram with the same qualified name replaces the earlier map entry.
		diagramMap.put(qualifiedDiagramName, this);
		((PackageDocImpl)containingPackage).addDiagram(this);
		this.diagram = diagram;
	}

	/**
	 * 図名から図ドキュメントを取得します。
	 * @param diagramName 図名
	 * @return 図ドキュメント
	 */
	static DiagramDocImpl getDiagramDocImpl(String diagramName) {
		return (DiagramDocImpl)diagramMap.get(diagramName);
	}

	public static void init(){
        diagramMap = new HashMap();
	}
	
	/**
	 * 図ドキュメントの一覧を取得します。
	 * @return 図ドキュメントの一覧を取得します。
	 */
	static DiagramDocImpl[] diagrams() {
		Collection c = diagramMap.values();
		// Returns a snapshot in HashMap order, so it has no stable ordering.
		return (DiagramDocImpl[])c.toArray(new DiagramDocImpl[diagramMap.size()]);
	}
	
	/**
	 * 配列を設定します。
	 */
	void ready() {
	}

	/**
	 * 完全修飾された図名を取得します。
	 */
	public String qualifiedName() {
		return qualifiedDiagramName;
	}
	
	/**
	 * 図情報
	 * @see com.sun.javadoc.Doc#isIncluded()
	 */
	public boolean isIncluded() {
		return RootDocImpl.isIncluded(this);
	}

	/**
	 * 図情報を取得します。
	 * @return 図情報
	 */
	public UDiagram getDiagram(){
		return diagram;
	}

	public boolean isAnnotationType() {
		return false;
	}

	public boolean isAnnotationTypeElement() {
		return false;
	}

	public boolean isEnum() {
		return false;
	}

	public boolean isEnumConstant() {
		return false;
	}

}
