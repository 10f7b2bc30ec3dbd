/*
 * Use-case variant of the description delete command: it keeps the element it was built with and
 * returns it as the use case, so that element must be a UUseCase or the cast throws
 * ClassCastException.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

/**
 * ユースケースの詳細説明を削除するコマンドです。<br>
 */
class DeleteUseCaseDescriptionCommand extends DeleteUCDescriptionCommand {
	
    final DeleteDiagramFromEditorTabCommand owner;
    final Object element;
	
	/**
	 * 引数を設定し、インスタンスを生成します。
	 */
	DeleteUseCaseDescriptionCommand(DeleteDiagramFromEditorTabCommand owner, Object element) {
		this.owner = owner;
		this.element = element;
	}
	
	/**
	 * ユースケースを返します。
	 *
	 * @return UUseCase
	 */
	@Override
	public UUseCase getUseCase() {
		return (UUseCase)element;
	}
}
