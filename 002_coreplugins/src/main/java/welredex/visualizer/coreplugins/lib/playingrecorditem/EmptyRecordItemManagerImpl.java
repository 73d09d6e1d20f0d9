/*
 * Passes only a size to AbstractRecordItemManager and adds no behavior of its own.
 */
package welredex.visualizer.coreplugins.lib.playingrecorditem;

import welredex.visualizer.api.context.recorditems.AbstractRecordItemManager;

public class EmptyRecordItemManagerImpl extends AbstractRecordItemManager {

  public EmptyRecordItemManagerImpl(int pSize) {
    super(pSize);
  }
  
}
