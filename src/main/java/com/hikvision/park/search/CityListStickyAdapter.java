/*
 * Serves one list of CityListItem to a RecyclerView and, through StickyHeaderDecoration, puts a
 * title above each run of rows that share an initial. Rows and titles both use Holder, whose
 * hand-written TextBinding sets the TextView's text; its header flag picks which field is shown.
 * The list is kept as given, not copied. It must already be grouped by initial, because a group is
 * only recognized by consecutive rows with equal header ids.
 */
package com.hikvision.park.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.common.base.RecyclerViewAdapter;
import com.hikvision.common.widget.titlerecyclerview.StickyHeaderDecoration;

import java.util.List;

/**
 * The city picker's list, grouped under the cities' pinyin initials (StickyHeaderDecoration).
 * Rows and group titles are bound to their CityListItem as the variable variableId: a row shows
 * the city name, a title the initial, each in the layout's TextView. A tap or long tap reports
 * the row's binding and position.
 */
public class CityListStickyAdapter extends RecyclerViewAdapter<CityListStickyAdapter.Holder>
        implements StickyHeaderDecoration.StickyHeaderAdapter<CityListStickyAdapter.Holder> {

    /**
     * Owned by the caller and read as is, so a change to it needs a notify call before it shows.
     */
    private final List<CityListItem> items;
    private final int itemLayout;
    private final int headerLayout;
    /**
     * The binding variable id that each layout's CityListItem is set under; TextBinding ignores
     * any other id.
     */
    private final int variableId;

    public CityListStickyAdapter(List<CityListItem> items, @LayoutRes int itemLayout,
                                 @LayoutRes int headerLayout, int variableId) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.headerLayout = headerLayout;
        this.variableId = variableId;
    }

    /** The first row under letter; -1 when no city has that initial. */
    public int getPositionForLetter(String letter) {
        // A linear scan that returns the first match, which is the start of the group only when
        // the list is grouped by initial; a null letter throws here.
        for (int i = 0; i < items.size(); i++) {
            if (letter.equals(items.get(i).firstLetter.get())) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored; false marks a row, which shows
        // the city name.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false), variableId, false);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(items.get(position));
        // itemClickListener is read at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.binding, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onLongItemClick(holder.binding, position);
            }
            // The long tap is consumed only when a listener handled it, so without a listener the
            // view's default long-press handling still runs.
            return itemClickListener != null;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the initial's first character, e.g. "B" gives 66, and
        // rows with equal ids share one title; a null or empty firstLetter throws here.
        return items.get(position).firstLetter.get().charAt(0);
    }

    @Override
    public Holder onCreateHeaderViewHolder(ViewGroup parent) {
        // true marks a title, which shows firstLetter instead of cityName.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false), variableId, true);
    }

    @Override
    public void onBindHeaderViewHolder(Holder holder, int position) {
        // The title is bound to the row at position, whose firstLetter is the group's initial.
        holder.bind(items.get(position));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextBinding binding;

        Holder(View itemView, int variableId, boolean header) {
            super(itemView);
            binding = new TextBinding(itemView, variableId, header);
        }

        void bind(CityListItem item) {
            // Sets the item and then runs the binding at once, so the text is correct before the
            // view is drawn or reused.
            binding.setVariable(binding.variableId, item);
            binding.executePendingBindings();
        }
    }

    /** The item's city name (a title: its initial) in the root TextView. */
    static class TextBinding extends ViewDataBinding {
        private final int variableId;
        private final boolean header;
        private CityListItem item;
        private boolean dirty;

        TextBinding(View root, int variableId, boolean header) {
            // The last argument is the number of observed local fields, here none, so the item's
            // fields are read once per bind and later changes to them are not picked up.
            super((Object) null, root, 0);
            this.variableId = variableId;
            this.header = header;
        }

        @Override
        public boolean setVariable(int id, Object value) {
            // Returns false for any other id, as generated bindings do, so a caller can tell the
            // variable was not taken.
            if (id != variableId) {
                return false;
            }
            item = (CityListItem) value;
            // Marks the binding dirty and asks for a rebind; Holder.bind then forces it through
            // with executePendingBindings.
            invalidateAll();
            return true;
        }

        @Override
        protected void executeBindings() {
            // item has already been set by setVariable, which is what requested this run.
            dirty = false;
            ObservableField<String> text = header ? item.firstLetter : item.cityName;
            ((TextView) getRoot()).setText(text.get());
        }

        @Override
        public void invalidateAll() {
            dirty = true;
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            return dirty;
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // No fields are observed, so there is never a change to handle.
            return false;
        }
    }
}
