/*
 * Contract for tree items: supplies a layout id and requires value equality.
 */
package com.brinono.iguanapro.checklist.ui.recyclerviewtree;

public interface LayoutItemType {

   int getLayoutId();
   @Override
   boolean equals(Object obj);

}
