package cn.torsavio.albedor.android.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.sdk.R

class GalleryItemDecoration : RecyclerView.ItemDecoration() {

    private var mLeftPageVisibleWidth = 0
    private var mPageMargin = 20

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = parent.adapter?.itemCount
        // Margin is read from resources on every call, which replaces the default of 20.
        mPageMargin = view.context.resources.getDimension(R.dimen.albedor_dimen_18dp).toInt()
        if (itemCount != null) {
            // Computed on every call from the parent's width: half the parent width minus half the
            // item width times the count, plus half the gaps. For example, with a 1000 px parent, 3
            // items of 120 px and a 20 px margin: 500 - (180 + 20) = 300.
            val mid = (view.parent as View).width / 2
            val totalWidth = itemCount * view.context.resources.getDimension(R.dimen.albedor_dimen_120dp) / 2.0f + (itemCount - 1) * mPageMargin / 2.0f
            mLeftPageVisibleWidth = (mid - totalWidth).toInt()
            // The first item's left offset is never less than the normal page margin.
            if (mLeftPageVisibleWidth < mPageMargin) {
                mLeftPageVisibleWidth = mPageMargin
            }
        }
        var left: Int = mPageMargin

        // 第一项使用左侧可见宽度作为左边距，使列表整体居中。
        if (parent.getChildAdapterPosition(view) == 0) {
            left = mLeftPageVisibleWidth
        }
        val params = view.layoutParams as RecyclerView.LayoutParams
        // Spacing is applied through margins, not outRect, so the offsets passed to super stay at
        // their defaults.
        params.setMargins(left, 10, 0, 10)
        view.layoutParams = params
        super.getItemOffsets(outRect, view, parent, state)
    }
}
