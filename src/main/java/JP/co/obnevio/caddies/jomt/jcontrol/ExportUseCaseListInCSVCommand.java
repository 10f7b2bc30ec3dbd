/*
 * Builds the use-case CSV export: a header of three localized column labels, and the use cases
 * found among all elements owned by the given packages.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ユースケースのCSVエクスポートを行う。
 * 
 */
public class ExportUseCaseListInCSVCommand extends ExportElementListInCSVCommand {

	@Override
	protected StringBuilder buildHeader() {
		StringBuilder builder = new StringBuilder();
		// Each label but the last ends with a comma and the last ends with a newline, giving the
		// columns use case, namespace and definition in that order.
		builder.append(AppContext2.getResources().getString(
				"projectview.item.usecase.label") + ",");//ユースケース
		builder.append(AppContext2.getResources().getString(
				"projectview.item.namespace.label") + ",");//名前空間
		builder.append(AppContext2.getResources().getString(
				"projectview.item.definition.label") + "\n");//定義
		return builder;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List collectElements(List packageList) {
		List useCaseList = new ArrayList();
		for (Iterator iterator = packageList.iterator(); iterator.hasNext();) {
			UPackage umlPackage = (UPackage) iterator.next();
			List list = umlPackage.getAllOwnedElements();
			// The loop casts each owned element to UModelElement, so the list returned by
			// getAllOwnedElements must hold only such elements.
			for (UModelElement element : (List<UModelElement>) list) {
				// Only use cases are kept. Nothing is deduplicated, so an element returned for two
				// packages appears twice in the result.
				if (element instanceof UClassifier && element instanceof UUseCase ) {
					useCaseList.add(element);
				}
			}
		}
		return useCaseList;
	}

}
