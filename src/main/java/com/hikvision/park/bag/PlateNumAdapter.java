/*
 * Adapter for plate-number cells. In MODE_PAD_ROWS it pads the data with empty strings until the
 * size is a multiple of totalRows, and blank cells are drawn disabled.
 */
package com.hikvision.park.bag;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.hikvision.common.base.BaseListAdapter;
import com.hikvision.common.base.ViewHolder;
import com.hikvision.park.R;
import com.hikvision.park.common.widget.PlateNumTextView;

import java.util.ArrayList;
import java.util.List;

public class PlateNumAdapter extends BaseListAdapter<String> {

	public static final int MODE_PLAIN = 0;
	public static final int MODE_PAD_ROWS = 1;

	private final int backgroundRes;
	private final int textColor;

	public PlateNumAdapter(Context context, List<String> data, int layoutId, int mode,
						   int totalRows, int backgroundRes, @ColorInt int textColor) {
		super(context, padToRows(data, totalRows, mode), layoutId);
		this.backgroundRes = backgroundRes;
		this.textColor = textColor;
	}

	@Override
	protected void convert(ViewHolder holder, String item) {
		PlateNumTextView textView = (PlateNumTextView) holder.getView(R.id.plate_no_tv);
		textView.setText(item);
		textView.setTextColor(textColor);
		textView.setBackgroundResource(backgroundRes);
		// Blank padding cells are disabled, so they show the disabled state rather than acting
		// like real plates.
		textView.setEnabled(!TextUtils.isEmpty(item));
	}

	private static List<String> padToRows(List<String> data, int totalRows, int mode) {
		// In pad mode totalRows must be positive, because it is the divisor. Empty data, or any
		// other mode, returns the list unchanged.
		if (data.isEmpty() || mode != MODE_PAD_ROWS) {
			return data;
		}
		int mod = data.size() % totalRows;
		if (mod == 0) {
			return data;
		}
		int needPadCount = totalRows - mod;
		List<String> padData = new ArrayList<>(data);
		for (int i = 0; i < needPadCount; i++) {
			// Blanks are inserted before the last mod items instead of being appended. For
			// example, 7 items with totalRows 3 give mod 1, and two blanks go in before the last
			// item, making 9 entries whose final row is blank, blank, last item.
			padData.add(padData.size() - mod, "");
		}
		return padData;
	}

}
