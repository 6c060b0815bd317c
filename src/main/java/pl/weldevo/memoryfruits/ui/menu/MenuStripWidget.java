package pl.weldevo.memoryfruits.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.weldevo.memoryfruits.R;

/**
 * A row of options of which one is selected; a tap selects an item. The selected item and the
 * locked ones look different from the rest.
 */
public class MenuStripWidget extends LinearLayout {

	/**
	 * Empty until setItems, so getSelectedItem throws before then.
	 */
	private List<MenuStripItem> items = new ArrayList<MenuStripItem>();
	private int selected;

	public MenuStripWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Shows the items' labels; the first one is selected. */
	public void setItems(List<MenuStripItem> items) {
		// Keeps the caller's list, not a copy; the labels are built once, so later changes to the
		// list are not shown.
		this.items = items;
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			TextView label = new TextView(getContext());
			label.setText(items.get(i).getOption().getLabelId());
			label.setGravity(Gravity.CENTER);
			label.setPadding(8, 16, 8, 16);
			label.setBackgroundResource(R.drawable.strip_item);
			if (items.get(i).isLocked())
				label.setAlpha(0.4f);
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			// Zero width with weight 1 splits the row equally among the items.
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(2, 0, 2, 0);
			addView(label, params);
		}
		// With an empty list nothing is shown selected and getSelectedItem throws.
		select(0);
	}

	private void select(int index) {
		selected = index;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == index);
	}

	public MenuStripItem getSelectedItem() {
		return items.get(selected);
	}
}
