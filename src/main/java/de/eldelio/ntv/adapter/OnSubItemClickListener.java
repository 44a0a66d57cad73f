/*
 * Callback that receives the clicked ticker item as a plain Object.
 */
package de.eldelio.ntv.adapter;

public interface OnSubItemClickListener {

   void onItemClick(Object item);

}
