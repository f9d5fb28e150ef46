/*
 * A generic adapter base that holds a context, an item list and a LayoutInflater built from that
 * context, and leaves getView to subclasses; a null list is treated as empty.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 基础列表适配器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;
	protected LayoutInflater inflater;
	
	public BaseListAdapter(Context context, List<T> items) {
		this.context =context;
		this.items= items;
		inflater=LayoutInflater.from(this.context);
	}
	
	/**
	 * The reference itself is stored, not copied, and the list view is told to redraw.
	 */
	public void setItems(List<T> items){
		this.items=items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public T getItem(int position) {
		// With a non-null list, a position outside the list throws IndexOutOfBoundsException.
		return this.items == null ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
