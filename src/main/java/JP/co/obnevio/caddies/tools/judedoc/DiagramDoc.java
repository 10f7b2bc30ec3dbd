package JP.co.obnevio.caddies.tools.judedoc;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.sun.javadoc.ProgramElementDoc;

/**
 * 図のドキュメントです。パッケージに属し、図のページと絵になります。
 */
public interface DiagramDoc extends ProgramElementDoc {

    /**
     * 図情報を取得します。
     * @return 図情報
     */
    UDiagram getDiagram();
}
