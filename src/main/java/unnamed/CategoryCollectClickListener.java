/*
 * A click listener tied to one row position that opens the adapter's confirmation dialog for that
 * row.
 */
package unnamed;

import android.view.View;

class CategoryCollectClickListener implements View.OnClickListener {
	final CategoryAdapter adapter;
	final int position;

	CategoryCollectClickListener(CategoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		CategoryAdapter.openConfirmDialog(adapter, position);
	}
}
