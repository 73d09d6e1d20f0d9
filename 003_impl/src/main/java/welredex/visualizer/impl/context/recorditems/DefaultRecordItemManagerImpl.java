package welredex.visualizer.impl.context.recorditems;

import welredex.visualizer.api.context.recorditems.AbstractRecordItemManager;

/**
 * The default implementation of the record items manager.
 * 
 */
public class DefaultRecordItemManagerImpl extends AbstractRecordItemManager {

	/**
	 * The item count is passed through unchanged; all behaviour lives in the abstract base.
	 */
	public DefaultRecordItemManagerImpl(int pItemCount) {
		super(pItemCount);
	}
}
