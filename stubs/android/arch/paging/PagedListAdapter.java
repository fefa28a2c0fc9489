/*
 * Stand-in for android.arch.paging.PagedListAdapter (Paging 1.x, not served): a RecyclerView adapter
 * over the PagedList last submitted.
 */
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private PagedList<T> currentList;

    /**
     * The diff callback is ignored, and submitList redraws every row instead of diffing the old
     * and new lists as Paging's adapter does.
     */
    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
    }

    public void submitList(PagedList<T> pagedList) {
        currentList = pagedList;
        notifyDataSetChanged();
    }

    public PagedList<T> getCurrentList() {
        return currentList;
    }

    protected T getItem(int position) {
        return currentList == null ? null : currentList.get(position);
    }

    @Override
    public int getItemCount() {
        return currentList == null ? 0 : currentList.size();
    }
}
