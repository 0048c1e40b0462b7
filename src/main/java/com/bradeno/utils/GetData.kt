package com.bradeno.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bradeno.interfaces.PageListener

/**
 * 分页加载: pull to refresh asks for page 1, reaching the end of the list for the next page.
 */
class GetData(private val pageSize: Int) {
    private var page = 1
    private var adapter: BaseQuickAdapter<*, *>? = null
    private var refresh: SwipeRefreshLayout? = null
    private var listener: PageListener? = null

    fun setLoadMore(adapter: BaseQuickAdapter<*, *>, recyclerView: RecyclerView, refresh: SwipeRefreshLayout, listener: PageListener) {
        this.adapter = adapter
        this.refresh = refresh
        this.listener = listener
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        refresh.setOnRefreshListener { onRefresh() }
        adapter.loadMoreModule.setOnLoadMoreListener { listener.onPageIndex(++page) }
    }

    fun onRefresh() {
        page = 1
        listener!!.onPageIndex(1)
    }

    /**
     * count is the size of the page just received, or of the whole list when nothing came: either a
     * short page or a list shorter than the pages asked for ends the paging.
     */
    fun isLoadMore(count: Int) {
        refresh!!.isRefreshing = false
        if (count < pageSize || adapter!!.data.size < page * pageSize) {
            adapter!!.loadMoreModule.loadMoreEnd()
        } else {
            adapter!!.loadMoreModule.loadMoreComplete()
        }
    }

    //一次加载全部,不显示底部提示
    fun noBottomHint() {
        refresh!!.isRefreshing = false
        adapter!!.loadMoreModule.loadMoreEnd(true)
    }
}
